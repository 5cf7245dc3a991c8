/*
 * A RequestBean subtype holding an orderid and a notorderid, both given at construction and
 * replaceable through setters.
 */
package com.gallerix.lfg.old.networkutil.requestbean;

public class RqGoogleIABCheckBean extends RequestBean {

    private String orderid;
    private String notorderid;

    /**
     * With this constructor declared, Java supplies no no-argument constructor, so both values
     * must be passed to create an instance.
     */
    public RqGoogleIABCheckBean(String orderid, String notorderid) {
        this.orderid = orderid;
        this.notorderid = notorderid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getNotorderid() {
        return notorderid;
    }

    public void setNotorderid(String notorderid) {
        this.notorderid = notorderid;
    }

    /**
     * For orderid "a" and notorderid "b" this yields RqGoogleIABCheckBean{orderid='a',
     * notorderid='b'}; a null field shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "RqGoogleIABCheckBean{" +
                "orderid='" + orderid + '\'' +
                ", notorderid='" + notorderid + '\'' +
                '}';
    }
}
