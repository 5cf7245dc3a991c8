package com.gallerix.lfg.ui.home.homelist;

public interface LinidInterface {

    /**
     * The parameter is named cityid though the method is keyed by line id.
     */
    void fetchDataWithLineid(String cityid);
}
