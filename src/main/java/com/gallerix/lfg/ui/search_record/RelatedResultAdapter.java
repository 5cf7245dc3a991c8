/*
 * Binds each SearchBean in a list to an item_record_search_layout row, using the RecordBean it
 * wraps to fill the picture, the spot name and the official number. The search condition is kept
 * from the constructor, but convert never reads it.
 */
package com.gallerix.lfg.ui.search_record;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.utils.ScreenTools;
import com.gallerix.lfg.ui.linedetails.ui.RecordBean;
import com.gallerix.lfg.uitls.ColorfulTextUtil;
import com.gallerix.lfg.uitls.FrescoUtils;

import java.util.List;

public class RelatedResultAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {

    String mSearchCondition;

    public RelatedResultAdapter(@Nullable List<SearchBean> data, String condition) {
        super(R.layout.item_record_search_layout, data);
        mSearchCondition = condition;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {

        RecordBean record = item.getRecordBean();
        SimpleDraweeView mTitlePic = helper.getView(R.id.iv_result_pic);
        if (record.getSpotpictures() != null) {
            // spotpictures holds comma-separated URLs and only the first is shown. For example,
            // "a.jpg,b.jpg" loads "a.jpg", decoded to a 100dp square.
            String url = record.getSpotpictures().split(",")[0];
            FrescoUtils.compress(Uri.parse(url), mTitlePic, ScreenTools.instance().dip2px(100), ScreenTools.instance().dip2px(100));
        }
        helper.setText(R.id.tv_result_title, record.getSpotname());
        String prefix = mContext.getString(R.string.official_number) + ": ";
        String numStr = prefix + record.getNodenumber();
        TextView mTextNum = helper.getView(R.id.tv_official_num);
        // The range passed runs from the end of the prefix to the end of the whole string, so only
        // the number part is marked white. For example, a 5-character prefix followed by "12"
        // gives positions 5 to 7.
        ColorfulTextUtil.colorfulTextView(prefix.length(), numStr.length(), numStr,
                mTextNum, mContext.getResources().getColor(R.color.white));
    }
}
