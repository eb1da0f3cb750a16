/*
 * Holds the three agreement links and passes them between components as a Parcelable.
 * ProtocolActivity uses getPtl for the user agreement, getPvy for the privacy policy and getPgc
 * for the children's privacy guide. ProtocolDialog and ProtocolActivity load a saved instance
 * through SPUtils.getObject. Serialization writes and reads ptl, pvy and pgc in one fixed order.
 */
package com.mibelix.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * 说明: 协议对应的链接实体类
 *
 * </pre>
 */
public class ProtocolUrl implements Parcelable {
    /**
     * 用户协议链接
     */
    private String ptl;
    /**
     * 隐私协议链接
     */
    private String pvy;
    /**
     * 儿童隐私保护指引链接
     */
    private String pgc;

    /**
     * Any argument may be null; ProtocolActivity then loads whatever getter returns for that
     * protocol.
     */
    public ProtocolUrl(String ptl, String pvy, String pgc) {
        this.ptl = ptl;
        this.pvy = pvy;
        this.pgc = pgc;
    }

    public String getPtl() {
        return ptl;
    }

    public void setPtl(String ptl) {
        this.ptl = ptl;
    }

    public String getPvy() {
        return pvy;
    }

    public void setPvy(String pvy) {
        this.pvy = pvy;
    }

    public String getPgc() {
        return pgc;
    }

    public void setPgc(String pgc) {
        this.pgc = pgc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order ptl, pvy, pgc must match both readFromParcel and the Parcel constructor.
        dest.writeString(this.ptl);
        dest.writeString(this.pvy);
        dest.writeString(this.pgc);
    }

    public void readFromParcel(Parcel source) {
        this.ptl = source.readString();
        this.pvy = source.readString();
        this.pgc = source.readString();
    }

    protected ProtocolUrl(Parcel in) {
        this.ptl = in.readString();
        this.pvy = in.readString();
        this.pgc = in.readString();
    }

    /**
     * Used by getParcelableExtra in ProtocolActivity to rebuild the object from the Intent.
     */
    public static final Parcelable.Creator<ProtocolUrl> CREATOR = new Parcelable.Creator<ProtocolUrl>() {
        @Override
        public ProtocolUrl createFromParcel(Parcel source) {
            return new ProtocolUrl(source);
        }

        @Override
        public ProtocolUrl[] newArray(int size) {
            return new ProtocolUrl[size];
        }
    };
}
