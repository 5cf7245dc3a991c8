/*
 * Requests the details of one line and reports it through IGDataCallback.
 */
package com.gallerix.lfg.ui.linedetails;

/**
 *@Description: 页面请求线路详情数据的Model
 */

public interface DetailsModel<T> {

    void getDetailsData(IGDataCallback<T> callback);
}
