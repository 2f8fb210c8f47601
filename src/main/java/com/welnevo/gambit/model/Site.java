/*
 * Describes one server site: its id, its name and a set of service URLs, plus a link to its
 * Environment. The same object is stored as an ORMLite row in table Site, passed between Android
 * components as a Parcelable, and compared by value. Parcel writing and reading must keep the same
 * field order, and equals, hashCode and both parcel methods must change together when a URL field
 * is added. The environment takes part only in storage and toString.
 */
package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Site")
public class Site implements Parcelable {

    /**
     * Column names. The public ones can also be used by other classes in ORMLite queries.
     */
    private static final String FIELD_NAME_ID = "id";

    private static final String FIELD_NAME_NAME = "name";

    private static final String FIELD_NAME_DATAHUB_URL = "dataHubURL";

    private static final String FIELD_NAME_TRACE_DATAHUB_URL = "traceDataHubURL";

    private static final String FIELD_NAME_REALTIMEDATA_URL = "realtimeDataURL";

    public static final String FIELD_NAME_SERVICE_URL = "serviceURL";

    public static final String FIELD_NAME_ANALYTICS_URL = "analyticsURL";

    public static final String FIELD_NAME_UNLEASH_PROXY_URL = "unleashProxyURL";

    public static final String FIELD_NAME_MOBILE_PROXY_URL = "mobileProxyURL";

    public static final String FIELD_NAME_SSO_BASE_URL = "ssoBaseURL";

    /**
     * Android calls this to rebuild Sites from a parcel and to size arrays of them; it relies on
     * the private parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Site createFromParcel(@NonNull Parcel source) {
            return new Site(source);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };

    /**
     * Primary key of the table; ORMLite finds and updates rows by this value.
     */
    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private int id;

    @DatabaseField(columnName = FIELD_NAME_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_NAME_DATAHUB_URL)
    private String dataHubURL;

    @DatabaseField(columnName = FIELD_NAME_TRACE_DATAHUB_URL)
    private String traceDataHubURL;

    @DatabaseField(columnName = FIELD_NAME_REALTIMEDATA_URL)
    private String realtimeDataURL;

    @DatabaseField(columnName = FIELD_NAME_SERVICE_URL)
    private String serviceURL;

    @DatabaseField(columnName = FIELD_NAME_ANALYTICS_URL)
    private String analyticsURL;

    @DatabaseField(columnName = FIELD_NAME_UNLEASH_PROXY_URL)
    private String unleashProxyURL;

    @DatabaseField(columnName = FIELD_NAME_MOBILE_PROXY_URL)
    private String mobileProxyURL;

    @DatabaseField(columnName = FIELD_NAME_SSO_BASE_URL)
    private String ssoBaseURL;

    /**
     * ORMLite stores only the environment's id in this row and, with foreignAutoRefresh, loads the
     * full Environment when a Site is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Environment environment;

    /**
     * Reads values in exactly the order writeToParcel writes them: id, name, dataHub,
     * traceDataHub, realtimeData, service, analytics, unleashProxy, mobileProxy, ssoBase.
     * Reordering either side shifts every later value into the wrong field. Environment is not
     * read, so it stays null after unparceling.
     */
    private Site(@NonNull Parcel in) {
        setId(in.readInt());
        setName(in.readString());
        setDataHubURL(in.readString());
        setTraceDataHubURL(in.readString());
        setRealtimeDataURL(in.readString());
        setServiceURL(in.readString());
        setAnalyticsURL(in.readString());
        setUnleashProxyURL(in.readString());
        setMobileProxyURL(in.readString());
        setSsoBaseURL(in.readString());
    }

    /**
     * ORMLite needs a no-arg constructor to create the objects it reads before filling their
     * fields.
     */
    public Site() {
        // ORM Lite
    }

    public Site(int id, String name, String dataHubURL, String traceDataHubURL,
                String realtimeDataURL, String serviceURL, String analyticsURL,
                String unleashProxyURL, String mobileProxyURL, String ssoBaseURL) {
        this.id = id;
        this.name = name;
        this.dataHubURL = dataHubURL;
        this.traceDataHubURL = traceDataHubURL;
        this.realtimeDataURL = realtimeDataURL;
        this.serviceURL = serviceURL;
        this.analyticsURL = analyticsURL;
        this.unleashProxyURL = unleashProxyURL;
        this.mobileProxyURL = mobileProxyURL;
        this.ssoBaseURL = ssoBaseURL;
    }

    /**
     * These private setters exist for the parcel constructor; the public setters below can also be
     * called by other code.
     */
    private void setDataHubURL(String dataHubURL) {
        this.dataHubURL = dataHubURL;
    }

    private void setId(int id) {
        this.id = id;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setRealtimeDataURL(String realtimeDataURL) {
        this.realtimeDataURL = realtimeDataURL;
    }

    private void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Compares id and all nine name and URL strings, leaving out environment. Each string is
        // dereferenced, so both Sites need non-null strings or this throws NullPointerException.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a Site.
        if (o == null || getClass() != o.getClass()) return false;

        Site site = (Site) o;

        if (id != site.id) return false;
        if (!dataHubURL.equals(site.dataHubURL)) return false;
        if (!traceDataHubURL.equals(site.traceDataHubURL)) return false;
        if (!name.equals(site.name)) return false;
        if (!serviceURL.equals(site.serviceURL)) return false;
        if (!analyticsURL.equals(site.analyticsURL)) return false;
        if (!unleashProxyURL.equals(site.unleashProxyURL)) return false;
        if (!mobileProxyURL.equals(site.mobileProxyURL)) return false;
        if (!ssoBaseURL.equals(site.ssoBaseURL)) return false;
        return realtimeDataURL.equals(site.realtimeDataURL);

    }

    public String getAnalyticsURL() {
        return analyticsURL;
    }

    public String getDataHubURL() {
        return dataHubURL;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public int getId() {
        return id;
    }

    public String getMobileProxyURL() {
        return mobileProxyURL;
    }

    public String getName() {
        return name;
    }

    public String getRealtimeDataURL() {
        return realtimeDataURL;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public String getSsoBaseURL() {
        return ssoBaseURL;
    }

    public String getTraceDataHubURL() {
        return traceDataHubURL;
    }

    public String getUnleashProxyURL() {
        return unleashProxyURL;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal Sites hash alike. Each step multiplies by 31
        // and adds the next hash: id 1 and name "a" (hash 97) give 31 * 1 + 97 = 128 before the
        // URLs are folded in. int overflow wraps around, as Java arithmetic does.
        int result = id;
        result = 31 * result + name.hashCode();
        result = 31 * result + dataHubURL.hashCode();
        result = 31 * result + traceDataHubURL.hashCode();
        result = 31 * result + realtimeDataURL.hashCode();
        result = 31 * result + serviceURL.hashCode();
        result = 31 * result + analyticsURL.hashCode();
        result = 31 * result + unleashProxyURL.hashCode();
        result = 31 * result + mobileProxyURL.hashCode();
        result = 31 * result + ssoBaseURL.hashCode();
        return result;
    }

    public void setAnalyticsURL(String analyticsURL) {
        this.analyticsURL = analyticsURL;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public void setMobileProxyURL(String mobileProxyURL) {
        this.mobileProxyURL = mobileProxyURL;
    }

    public void setSsoBaseURL(String ssoBaseURL) {
        this.ssoBaseURL = ssoBaseURL;
    }

    public void setTraceDataHubURL(String traceDataHubURL) {
        this.traceDataHubURL = traceDataHubURL;
    }

    public void setUnleashProxyURL(String unleashProxyURL) {
        this.unleashProxyURL = unleashProxyURL;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes environment through its own toString, unlike equals and hashCode.
        return "Site{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", dataHubURL='" + dataHubURL + '\'' +
            ", traceDataHubURL='" + traceDataHubURL + '\'' +
            ", realtimeDataURL='" + realtimeDataURL + '\'' +
            ", serviceURL='" + serviceURL + '\'' +
            ", analyticsURL='" + analyticsURL + '\'' +
            ", unleashProxyURL='" + unleashProxyURL + '\'' +
            ", mobileProxyURL='" + mobileProxyURL + '\'' +
            ", ssoBaseURL='" + ssoBaseURL + '\'' +
            ", environment=" + environment +
            '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order here defines the parcel layout that the private constructor reads back;
        // environment is not written.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.dataHubURL);
        dest.writeString(this.traceDataHubURL);
        dest.writeString(this.realtimeDataURL);
        dest.writeString(this.serviceURL);
        dest.writeString(this.analyticsURL);
        dest.writeString(this.unleashProxyURL);
        dest.writeString(this.mobileProxyURL);
        dest.writeString(this.ssoBaseURL);
    }

}
