/*
 * Immutable request body of five strings fixed at construction and exposed through getters whose
 * names become the JSON keys; nothing here checks or trims the values.
 */
package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of tourist3rd (third-party sign-in): the platform's openid and type, with the profile it
 * gave.
 */
public class RqOtherRegist extends RequestBean {

    private final String openid;
    private final String opentype;
    private final String realname;
    private final String headimg;
    private final String gender;

    /**
     * All five parameters are strings, so swapping two arguments, such as realname and headimg,
     * still compiles and sends the wrong values.
     */
    public RqOtherRegist(String openid, String opentype, String realname, String headimg, String gender) {
        this.openid = openid;
        this.opentype = opentype;
        this.realname = realname;
        this.headimg = headimg;
        this.gender = gender;
    }

    public String getOpenid() { return openid; }
    public String getOpentype() { return opentype; }
    public String getRealname() { return realname; }
    public String getHeadimg() { return headimg; }
    public String getGender() { return gender; }
}
