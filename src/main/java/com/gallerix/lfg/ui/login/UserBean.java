/*
 * A plain holder of seven string fields, each with a matching getter and setter; fastjson fills it
 * through the setters and reads it back through the getters, so renaming a property changes the
 * JSON key it maps to. Fields missing from a result stay null, and no setter checks or trims what
 * it is given.
 */
package com.gallerix.lfg.ui.login;

/**
 * The signed-in user, parsed by fastjson from the login, quicklogin, tourist3rd and userinfo
 * results and stored by PreferenceUtils. username holds the phone number.
 */
public class UserBean {
    /**
     * Every field is a String, id included, so a numeric id in the JSON arrives here as text and
     * is compared as text by any caller.
     */
    private String id;
    private String token;
    private String headimg;
    private String realname;
    private String username;
    private String email;
    private String countrycode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }
}
