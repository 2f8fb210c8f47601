/*
 * Has the same fields and the same DrillingData message type as RealTimeDrillingData, so which of
 * the two a DrillingData message becomes depends on the class the caller deserializes into. No
 * constructor sets messageType, so its value comes only from incoming JSON.
 */
package com.welnevo.gambit.model;

import androidx.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public class SummarizedRealTimeDrillingData extends RealTimeMessage {

    public static final String MESSAGE_TYPE = "DrillingData";

    private String domainType;

    private String domainValue;

    private String wellGuid;

    private List<RealTimeTrace> providedTraces;

    public String getDomainType() {
        return domainType;
    }

    public String getDomainValue() {
        return domainValue;
    }

    public List<RealTimeTrace> getProvidedTraces() {
        return providedTraces;
    }

    public String getWellGuid() {
        return wellGuid;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public void setDomainValue(String domainValue) {
        this.domainValue = domainValue;
    }

    public void setProvidedTraces(List<RealTimeTrace> providedTraces) {
        this.providedTraces = providedTraces;
    }

    public void setWellGuid(String wellGuid) {
        this.wellGuid = wellGuid;
    }

    @NonNull
    @Override
    public String toString() {
        // Traces are printed through the list's toString, which calls each element's toString.
        return "RealTimeDrillingData{" +
            "domainType='" + domainType + '\'' +
            ", domainValue='" + domainValue + '\'' +
            ", wellGuid='" + wellGuid + '\'' +
            ", providedTraces=" + providedTraces +
            '}';
    }

}
