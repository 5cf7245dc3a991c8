package com.gallerix.lfg.ui.image_selector;

/**
 * One picture of the device's media store, known by its file path.
 */
public class Image {
    /**
     * Absolute file path, taken from the media store DATA column.
     */
    private String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
