/*
 * Renders each cell of the question dialog's horizontal picture strip. A bean with an empty url
 * becomes the add cell, which shows only the camera icon. Any other bean shows its picture plus a
 * close button, and clicks on that button go to the adapter's child-click listener.
 */
package com.gallerix.lfg.ui.user_questions;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;

public class AskGuiderAdapter extends BaseQuickAdapter<ImageBean,BaseViewHolder> {
    public AskGuiderAdapter() {
        super(R.layout.model_fragment_dialog_ask_guider_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean bean) {
        // An empty url marks the add cell. Its close button is hidden, so the user can never
        // remove it from the strip.
        if(TextUtils.isEmpty(bean.getUrl())){
            helper.getView(R.id.img_upload).setVisibility(View.GONE);
            helper.getView(R.id.img_take).setVisibility(View.VISIBLE);
            helper.getView(R.id.img_close).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.img_upload).setVisibility(View.VISIBLE);

            // local files are loaded through a file:// uri
            if (bean.getUrl().contains("storage")) ((SimpleDraweeView) helper.getView(R.id.img_upload)).setImageURI("file://" + bean.getUrl());
            else ((SimpleDraweeView) helper.getView(R.id.img_upload)).setImageURI( bean.getUrl());
            helper.getView(R.id.img_take).setVisibility(View.GONE);
            helper.getView(R.id.img_close).setVisibility(View.VISIBLE);
        }
        helper.addOnClickListener(R.id.img_close);
    }
}
