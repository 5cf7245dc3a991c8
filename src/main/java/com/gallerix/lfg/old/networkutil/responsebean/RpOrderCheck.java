/*
 * Serializable bean of order fields: string ids for the order, recordset, tourist, guide and
 * coupon, an untyped viewid, int pay type, real pay, amount, cost and status, long pay and order
 * times, an order number and a subject.
 */
package com.gallerix.lfg.old.networkutil.responsebean;

import java.io.Serializable;

public class RpOrderCheck implements Serializable{

    private String id;
    private String recordsetid;
    private String touristid;

    /**
     * Declared as Object, so it holds whatever value was set; callers must test its type before
     * casting or face ClassCastException, and Java serialization of the bean succeeds only when
     * this value is itself serializable.
     */
    private Object viewid;

    private String guideid;
    /**
     * The int and long fields default to 0, so an unset value reads the same as a real 0.
     */
    private int paytype;
    /**
     * realpay, amount and cost are independent ints; this bean stores each as given without
     * relating them to one another.
     */
    private int realpay;
    private int amount;
    private String orderno;
    /**
     * Times are longs with no unit fixed by this code; the getters return them unchanged.
     */
    private long paytime;
    private int orderstatus;
    private String couponid;
    private long ordertime;
    private int cost;
    private String subject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecordsetid() {
        return recordsetid;
    }

    public void setRecordsetid(String recordsetid) {
        this.recordsetid = recordsetid;
    }

    public String getTouristid() {
        return touristid;
    }

    public void setTouristid(String touristid) {
        this.touristid = touristid;
    }

    public Object getViewid() {
        return viewid;
    }

    public void setViewid(Object viewid) {
        this.viewid = viewid;
    }

    public String getGuideid() {
        return guideid;
    }

    public void setGuideid(String guideid) {
        this.guideid = guideid;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getRealpay() {
        return realpay;
    }

    public void setRealpay(int realpay) {
        this.realpay = realpay;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(long ordertime) {
        this.ordertime = ordertime;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
