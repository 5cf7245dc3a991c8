/*
 * Holds orderid and notorderid strings, the same pair RqGoogleIABCheckBean takes, but with an
 * implicit no-argument constructor, so both stay null until set.
 */
package com.gallerix.lfg.old.networkutil.responsebean;

public class RpPayBean {

    private String notorderid;
    private String orderid;

    public String getNotorderid() {
        return notorderid;
    }

    public void setNotorderid(String notorderid) {
        this.notorderid = notorderid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
