/*
 * Immutable request body of three strings fixed in the constructor and read back through getters,
 * whose names become the JSON keys; values pass through unchecked, nulls included.
 */
package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of advice (feedback): type, content and a contact account.
 */
public class RqFeekBack extends RequestBean {

    private final String type;
    private final String content;
    private final String account;

    public RqFeekBack(String type, String content, String account) {
        this.type = type;
        this.content = content;
        this.account = account;
    }

    public String getType() { return type; }
    public String getContent() { return content; }
    public String getAccount() { return account; }
}
