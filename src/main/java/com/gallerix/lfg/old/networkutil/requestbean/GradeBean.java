package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of grade: a rating of stars x 10 (10..50) with its comment. The getters name the wire
 * keys.
 */
public class GradeBean extends RequestBean {

    private final String lineid;
    private final int score;
    private final String comment;

    /**
     * score is not checked here. Callers pass stars x 10, so 4 stars gives 40.
     */
    public GradeBean(String lineid, int score, String comment) {
        this.lineid = lineid;
        this.score = score;
        this.comment = comment;
    }

    public String getLineid() { return lineid; }
    public int getScore() { return score; }
    public String getComment() { return comment; }
}
