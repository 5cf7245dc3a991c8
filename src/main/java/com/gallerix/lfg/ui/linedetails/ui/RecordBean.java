/*
 * Holds one audio record of a line, with its spot data and its playback and download state, and
 * lets it travel between Android components as a Parcelable. Values are set through plain setters.
 * writeToParcel writes them, and the Parcel constructor rebuilds them through CREATOR, so the two
 * must list the fields in the same order and with the same types. getAudioInfo copies the playable
 * subset of the fields into a fresh AudioInfo for the audio layer. The line id, type and UI type
 * for it come from the caller.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallerix.lfg.audio.AudioInfo;

public class RecordBean implements Parcelable {

    private String id;
    private String playpath;
    private boolean canplay;
    private String spotname;
    private String spotid;
    private String spotpictures;
    private String transport;
    private String map;
    private String keywords;
    private String nodenumber;
    private String number;
    /**
     * Coordinates are kept as unparsed strings and pass through parcelling and toString unchanged.
     */
    private String lng;
    private String lat;
    private String autoplay;
    private String autoplayrange;
    private String linkviewid;
    private String linedesc;
    private String ename;
    /**
     * Both flags start false and change only through their setters or when read back from a
     * Parcel.
     */
    private boolean haveGuide = false;
    private boolean isListened = false;
    private int duration;
    private int times;
    private int downloadProgress;
    /**
     * Starts at -1 rather than 0, so a record built with the no-arg constructor carries -1 until
     * setPlayProgress is called; the Parcel constructor replaces it with the parcelled value.
     */
    private int playProgress = -1;
    private int downloadStatus;

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getLinedesc() {
        return linedesc;
    }

    public void setLinedesc(String linedesc) {
        this.linedesc = linedesc;
    }

    public String getLinkviewid() {
        return linkviewid;
    }

    public void setLinkviewid(String linkviewid) {
        this.linkviewid = linkviewid;
    }

    public boolean isHaveGuide() {
        return haveGuide;
    }

    public void setHaveGuide(boolean haveGuide) {
        this.haveGuide = haveGuide;
    }

    public String getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public String getAutoplayrange() {
        return autoplayrange;
    }

    public void setAutoplayrange(String autoplayrange) {
        this.autoplayrange = autoplayrange;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setListened(boolean isListened) {
        this.isListened = isListened;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlaypath() {
        return playpath;
    }

    public void setPlaypath(String playpath) {
        this.playpath = playpath;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    public String getSpotname() {
        return spotname;
    }

    public void setSpotname(String spotname) {
        this.spotname = spotname;
    }

    public String getSpotid() {
        return spotid;
    }

    public void setSpotid(String spotid) {
        this.spotid = spotid;
    }

    public String getSpotpictures() {
        return spotpictures;
    }

    public void setSpotpictures(String spotpictures) {
        this.spotpictures = spotpictures;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getNodenumber() {
        return nodenumber;
    }

    public void setNodenumber(String nodenumber) {
        this.nodenumber = nodenumber;
    }

    @Override
    public String toString() {
        // Lists most fields for logging, but linkviewid, linedesc, ename, createtime, duration,
        // times and tempid are left out of the text.
        return "RecordBean{" +
                "id='" + id + '\'' +
                ", playpath='" + playpath + '\'' +
                ", canplay=" + canplay +
                ", spotname='" + spotname + '\'' +
                ", spotid='" + spotid + '\'' +
                ", spotpictures='" + spotpictures + '\'' +
                ", transport='" + transport + '\'' +
                ", map='" + map + '\'' +
                ", keywords='" + keywords + '\'' +
                ", nodenumber='" + nodenumber + '\'' +
                ", number='" + number + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", autoplay='" + autoplay + '\'' +
                ", autoplayrange='" + autoplayrange + '\'' +
                ", haveGuide=" + haveGuide +
                ", isListened=" + isListened +
                ", downloadProgress=" + downloadProgress +
                ", downloadStatus=" + downloadStatus +
                ", playProgress=" + playProgress +
                ", isPlaying=" + isPlaying +
                '}';
    }

    /**
     * Leaves every field at its default: null strings, zero numbers and false flags, except
     * playProgress, which is -1.
     */
    public RecordBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel values carry no names,
     * so adding, moving or dropping a read here without the same change there shifts every later
     * value into the wrong field.
     */
    protected RecordBean(Parcel in) {
        id = in.readString();
        playpath = in.readString();
        // A boolean travels as a single byte, and any nonzero byte reads as true, matching the 1
        // or 0 that writeToParcel writes.
        canplay = in.readByte() != 0;
        spotname = in.readString();
        spotid = in.readString();
        spotpictures = in.readString();
        transport = in.readString();
        map = in.readString();
        keywords = in.readString();
        nodenumber = in.readString();
        number = in.readString();
        lng = in.readString();
        lat = in.readString();
        autoplay = in.readString();
        autoplayrange = in.readString();
        linkviewid = in.readString();
        linedesc = in.readString();
        ename = in.readString();
        haveGuide = in.readByte() != 0;
        isListened = in.readByte() != 0;
        downloadProgress = in.readInt();
        downloadStatus = in.readInt();
        playProgress = in.readInt();
        isPlaying = in.readByte() != 0;
        // createtime is the only long and must be read with readLong, since a readInt here would
        // misalign the duration, times and tempid that follow.
        createtime = in.readLong();
        duration = in.readInt();
        times = in.readInt();
        tempid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the sequence the Parcel constructor reads: two strings, a flag, fifteen strings,
        // two flags, three ints, a flag, a long, two ints and a final string.
        dest.writeString(id);
        dest.writeString(playpath);
        dest.writeByte((byte) (canplay ? 1 : 0));
        dest.writeString(spotname);
        dest.writeString(spotid);
        dest.writeString(spotpictures);
        dest.writeString(transport);
        dest.writeString(map);
        dest.writeString(keywords);
        dest.writeString(nodenumber);
        dest.writeString(number);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeString(autoplay);
        dest.writeString(autoplayrange);
        dest.writeString(linkviewid);
        dest.writeString(linedesc);
        dest.writeString(ename);
        dest.writeByte((byte) (haveGuide ? 1 : 0));
        dest.writeByte((byte) (isListened ? 1 : 0));
        dest.writeInt(downloadProgress);
        dest.writeInt(downloadStatus);
        dest.writeInt(playProgress);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeLong(createtime);
        dest.writeInt(duration);
        dest.writeInt(times);
        dest.writeString(tempid);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor needing special marshalling.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to unmarshal a RecordBean;
     * createFromParcel delegates to the Parcel constructor, and newArray makes a typed array of
     * nulls.
     */
    public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
        @Override
        public RecordBean createFromParcel(Parcel in) {
            return new RecordBean(in);
        }

        @Override
        public RecordBean[] newArray(int size) {
            return new RecordBean[size];
        }
    };

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Declared down here, yet parcelled between playProgress and createtime; its place in the
     * parcel sequence, not in the class body, is what matters.
     */
    private boolean isPlaying = false;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    /**
     * Builds a new AudioInfo on each call. Record id, spot id, play path, spot name and pictures
     * come from this record, and lineId, type and uiType come from the caller. Playback and
     * download state such as canplay and playProgress are not copied.
     */
    public AudioInfo getAudioInfo(String lineId, int type, int uiType) {
        AudioInfo info = new AudioInfo();
        info.setRecordId(this.id);
        info.setUi_type(uiType);
        info.setType(type);

        info.setSpot_id(getSpotid());
        info.setmLink(getPlaypath());
        info.setAudioTitle(getSpotname());
        info.setLineId(lineId);

        info.setAlbumUrl(getSpotpictures());

        return info;
    }

    private long createtime;

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    private String tempid;

    public String getTempid() {
        return tempid;
    }

    public void setTempid(String tempid) {
        this.tempid = tempid;
    }
}
