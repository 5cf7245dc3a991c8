package com.gallerix.lfg.ui.home.homelist;

/**
 * A pre-order (POST v2/pay/{paytype}): orderid is checked later, notorderid is what the payment
 * SDK is given.
 */
public class OrderBean {
    private String orderid;
    /**
     * Keep the two apart: the SDK takes notorderid, the later check takes orderid.
     */
    private String notorderid;

    public String getOrderid() { return orderid; }
    public void setOrderid(String orderid) { this.orderid = orderid; }
    public String getNotorderid() { return notorderid; }
    public void setNotorderid(String notorderid) { this.notorderid = notorderid; }
}
