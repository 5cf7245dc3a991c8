/*
 * Shows each picture url of a question's picture grid in one cell, loaded through ImageScaleUtils.
 */
package com.gallerix.lfg.ui.user_questions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.uitls.DensityUtils;
import com.gallerix.lfg.uitls.ImageScaleUtils;

public class QuestionImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public QuestionImageAdapter() {
        super(R.layout.item_ques_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView image = helper.getView(R.id.img_item_ques);
        // Both sizes come from the same dp2px(100), so every cell requests a 100 dp square image.
        ImageScaleUtils.load(item, image, DensityUtils.Companion.dp2px(100),DensityUtils.Companion.dp2px(100));
    }
}
