/*
 * Describes a measurement unit as a linear or inverted mapping to and from a base unit, plus the
 * names used to show it. Conversions go through the base unit: convertToBaseUnit undoes offset and
 * multiplier, and convertFromBaseUnit applies them. The fields are set only through private
 * setters, which the Parcel constructor calls, so instances come from a Parcel or from the
 * no-argument constructor. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.welnevo.gambit.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.pason.mobileviewer.R;

public class Unit implements Parcelable, Comparable<Unit> {
	private String baseUnitId;
	private boolean invert;
	private String longName;
	private double multiplier;
	private String groupName;
	private double offset;
	private String unitId;
	private String shortName;

	public Unit() {
	}

	@Override
	public int compareTo(final Unit another) {
		// Orders units by case-sensitive lexicographic comparison of shortName.
		return this.shortName.compareTo(another.shortName);
	}

	private void setBaseUnitId(final String baseUnitId) {
		this.baseUnitId = baseUnitId;
	}

	private void setLongName(final String longName) {
		this.longName = longName;
	}

	private void setMultiplier(final double multiplier) {
		this.multiplier = multiplier;
	}

	private void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	private void setOffset(final double offset) {
		this.offset = offset;
	}

	private void setUnitId(final String unitId) {
		this.unitId = unitId;
	}

	private void setShortName(final String shortName) {
		this.shortName = shortName;
	}

	private void setInvert(final boolean invert) {
		this.invert = invert;
	}

	public double convertFromBaseUnit(double baseUnitValue) {
		if (invert) {
			// Inverted units scale the reciprocal: with multiplier 2, offset 1 and base value 4,
			// the result is 0.25 * 2 + 1 = 1.5.
			return (1.0 / baseUnitValue) * multiplier + offset;
		}

		// Linear case: with multiplier 2, offset 1 and base value 3, the result is 3 * 2 + 1 = 7.
		return baseUnitValue * multiplier + offset;
	}

	public double convertToBaseUnit(double value) {
		// Reverses convertFromBaseUnit. For 7 with multiplier 2 and offset 1, (7 - 1) / 2 = 3. A
		// multiplier of zero yields an infinite or NaN result.
		double realValue = (value - offset) / multiplier;

		if (invert) {
			// For an inverted unit, 1.5 gives (1.5 - 1) / 2 = 0.25, and 1 / 0.25 returns the base
			// value 4.
			return 1.0 / realValue;
		}

		return realValue;
	}

	public double convertToUnit(double baseUnitValue, @NonNull Unit unit) {
		// Reads the argument as a value in this unit, converts it to the base unit and then into
		// the target unit.
		return unit.convertFromBaseUnit(convertToBaseUnit(baseUnitValue));
	}

	public String getBaseUnitId() {
		return baseUnitId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getLongName() {
		return longName;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public double getOffset() {
		return offset;
	}

	public String getShortDisplayName(@NonNull Context context) {
		// The "no_unit" id maps to a localized label from resources instead of any stored name.
		if (this.unitId != null && this.unitId.equals("no_unit")) {
			return context.getString(R.string.units_no_unit_displayName);
		}

		// An empty short name falls back to the raw unit id.
		if (this.shortName.isEmpty()) {
			return this.unitId;
		}

		return this.shortName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getUnitId() {
		return unitId;
	}

	public boolean isInvert() {
		return invert;
	}

	@NonNull
	@Override
	public String toString() {
		return getLongName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(baseUnitId);
		// Parcel has no boolean writer here, so the flag travels as a byte 1 or 0 and is read back
		// as nonzero.
		dest.writeByte((byte)(invert ? 1 : 0));
		dest.writeString(longName);
		dest.writeString(groupName);
		dest.writeDouble(offset);
		dest.writeString(unitId);
		dest.writeString(shortName);
		dest.writeDouble(multiplier);
	}

	private Unit(@NonNull Parcel in) {
		setBaseUnitId(in.readString());
		setInvert(in.readByte() != 0);
		setLongName(in.readString());
		setGroupName(in.readString());
		setOffset(in.readDouble());
		setUnitId(in.readString());
		setShortName(in.readString());
		setMultiplier(in.readDouble());
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Unit createFromParcel(@NonNull Parcel in) {
			return new Unit(in);
		}

		public Unit[] newArray(int size) {
			return new Unit[size];
		}
	};
}
