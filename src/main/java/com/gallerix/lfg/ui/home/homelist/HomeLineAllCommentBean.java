/*
 * Comment-list reply that fastjson fills through setters, with one static nested object per
 * comment.
 */
package com.gallerix.lfg.ui.home.homelist;

import java.util.List;

/**
 * All comments of a line (POST line/{lineid}/comments), parsed by fastjson. score is the line's
 * average on the server's 0-50 scale (stars x 10).
 */
public class HomeLineAllCommentBean {
    /**
     * Text here, while each comment's score is an int, so it must be parsed before dividing by 10
     * into stars; for example, "45" gives 4.5.
     */
    private String score;
    /**
     * Null, not empty, when the reply has no content key.
     */
    private List<ContentBean> content;

    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        private String headimg;
        private String realname;
        private String time;
        private String comment;
        /**
         * One user's rating on the same scale, for example 30 for three stars; it is 0 when the
         * key is missing.
         */
        private int score;

        public String getHeadimg() { return headimg; }
        public void setHeadimg(String headimg) { this.headimg = headimg; }
        public String getRealname() { return realname; }
        public void setRealname(String realname) { this.realname = realname; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getComment() { return comment; }
        public void setComment(String comment) { this.comment = comment; }
        public int getScore() { return score; }
        public void setScore(int score) { this.score = score; }
    }
}
