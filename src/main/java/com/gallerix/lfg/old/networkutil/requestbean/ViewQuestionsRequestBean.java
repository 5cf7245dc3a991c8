package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of qa/page/lineqa: the line whose questions are listed.
 */
public class ViewQuestionsRequestBean extends RequestBean {

    private final String lineid;

    /**
     * Sent under the key lineid through its getter.
     */
    public ViewQuestionsRequestBean(String lineid) {
        this.lineid = lineid;
    }

    public String getLineid() { return lineid; }
}
