/*
 * Plain holders that fastjson fills through the no-arg constructors and setters: a list of lines,
 * each with one nested guide. A key missing from the reply leaves the Java default: null for
 * objects, false for the booleans and 0 for the ints.
 */
package com.gallerix.lfg.ui.home;

import java.util.List;

/**
 * The home data of one view (GET viewandguides/{viewid}), parsed by fastjson: the lines shown on
 * the home list and the right-hand list.
 */
public class HomeBean {
    /**
     * Stays null, not an empty list, when the reply has no lines key.
     */
    private List<LinesBean> lines;

    public List<LinesBean> getLines() { return lines; }
    public void setLines(List<LinesBean> lines) { this.lines = lines; }

    /**
     * Static nested, so fastjson can create it without an outer HomeBean instance.
     */
    public static class LinesBean {
        private String lineid;
        /** The free trial audio of the line. */
        private String playpath;
        private boolean bought;
        private boolean hascode;
        private String audiopic;
        private GuideBean guide;
        private String linedesc;
        private String linename;
        private int recordcount;
        private String timelabel;
        private int visits;
        /**
         * Kept as the server's text; no number parsing happens here.
         */
        private String price;
        /**
         * One string as sent, not split into separate labels here.
         */
        private String labels;

        public String getLineid() { return lineid; }
        public void setLineid(String lineid) { this.lineid = lineid; }
        public String getPlaypath() { return playpath; }
        public void setPlaypath(String playpath) { this.playpath = playpath; }
        public boolean isBought() { return bought; }
        public void setBought(boolean bought) { this.bought = bought; }
        public boolean isHascode() { return hascode; }
        public void setHascode(boolean hascode) { this.hascode = hascode; }
        public String getAudiopic() { return audiopic; }
        public void setAudiopic(String audiopic) { this.audiopic = audiopic; }
        public GuideBean getGuide() { return guide; }
        public void setGuide(GuideBean guide) { this.guide = guide; }
        public String getLinedesc() { return linedesc; }
        public void setLinedesc(String linedesc) { this.linedesc = linedesc; }
        public String getLinename() { return linename; }
        public void setLinename(String linename) { this.linename = linename; }
        public int getRecordcount() { return recordcount; }
        public void setRecordcount(int recordcount) { this.recordcount = recordcount; }
        public String getTimelabel() { return timelabel; }
        public void setTimelabel(String timelabel) { this.timelabel = timelabel; }
        public int getVisits() { return visits; }
        public void setVisits(int visits) { this.visits = visits; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getLabels() { return labels; }
        public void setLabels(String labels) { this.labels = labels; }
    }

    /**
     * Static for the same reason as LinesBean; vip is an int, so any number the server sends is
     * kept as it is.
     */
    public static class GuideBean {
        private String headimg;
        private int vip;
        private String realname;

        public String getHeadimg() { return headimg; }
        public void setHeadimg(String headimg) { this.headimg = headimg; }
        public int getVip() { return vip; }
        public void setVip(int vip) { this.vip = vip; }
        public String getRealname() { return realname; }
        public void setRealname(String realname) { this.realname = realname; }
    }
}
