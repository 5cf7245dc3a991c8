package com.gallerix.lfg.ui.linedetails;

/**
 * Delivers either the loaded data or a failure reason string.
 */
public interface IGDataCallback<T> {

    void onSuccess(T datas);
    void onFailure(String failreason);
}
