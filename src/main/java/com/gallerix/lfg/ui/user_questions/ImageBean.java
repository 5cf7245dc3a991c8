package com.gallerix.lfg.ui.user_questions;

/**
 * One cell of the ask dialog's picture strip: the local path shown and the OSS object key sent with
 * the question. The "+" cell has both empty.
 */
public class ImageBean {
    private String url;
    private String key;

    /**
     * There are no setters: a cell changes only by being replaced with a new ImageBean.
     */
    public ImageBean(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
