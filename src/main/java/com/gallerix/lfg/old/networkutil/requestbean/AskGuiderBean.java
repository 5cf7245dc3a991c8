/*
 * A RequestBean subtype carrying pictures, qtype, lineid and question, each filled through its
 * setter after the implicit no-argument constructor.
 */
package com.gallerix.lfg.old.networkutil.requestbean;

public class AskGuiderBean extends RequestBean{

    private String pictures;
    /**
     * Being a primitive int, qtype reads 0 until set, whereas the String fields start as null.
     */
    private int qtype;
    private String lineid;
    private String question;

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
