/*
 * Immutable login body: three strings fixed at construction and exposed by getters whose names
 * become the JSON keys; each value is stored exactly as passed in.
 */
package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of tourist/login; username is the phone number (or the email).
 */
public class RqUserLogin extends RequestBean {

    private final String countrycode;
    private final String username;
    private final String password;

    public RqUserLogin(String countrycode, String username, String password) {
        this.countrycode = countrycode;
        this.username = username;
        this.password = password;
    }

    public String getCountrycode() { return countrycode; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
