package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of qa/{id}/isread; the question id also travels in the path.
 */
public class QAReadStatusRequestBean extends RequestBean {

    private final int id;

    /**
     * Must match the id put into the qa/{id}/isread path.
     */
    public QAReadStatusRequestBean(int id) {
        this.id = id;
    }

    public int getId() { return id; }
}
