/*
 * Holds one line's details as plain fields with getters and setters: descriptive text, price,
 * counters, flags such as bought, the guide, the RecordBean list and the comments list. Each
 * method only reads or writes its own field, so the bean performs no checks, conversions or
 * derived values; whatever fills it decides which fields are set. toString prints most fields,
 * including guide and records, but leaves out country, duration, favourcount, commentnum,
 * pricelevel, isfavor, linedesc, comment and comments.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import com.gallerix.lfg.ui.detail.DetailBean;

import java.util.List;

public class LineBean {

    /**
     * The boolean fields start as false and the int fields as 0 until a setter runs, so an unset
     * value cannot be told apart from an explicit false or 0.
     */
    private boolean canask;
    private boolean inroom;
    private String maps;
    private boolean hasmap;
    private boolean cansearch;
    /**
     * A single string kept separately from the comments list below; setting one never changes the
     * other.
     */
    private String comment;
    private String linedesc;
    private boolean isfavor;
    private int hasscore;
    private int commentnum;
    private String country;
    private int score;
    private String guideid;
    /**
     * Held as text, so any parsing or number formatting is left to the code that reads it.
     */
    private String price;
    private String transport;
    private int duration;
    private int favourcount;
    private String timelabel;
    private String labels;
    private int visits;
    private String paytype;
    private int pricelevel;
    private String lineid;
    private boolean bought;
    private String playpath;
    private String linename;
    private int recordcount;
    private String type;
    private String thumbs;
    private String unionid;
    private String pictures;
    /**
     * Uses the guide type nested in DetailBean rather than a type declared in this file.
     */
    private DetailBean.GuideBean guide;
    /**
     * The only field holding RecordBean entries; it may be null when nothing has been set.
     */
    private List<RecordBean> records;
    /**
     * These underscore-named ids are separate fields from lineid and guideid, and nothing in this
     * class keeps route_id in step with lineid or guider_id in step with guideid.
     */
    private String route_id;
    private String view_id;
    private String guider_id;
    private List<CommentsBean> comments;

    /**
     * Stored exactly as given; this class never parses or checks it.
     */
    private String json_data;
    private int status;

    private String others;

    //内部参数，下载进度
    private int dlProgress;

    public boolean isCanask() {
        return canask;
    }

    public void setCanask(boolean canask) {
        this.canask = canask;
    }

    public boolean isInroom() {
        return inroom;
    }

    public void setInroom(boolean inroom) {
        this.inroom = inroom;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public boolean isHasmap() {
        return hasmap;
    }

    public void setHasmap(boolean hasmap) {
        this.hasmap = hasmap;
    }

    public boolean isCansearch() {
        return cansearch;
    }

    public void setCansearch(boolean cansearch) {
        this.cansearch = cansearch;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRecordcount() {
        return recordcount;
    }

    public void setRecordcount(int recordcount) {
        this.recordcount = recordcount;
    }

    public String getGuideid() {
        return guideid;
    }

    public void setGuideid(String guideid) {
        this.guideid = guideid;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getPlaypath() {
        return playpath;
    }

    public void setPlaypath(String playpath) {
        this.playpath = playpath;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public DetailBean.GuideBean getGuide() {
        return guide;
    }

    public void setGuide(DetailBean.GuideBean guide) {
        this.guide = guide;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list change
     * this bean's records.
     */
    public List<RecordBean> getRecords() {
        return records;
    }

    /**
     * Replaces the reference without copying; null is accepted and later returned as is by
     * getRecords.
     */
    public void setRecords(List<RecordBean> records) {
        this.records = records;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getView_id() {
        return view_id;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    public String getGuider_id() {
        return guider_id;
    }

    public void setGuider_id(String guider_id) {
        this.guider_id = guider_id;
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

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public int getDlProgress() {
        return dlProgress;
    }

    /**
     * Plain setter with no range check, so values outside 0 to 100 are stored unchanged.
     */
    public void setDlProgress(int dlProgress) {
        this.dlProgress = dlProgress;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }


    public String getTimelabel() {
        return timelabel;
    }

    public void setTimelabel(String timelabel) {
        this.timelabel = timelabel;
    }


    public int getHasscore() {
        return hasscore;
    }

    public void setHasscore(int hasscore) {
        this.hasscore = hasscore;
    }

    /**
     * String fields are wrapped in single quotes and print as null when unset. guide and records
     * are printed through their own toString, so a long records list makes this string long.
     */
    @Override
    public String toString() {
        return "LineBean{" +
                "route_id='" + route_id + '\'' +
                ", view_id='" + view_id + '\'' +
                ", guider_id='" + guider_id + '\'' +
                ", json_data='" + json_data + '\'' +
                ", status=" + status +
                ", others='" + others + '\'' +
                ", inroom=" + inroom +
                ", dlProgress=" + dlProgress +
                ", lineid='" + lineid + '\'' +
                ", linename='" + linename + '\'' +
                ", price='" + price + '\'' +
                ", recordcount=" + recordcount +
                ", guideid='" + guideid + '\'' +
                ", visits=" + visits +
                ", type='" + type + '\'' +
                ", pictures='" + pictures + '\'' +
                ", thumbs='" + thumbs + '\'' +
                ", playpath='" + playpath + '\'' +
                ", unionid='" + unionid + '\'' +
                ", paytype='" + paytype + '\'' +
                ", labels='" + labels + '\'' +
                ", timelabel='" + timelabel + '\'' +
                ", bought=" + bought +
                ", transport='" + transport + '\'' +
                ", hasscore=" + hasscore +
                ", score=" + score +
                ", maps='" + maps + '\'' +
                ", hasmap=" + hasmap +
                ", cansearch=" + cansearch +
                ", canask=" + canask +
                ", guide=" + guide +
                ", records=" + records +
                '}';
    }


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFavourcount() {
        return favourcount;
    }

    public void setFavourcount(int favourcount) {
        this.favourcount = favourcount;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getPricelevel() {
        return pricelevel;
    }

    public void setPricelevel(int pricelevel) {
        this.pricelevel = pricelevel;
    }

    public boolean isIsfavor() {
        return isfavor;
    }

    public void setIsfavor(boolean isfavor) {
        this.isfavor = isfavor;
    }

    public String getLinedesc() {
        return linedesc;
    }

    public void setLinedesc(String linedesc) {
        this.linedesc = linedesc;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * One entry of the comments list: five string fields with plain accessors and no parsing, so
     * time is kept as raw text.
     */
    public static class CommentsBean {

        private String headimg;
        private String comment;
        private String time;
        private String touristid;
        private String realname;

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTouristid() {
            return touristid;
        }

        public void setTouristid(String touristid) {
            this.touristid = touristid;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
