/*
 * Carries one incoming batch of drilling data for a well: a domain type and value plus the traces
 * provided for it. No constructor sets the message type, so messageType holds whatever the
 * deserialized JSON supplied. The constant has the same value as SummarizedRealTimeDrillingData's,
 * so the type string alone does not tell the two apart.
 */
package com.welnevo.gambit.model;

import androidx.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public class RealTimeDrillingData extends RealTimeMessage {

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
        // Traces are printed through the list's own toString, which calls each element's toString.
        return "RealTimeDrillingData{" +
            "domainType='" + domainType + '\'' +
            ", domainValue='" + domainValue + '\'' +
            ", wellGuid='" + wellGuid + '\'' +
            ", providedTraces=" + providedTraces +
            '}';
    }
}
