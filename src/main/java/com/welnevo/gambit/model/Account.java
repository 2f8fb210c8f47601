/*
 * Persists a user's login for a site as an ORMLite row in the Account table and carries it between
 * Android components as a Parcelable. The primary key is a string built from name, optional email
 * and site name. Both non-default constructors set it, while the empty constructor leaves the
 * fields for ORMLite to fill. The stored password string becomes an EncryptedPassword only when
 * read, which needs a Context. Identity for equals and hashing comes from an AccountId built fresh
 * from the same three parts as the key.
 */
package com.welnevo.gambit.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Objects;

@DatabaseTable(tableName = "Account")
public class Account implements Parcelable {

    /**
     * Column names; the public ones let other classes refer to these columns by name.
     */
    private static final String FIELD_NAME_USER_NUMBER = "userNumber";
    private static final String FIELD_NAME_USER_EMAIL = "email";
    private static final String FIELD_NAME_SESSION_ID = "sessionId";
    private static final String FIELD_NAME_PREVIOUS_MEMO_SEARCHES = "prevMemoSearches";
    private static final String FIELD_GROUP_NUMBER = "groupNumber";
    private static final String FIELD_GROUP_TITLE = "groupTitle";
    private static final String FIELD_GROUP_NAME = "groupName";

    public static final String FIELD_NAME_NAME = "name";
    public static final String FIELD_NAME_PASSWORD = "password";
    public static final String FIELD_NAME_SITE = "site";

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public Account createFromParcel(@NonNull Parcel in) {
            return new Account(in);
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * Primary key, filled by setDatabaseId rather than generated by the database.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField(columnName = FIELD_NAME_NAME, index = true)
    private String name;

    @DatabaseField(columnName = FIELD_NAME_PASSWORD)
    private String password;

    /**
     * ORMLite stores the Site's id in this row and, with auto refresh, loads the full Site
     * whenever the account is queried.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Site site;

    @DatabaseField(columnName = FIELD_NAME_SESSION_ID)
    private String sessionId;

    /**
     * Stored as one serialized blob of the whole list, so it is always read and written as a unit.
     */
    @DatabaseField(columnName = FIELD_NAME_PREVIOUS_MEMO_SEARCHES, dataType = DataType.SERIALIZABLE)
    private ArrayList<String> prevMemoSearches;

    @Nullable
    @DatabaseField(columnName = FIELD_NAME_USER_NUMBER)
    private Integer userNumber;

    @Nullable
    @DatabaseField(columnName = FIELD_GROUP_NUMBER)
    private Integer groupNumber;

    @Nullable
    @DatabaseField(columnName = FIELD_GROUP_NAME)
    private String groupName;

    @Nullable
    @DatabaseField(columnName = FIELD_GROUP_TITLE)
    private String groupTitle;

    @DatabaseField(columnName = FIELD_NAME_USER_EMAIL)
    private String userEmail;

    public Account() {
    }

    public Account(String name,
                   @Nullable EncryptedPassword password,
                   Site site,
                   String sessionId,
                   @Nullable String userEmail,
                   ArrayList<String> prevMemoSearches) {
        this.name = name;
        // Only the encrypted form's string value is kept; a null password stays null.
        this.password = password == null ? null : password.getValue();
        this.site = site;
        this.sessionId = sessionId;
        this.prevMemoSearches = prevMemoSearches;
        this.userEmail = userEmail;
        // Must run after name, email and site are set, since the key is built from them; site must
        // be non-null because its name is read.
        setDatabaseId();
    }

    private Account(@NonNull Parcel in) {
        setName(in.readString());
        setPassword(in.readString());
        //noinspection ConstantConditions
        setSite(in.readParcelable(Site.class.getClassLoader()));
        setSessionId(in.readString());
        setPrevMemoSearches(in.createStringArrayList());
        setUserNumber(in.readInt());
        setUserEmail(in.readString());
        // Placed after setUserEmail because the key includes the email; the group fields read
        // after it are not part of the key.
        setDatabaseId();
        setGroupName(in.readString());
        setGroupTitle(in.readString());
        setGroupNumber(in.readInt());
    }

    /**
     * Builds name, underscore, optional email plus underscore, then site name. Name u1, email m
     * and site north give u1_m_north; a null email gives u1_north, and an empty email gives
     * u1__north.
     */
    private void setDatabaseId() {
        String emailPart = userEmail == null ? "" : userEmail + "_";
        id = name + "_" + emailPart + site.getName();
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private void setSite(Site site) {
        this.site = site;
    }

    @Nullable
    public String getGroupName() {
        return groupName;
    }

    @Nullable
    public Integer getGroupNumber() {
        return groupNumber;
    }

    @Nullable
    public String getGroupTitle() {
        return groupTitle;
    }

    public AccountId getId() {
        return new AccountId(name, userEmail, site);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Account account = (Account) o;
        // Two accounts match only when their AccountId values match and their session ids are both
        // null or equal.
        return this.getId().equals(account.getId()) &&
                Objects.equals(this.getSessionId(), account.getSessionId());
    }

    @Override
    public int hashCode() {
        // Leaves out the session id; equals also requires matching AccountId values, so equal
        // accounts still hash alike.
        return getId().hashCode();
    }

    public String getName() {
        return name;
    }

    @Nullable
    public EncryptedPassword getPassword(@NonNull Context context) {
        // Rebuilds the encrypted wrapper from the stored string on each call; null when no
        // password is stored.
        return password == null ? null : EncryptedPassword.of(context, password);
    }

    public ArrayList<String> getPrevMemoSearches() {
        return prevMemoSearches;
    }

    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public Site getSite() {
        return site;
    }

    public String getUserEmail() {
        return userEmail;
    }

    @Nullable
    public Integer getUserNumber() {
        return userNumber;
    }

    public boolean isBiometricLoginSupported(@NonNull Context context) {
        // Support depends only on getPassword returning a value.
        return getPassword(context) != null;
    }

    public boolean isStandardAccount() {
        // isBlank also treats a whitespace-only email as absent, so such an account counts as
        // standard.
        return (userEmail == null) || userEmail.isBlank();
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNumber(Integer groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setPrevMemoSearches(ArrayList<String> prevMemoSearches) {
        this.prevMemoSearches = prevMemoSearches;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(password);
        dest.writeParcelable(site, 0);
        dest.writeString(sessionId);
        dest.writeStringList(prevMemoSearches);
        // readInt cannot give null, so a null user number or group number comes back from the
        // parcel as 0.
        dest.writeInt(ObjectDefaults.valueOrDefault(userNumber, 0));
        dest.writeString(userEmail);
        dest.writeString(groupName);
        dest.writeString(groupTitle);
        dest.writeInt(ObjectDefaults.valueOrDefault(groupNumber, 0));
    }

}
