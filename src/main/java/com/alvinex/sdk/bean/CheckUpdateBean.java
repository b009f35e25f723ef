/*
 * Holds the outcome of an update check (app id, channel id, SDK version, an int update flag,
 * target version and URL) and lets it travel between Android components as a Parcelable. The
 * parcel constructor and writeToParcel are a matched pair: one writes the six fields in a fixed
 * order and the other reads them back in that same order, and CREATOR ties the pair into the
 * platform's unmarshalling.
 */
package com.alvinex.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckUpdateBean implements Parcelable {
    private String app_id;
    private String channel_id;
    private String sdk_version;
    private int update;
    private String update_version;
    private String url;

    public CheckUpdateBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later value, so update would be read from a string slot.
     */
    protected CheckUpdateBean(Parcel in) {
        this.app_id = in.readString();
        this.channel_id = in.readString();
        this.sdk_version = in.readString();
        this.update = in.readInt();
        this.update_version = in.readString();
        this.url = in.readString();
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUpdate_version() {
        return update_version;
    }

    public void setUpdate_version(String update_version) {
        this.update_version = update_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app_id);
        dest.writeString(this.channel_id);
        dest.writeString(this.sdk_version);
        dest.writeInt(this.update);
        dest.writeString(this.update_version);
        dest.writeString(this.url);
    }

    /**
     * Android uses this static field to rebuild instances. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Parcelable.Creator<CheckUpdateBean> CREATOR = new Parcelable.Creator<CheckUpdateBean>() {
        @Override
        public CheckUpdateBean createFromParcel(Parcel source) {
            return new CheckUpdateBean(source);
        }

        @Override
        public CheckUpdateBean[] newArray(int size) {
            return new CheckUpdateBean[size];
        }
    };
}
