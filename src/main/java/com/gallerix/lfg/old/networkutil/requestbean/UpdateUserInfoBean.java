package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of v2/tourist/userinfo: set only what changes; fastjson leaves the null fields out.
 */
public class UpdateUserInfoBean extends RequestBean {

    /**
     * Both start null, and an unset one is left out of the body.
     */
    private String realname;
    private String email;

    public String getRealname() { return realname; }
    public void setRealname(String realname) { this.realname = realname; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
