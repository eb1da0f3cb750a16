/*
 * Holds three identifier strings (oaid, vaid, aaid) and carries them across Android Parcel
 * boundaries. writeToParcel writes them in a fixed order, and both the Parcel constructor and
 * readFromParcel read them back in that same order. Any change to one side must be mirrored on the
 * other, or values land in the wrong fields. CREATOR is what the platform uses to rebuild
 * instances from a Parcel.
 */
package com.mibelix.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * 说明: Android Q版本的oaid、vaid和aaid信息
 *
 * </pre>
 */
public class AndroidQ implements Parcelable {
    /**
     * OAID
     */
    private String oaid;
    /**
     * VAID
     */
    private String vaid;
    /**
     * AAID
     */
    private String aaid;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    @Override
    public String toString() {
        return "AndroidQ{" +
                "oaid='" + oaid + '\'' +
                ", vaid='" + vaid + '\'' +
                ", aaid='" + aaid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order oaid, vaid, aaid must match the reads in readFromParcel and the Parcel
        // constructor.
        dest.writeString(this.oaid);
        dest.writeString(this.vaid);
        dest.writeString(this.aaid);
    }

    /**
     * Refills this existing object in place, using the same read order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.oaid = source.readString();
        this.vaid = source.readString();
        this.aaid = source.readString();
    }

    public AndroidQ() {
    }

    protected AndroidQ(Parcel in) {
        this.oaid = in.readString();
        this.vaid = in.readString();
        this.aaid = in.readString();
    }

    /**
     * The platform looks up this public static field named CREATOR when unmarshalling from an
     * Intent or Bundle.
     */
    public static final Parcelable.Creator<AndroidQ> CREATOR = new Parcelable.Creator<AndroidQ>() {
        @Override
        public AndroidQ createFromParcel(Parcel source) {
            return new AndroidQ(source);
        }

        @Override
        public AndroidQ[] newArray(int size) {
            return new AndroidQ[size];
        }
    };
}
