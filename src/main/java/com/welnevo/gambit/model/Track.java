/*
 * Holds an id and an ordered list of ConfiguredTrace entries and carries them across Android
 * Parcels. Writing stores the id and then the typed list, and the Parcel constructor reads them
 * back in that same order.
 */
package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Track implements Parcelable {

	private String mId;
	/**
	 * Created eagerly so the Parcel constructor has a list to fill; the two-argument constructor
	 * and setTraces replace it with the caller's list.
	 */
	private ArrayList<ConfiguredTrace> mTraces = new ArrayList<>();

	public String getId() {
		return mId;
	}

	public List<ConfiguredTrace> getTraces() {
		return mTraces;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setTraces(ArrayList<ConfiguredTrace> traces) {
		mTraces = traces;
	}

	public Track() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeTypedList(mTraces);
	}

	public Track(@NonNull Parcel in) {
		setId(in.readString());
		// Must come after the id read, matching writeToParcel's order; ConfiguredTrace.CREATOR
		// rebuilds each element into the pre-made list.
		in.readTypedList(mTraces, ConfiguredTrace.CREATOR);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Track createFromParcel(@NonNull Parcel in) {
			return new Track(in);
		}

		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	public Track(final String id, final ArrayList<ConfiguredTrace> traces) {
		this.mId = id;
		this.mTraces = traces;
	}
}
