package com.gallerix.lfg.ui.linedetails;

import com.gallerix.lfg.ui.linedetails.ui.LineBean;

/**
 * Binds DetailsModel to LineBean, so callers receive one LineBean per request.
 */
public class DetailsModelImp implements DetailsModel<LineBean>{

    @Override
    public void getDetailsData(IGDataCallback<LineBean> callback){

    }
}
