package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of v2/pay/{paytype}: the id of what is bought and its type ("line"). Sent as JSON text.
 */
public class RqZFBean extends RequestBean {

    private final String id;
    private final String type;

    /**
     * The paytype goes in the path, not here. type is "line" for a line.
     */
    public RqZFBean(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() { return id; }
    public String getType() { return type; }
}
