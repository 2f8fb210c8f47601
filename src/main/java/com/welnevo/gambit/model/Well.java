/*
 * Represents a well as one record shared by JSON parsing, an ORMLite table named "Well" and
 * Android Parcels. Gson fills the fields from server responses, using an explicit JSON name for
 * the heartbeat time. ORMLite maps each field to the column named by a FIELD_NAME constant and
 * treats guid as the primary key. writeToParcel and the private Parcel constructor must list the
 * fields in the same order, with online and pinned packed into one two-element boolean array.
 * Equality and hashing use guid alone, so two objects with the same guid count as the same well
 * even when their other fields differ.
 */
package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Well")
public class Well implements Parcelable {

    /**
     * Shared placeholder built with the no-argument constructor, so all its fields keep their
     * defaults.
     */
    public static final Well NONE = new Well();

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Well createFromParcel(@NonNull Parcel source) {
            return new Well(source);
        }

        @Override
        public Well[] newArray(int size) {
            return new Well[size];
        }
    };

    /**
     * Column names for the ORMLite table; each DatabaseField below refers to one of these
     * constants.
     */
    private static final String FIELD_NAME_GUID = "guid";
    private static final String FIELD_NAME_DEPTH_UNIT = "depthUnit";
    private static final String FIELD_NAME_NAME = "name";
    private static final String FIELD_NAME_RIG_NO = "rigNo";
    private static final String FIELD_NAME_LAST_RIG_HEARTBEAT_TIME = "lastRigHeartbeatTime";
    private static final String FIELD_NAME_DEPTH = "depth";
    private static final String FIELD_NAME_ONLINE = "online";
    private static final String FIELD_NAME_PINNED = "pinned";
    private static final String FIELD_NAME_RIG_PREFIX = "rigPrefix";
    private static final String FIELD_NAME_NUM = "num";
    private static final String FIELD_NAME_TIMEZONE = "timezone";

    /**
     * Primary key column; ORMLite uses it to find existing rows, and equals and hashCode also rely
     * on it.
     */
    @DatabaseField(id = true, columnName = FIELD_NAME_GUID)
    private String guid;

    @DatabaseField(columnName = FIELD_NAME_DEPTH_UNIT)
    private String depthUnit;

    @DatabaseField(columnName = FIELD_NAME_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_NAME_RIG_NO)
    private String rigNo;

	/**
	 * JSON uses a snake_case key here, while the other fields are matched by their field names.
	 */
	@SerializedName(value = "last_rig_heartbeat_time")
    @DatabaseField(columnName = FIELD_NAME_LAST_RIG_HEARTBEAT_TIME)
    private long lastRigHeartbeatTime;

    @DatabaseField(columnName = FIELD_NAME_DEPTH)
    private int depth;

    @DatabaseField(columnName = FIELD_NAME_ONLINE)
    private boolean online;

    @DatabaseField(columnName = FIELD_NAME_PINNED)
    private boolean pinned;

    @DatabaseField(columnName = FIELD_NAME_RIG_PREFIX)
    private String rigPrefix;

    @DatabaseField(columnName = FIELD_NAME_NUM)
    private String num;

    @DatabaseField(columnName = FIELD_NAME_TIMEZONE)
    private String timezone;

    public Well() {
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setDepthUnit(String depthUnit) {
        this.depthUnit = depthUnit;
    }

    public void setName(String name) {
        this.name = name;
    }

    private void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    private void setOnline(boolean online) {
        this.online = online;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    private void setRigNo(String rigNo) {
        this.rigNo = rigNo;
    }

    private void setLastRigHeartbeatTime(long lastRigHeartbeatTime) {
        this.lastRigHeartbeatTime = lastRigHeartbeatTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    private void setRigPrefix(String rigPrefix) {
        this.rigPrefix = rigPrefix;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getGuid() {
        return guid;
    }

    public String getDepthUnit() {
        return depthUnit;
    }

    public String getName() {
        return name;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getRigNo() {
        return rigNo;
    }

    public long getLastRigHeartbeatTime() {
        return lastRigHeartbeatTime;
    }

    /**
     * Annotated non-null, though the value is whatever the JSON, database row or Parcel supplied.
     */
    @NonNull
    public String getTimezone() {
        return timezone;
    }

    public boolean isOnline() {
        return online;
    }

    public String getRigPrefix() {
        return rigPrefix;
    }

    public String getNum() {
        return num;
    }

	@Override
	@NonNull
	public String toString() {
		// Joins name, rig prefix and rig number with spaces; a null field appears as the text
		// "null".
		return name + " " + rigPrefix + " " + rigNo;

	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(depthUnit);
        dest.writeString(name);
        dest.writeString(rigNo);
        dest.writeLong(lastRigHeartbeatTime);
        dest.writeInt(depth);
        // Packs both flags into one array; the reader must allocate exactly two slots to match.
        dest.writeBooleanArray(new boolean[]{online, pinned});
        dest.writeString(timezone);
        dest.writeString(rigPrefix);
        dest.writeString(num);
    }

    private Well(@NonNull Parcel source) {
        setGuid(source.readString());
        setDepthUnit(source.readString());
        setName(source.readString());
        setRigNo(source.readString());
        setLastRigHeartbeatTime(source.readLong());
        setDepth(source.readInt());

	    // Length 2 matches the array written in writeToParcel; readBooleanArray fills this array
	    // rather than creating a new one.
	    boolean[] booleanArray = new boolean[2];
        source.readBooleanArray(booleanArray);

        setOnline(booleanArray[0]);
        setPinned(booleanArray[1]);
        // Reads the three remaining strings in write order: timezone, rig prefix, then num.
        setTimezone(source.readString());
        setRigPrefix(source.readString());
        setNum(source.readString());
    }

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		// Compares exact runtime classes, so a subclass instance never equals a plain Well.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		Well well = (Well)obj;

		// Only guid decides equality, which keeps hashCode consistent with equals for use in sets
		// and map keys.
		return guid.equals(well.guid);
	}

	@Override
	public int hashCode() {
		return guid.hashCode();
	}
}
