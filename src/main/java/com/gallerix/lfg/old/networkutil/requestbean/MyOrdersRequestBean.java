package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Paging body {pageno, pagesize} (pages from 0), for my orders and album comments.
 */
public class MyOrdersRequestBean extends RequestBean {

    private final String pageno;
    private final String pagesize;

    /**
     * Both are strings on the wire. For example, the first page of 10 is ("0", "10").
     */
    public MyOrdersRequestBean(String pageno, String pagesize) {
        this.pageno = pageno;
        this.pagesize = pagesize;
    }

    public String getPageno() { return pageno; }
    public String getPagesize() { return pagesize; }
}
