/*
 * Requests the list of lines and reports it through IGDataCallback.
 */
package com.gallerix.lfg.ui.linedetails;

/**
 *@Description: 页面列表数据请求的Model
 */

public interface MainModel<T> {

    void getLines(IGDataCallback<T> callback);
}
