/*
 * Describes a trace template with an id, a name, an order number and a type that is either DEFAULT
 * or CUSTOM. Gson fills it through the empty constructor, and code builds it with either full
 * constructor. Android moves it between components as a Parcelable, whose write and read orders
 * must match.
 */
package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class TraceTemplate implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public TraceTemplate createFromParcel(@NonNull Parcel source) {
            return new TraceTemplate(source);
        }

        @Override
        public TraceTemplate[] newArray(int size) {
            return new TraceTemplate[size];
        }
    };

    private String templateId;

    private String name;

    private int order;

    /**
     * Stays DEFAULT unless set, so the three-argument constructor and JSON without a type key both
     * keep DEFAULT.
     */
    private TemplateType type = TemplateType.DEFAULT;

    public TraceTemplate() {
        // Needed for Gson.fromJson()
    }

    /**
     * Reads templateId, name, order, then type, the same order writeToParcel uses; type comes back
     * through Java serialization of the enum.
     */
    private TraceTemplate(@NonNull Parcel in) {
        setTemplateId(in.readString());
        setName(in.readString());
        setOrder(in.readInt());
        setType((TemplateType) in.readSerializable());
    }

    public TraceTemplate(String templateId, String name, int order) {
        this.templateId = templateId;
        this.name = name;
        this.order = order;
    }

    public TraceTemplate(String templateId, String name, int order, TemplateType type) {
        this.templateId = templateId;
        this.name = name;
        this.order = order;
        this.type = type;
    }

    private void setOrder(int order) {
        this.order = order;
    }

    private void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getTemplateId() {
        return templateId;
    }

    public TemplateType getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(TemplateType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.name);
        dest.writeInt(this.order);
        // Enums are Serializable, so the constant is stored by Java serialization.
        dest.writeSerializable(this.type);
    }

    public enum TemplateType {
        DEFAULT,
        CUSTOM;
    }

}
