/*
 * A RequestBean subtype holding a favourtype and a favourid string, settable through either
 * constructor or the setters.
 */
package com.gallerix.lfg.old.networkutil.requestbean;

public class RqUserCollection extends RequestBean {

    private String favourtype;
    private String favourid;

    public RqUserCollection(String favourtype, String favourid) {
        this.favourtype = favourtype;
        this.favourid = favourid;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public RqUserCollection() {}

    public String getFavourtype() {
        return favourtype;
    }

    public void setFavourtype(String favourtype) {
        this.favourtype = favourtype;
    }

    public String getFavourid() {
        return favourid;
    }

    public void setFavourid(String favourid) {
        this.favourid = favourid;
    }
}
