/*
 * Plain data holder for one channel entry of a subscription response, filled by Gson from JSON
 * keys that match the field names.
 */
package com.welnevo.gambit.model;

/**
 * Package-private, so only classes in the model package can name this type.
 */
@SuppressWarnings({"SpellCheckingInspection", "unused"})
class RealTimeChannel {

    // Stays 0 when the JSON omits it, since it is a primitive int, while absent string fields stay
    // null.
    private int dataHubId;

    private String edrId;

    private String varPath;

    private String edrTag;

    private String mnemonic;

    private String summarization;

    private String systemUnit;

    public RealTimeChannel() {
        // gson
    }

    public int getDataHubId() {
        return dataHubId;
    }

    public String getEdrId() {
        return edrId;
    }

    public String getEdrTag() {
        return edrTag;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public String getSummarization() {
        return summarization;
    }

    public String getSystemUnit() {
        return systemUnit;
    }

    public String getVarPath() {
        return varPath;
    }

    public void setDataHubId(int dataHubId) {
        this.dataHubId = dataHubId;
    }

    public void setEdrId(String edrId) {
        this.edrId = edrId;
    }

    public void setEdrTag(String edrTag) {
        this.edrTag = edrTag;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public void setSummarization(String summarization) {
        this.summarization = summarization;
    }

    public void setSystemUnit(String systemUnit) {
        this.systemUnit = systemUnit;
    }

    public void setVarPath(String varPath) {
        this.varPath = varPath;
    }

}
