/*
 * Callback for components that load data for a given line id.
 */
package com.gallerix.lfg.ui.home.homelist;

public interface LinidInterface {

    void fetchDataWithLineid(String lineid);
}
