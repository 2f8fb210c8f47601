package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A memo as the memo service returns it (Gson): its time in epoch milliseconds and its text.
 * Memos are equal when both time and text match, so a memo loaded twice is kept once.
 */
public class Memo implements Parcelable {

    public static final Creator<Memo> CREATOR = new Creator<Memo>() {
        @Override
        public Memo createFromParcel(@NonNull Parcel source) {
            return new Memo(source);
        }

        @Override
        public Memo[] newArray(int size) {
            return new Memo[size];
        }
    };

    public long timestamp;

    private String message;

    public Memo() {
    }

    private Memo(@NonNull Parcel in) {
        timestamp = in.readLong();
        message = in.readString();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Memo memo = (Memo) o;
        return timestamp == memo.timestamp && Objects.equals(message, memo.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(message);
    }
}
