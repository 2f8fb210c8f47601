package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ORMLite table keyed by id, read from the Environments.json asset by Gson. The sites are the Site
 * rows whose environment points back here: Gson fills them as a list, a query as a foreign
 * collection. Parceling carries id, name and the sites (a Site parcels without its environment).
 */
@DatabaseTable(tableName = "Environment")
public class Environment implements Parcelable {

    private static final String FIELD_NAME_ID = "id";

    private static final String FIELD_NAME_NAME = "name";

    public static final Creator<Environment> CREATOR = new Creator<Environment>() {
        @Override
        public Environment createFromParcel(@NonNull Parcel source) {
            return new Environment(source);
        }

        @Override
        public Environment[] newArray(int size) {
            return new Environment[size];
        }
    };

    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private int id;

    @DatabaseField(columnName = FIELD_NAME_NAME)
    private String name;

    @ForeignCollectionField(eager = true)
    private Collection<Site> sites;

    /**
     * ORMLite and Gson need a no-arg constructor, then fill the fields themselves.
     */
    public Environment() {
        // ORM Lite
    }

    @SuppressWarnings("unchecked")
    private Environment(@NonNull Parcel in) {
        id = in.readInt();
        name = in.readString();
        sites = in.createTypedArrayList(Site.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Collection<Site> getSites() {
        return sites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(sites == null ? null : new ArrayList<>(sites));
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the sites: a Site's toString prints its environment.
        return "Environment{" +
            "id=" + id +
            ", name='" + name + '\'' +
            '}';
    }
}
