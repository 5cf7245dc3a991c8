/*
 * Describes one audio item to play: its link and source, the ids of its line, spot, guide, view,
 * union and record, plus type codes and display fields. An instance is built with the no-argument
 * constructor and filled through setters. It moves between components as a Parcelable:
 * writeToParcel and the Parcel constructor carry fifteen fields in one fixed order. The source
 * enum and the attached RecordBean are not written, so a copy read back from a Parcel has both
 * null.
 */
package com.gallerix.lfg.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallerix.lfg.ui.linedetails.ui.RecordBean;

/**
 * 音频信息封装类
 */

public class AudioInfo implements Parcelable {

    private String mLink;
    private String mAlbumUrl;
    private String mViewId;
    private String mGuiderId;

    /**
     * 音频类型：1：录音  2：试听   3：录音问答   4：介绍
     */
    public static final int TYPE_RECORD = 1;
    public static final int TYPE_TRY_RECORD = 2;
    public static final int TYPE_ANSWER = 3;
    public static final int TYPE_INTRODUCTION = 4;
    /**
     * These are values for ui_type, a separate field from type, so UI_ATTRACTION sharing the value
     * 1 with TYPE_RECORD causes no clash; no constant here has the value 2 or 3.
     */
    public static final int UI_CITY_TOUR = 0;
    public static final int UI_ATTRACTION = 1;
    public static final int UI_ALBUM = 4;


    private String mLineId;
    private String mUnionId;
    private String mRecordId;

    //音频类型
    private int type;

    /**
     * Free-form extra text that this class only stores and carries through the Parcel unchanged.
     */
    private String others;

    private String json_data;

    /**
     * Stored and parcelled as given, but never read or checked inside this class.
     */
    private int status;

    //景点id
    private String spot_id;

    private int ui_type;
    private String mAudioTitle;
    /**
     * Like status, this int is kept and parcelled but has no meaning given to it in this class.
     */
    private int listener_type;
    // 不参与 Parcel 序列化
    private RecordBean mRecordBean;


    public String getUnionId() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        mUnionId = unionId;
    }

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String lineId) {
        mLineId = lineId;
    }

    public String getSpot_id() {
        return spot_id;
    }

    public void setSpot_id(String spot_id) {
        this.spot_id = spot_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        mRecordId = recordId;
    }

    public RecordBean getRecordBean() {
        return mRecordBean;
    }

    public void setRecordBean(RecordBean recordBean) {
        mRecordBean = recordBean;
    }

    /**
     * 音源来源，本地或者网络
     */
    public enum AudioSourceFrom {
        NET,
        LOCAL
    }

    /**
     * writeToParcel does not write this field, so it is null on every instance rebuilt from a
     * Parcel.
     */
    private AudioSourceFrom mForm;

    /**
     * Leaves every string null and every int 0, so a fresh item has type 0, which matches no TYPE
     * constant, and ui_type 0, which equals UI_CITY_TOUR.
     */
    public AudioInfo(){

    }


    public AudioSourceFrom getmForm() {
        return mForm;
    }

    public void setmForm(AudioSourceFrom mForm) {
        this.mForm = mForm;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public String getAlbumUrl() {
        return mAlbumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        mAlbumUrl = albumUrl;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setViewId(String viewId) {
        mViewId = viewId;
    }

    public String getGuiderId() {
        return mGuiderId;
    }

    public void setGuiderId(String guiderId) {
        mGuiderId = guiderId;
    }

    public int getUi_type() {
        return ui_type;
    }

    public void setUi_type(int ui_type) {
        this.ui_type = ui_type;
    }

    public String getAudioTitle() {
        return mAudioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        mAudioTitle = audioTitle;
    }

    public int getListener_type() {
        return listener_type;
    }

    public void setListener_type(int listener_type) {
        this.listener_type = listener_type;
    }

    @Override
    public String toString() {
        // Includes mForm and mRecordBean even though the Parcel drops them, so the string of an
        // unparcelled copy shows "null" for both.
        return "AudioInfo{" +
                "mForm=" + mForm +
                ", mLink='" + mLink + '\'' +
                ", mAlbumUrl='" + mAlbumUrl + '\'' +
                ", mViewId='" + mViewId + '\'' +
                ", mGuiderId='" + mGuiderId + '\'' +
                ", mLineId='" + mLineId + '\'' +
                ", mUnionId='" + mUnionId + '\'' +
                ", mRecordId='" + mRecordId + '\'' +
                ", type='" + type + '\'' +
                ", others='" + others + '\'' +
                ", json_data='" + json_data + '\'' +
                ", status=" + status +
                ", spot_id='" + spot_id + '\'' +
                ", ui_type=" + ui_type +
                ", mAudioTitle='" + mAudioTitle + '\'' +
                ", mRecordBean=" + mRecordBean +
                ", listener_type=" + listener_type +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: seven strings, type, two strings, status, spot_id, ui_type, the
        // title, then listener_type. The Parcel constructor must read in exactly this order, or
        // values land in the wrong fields.
        dest.writeString(this.mLink);
        dest.writeString(this.mAlbumUrl);
        dest.writeString(this.mViewId);
        dest.writeString(this.mGuiderId);
        dest.writeString(this.mLineId);
        dest.writeString(this.mUnionId);
        dest.writeString(this.mRecordId);
        dest.writeInt(this.type);
        dest.writeString(this.others);
        dest.writeString(this.json_data);
        dest.writeInt(this.status);
        dest.writeString(this.spot_id);
        dest.writeInt(this.ui_type);
        dest.writeString(this.mAudioTitle);
        dest.writeInt(this.listener_type);
    }

    /**
     * Used only by CREATOR. Any new field has to be added here and in writeToParcel at the same
     * position.
     */
    protected AudioInfo(Parcel in) {
        this.mLink = in.readString();
        this.mAlbumUrl = in.readString();
        this.mViewId = in.readString();
        this.mGuiderId = in.readString();
        this.mLineId = in.readString();
        this.mUnionId = in.readString();
        this.mRecordId = in.readString();
        this.type = in.readInt();
        this.others = in.readString();
        this.json_data = in.readString();
        this.status = in.readInt();
        this.spot_id = in.readString();
        this.ui_type = in.readInt();
        this.mAudioTitle = in.readString();
        this.listener_type = in.readInt();
    }

    /**
     * Parcelable looks up this static field by the name CREATOR to rebuild single instances and
     * arrays.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel source) {
            return new AudioInfo(source);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
}
