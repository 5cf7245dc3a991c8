/*
 * Binds MainModel to a list of LineBean, so getLines reports the list of lines through
 * IGDataCallback.
 */
package com.gallerix.lfg.ui.linedetails;

import com.gallerix.lfg.ui.linedetails.ui.LineBean;

import java.util.List;

public class MainModelImp implements MainModel<List<LineBean>>{
    private static final String ID_LOUVRE = "fae6a345-5967-47ea-a455-dcaf40c8425f";

    @Override
    public void getLines(IGDataCallback<List<LineBean>> callback){

    }

    /**
     * A null callback ends silently; a null bean reports a failure message instead of data.
     */
    private void prepare(LineBean bean, IGDataCallback<LineBean> callback) {
        if (callback == null) {
            return;
        }
        if (bean == null) {
            callback.onFailure("数据加载失败");
            return;
        }

    }

}
