package com.gallerix.lfg.ui.user_comments;

import com.gallerix.lfg.ui.home.homelist.HomeLineAllCommentBean;

import java.util.List;

/**
 * A line's (or album's) comments, parsed by fastjson from the comments response: the shape of
 * HomeLineAllCommentBean plus the line name, with its rows. score is the average grade, stars x 10.
 */
public class LineCommentsBean {
    private String linename;
    /**
     * Kept as the string sent, e.g. "45" for an average of 4.5 stars. Parse and divide by 10
     * before use.
     */
    private String score;
    private List<LineCommentsContentBean> content;

    public String getLinename() { return linename; }
    public void setLinename(String linename) { this.linename = linename; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public List<LineCommentsContentBean> getContent() { return content; }
    public void setContent(List<LineCommentsContentBean> content) { this.content = content; }

    /** One comment: headimg, realname, time, comment and its score. */
    public static class LineCommentsContentBean extends HomeLineAllCommentBean.ContentBean {
    }
}
