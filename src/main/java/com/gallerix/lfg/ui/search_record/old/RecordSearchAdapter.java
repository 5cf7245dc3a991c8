/*
 * Feeds RecordSearchActivity's ListView, drawing each RecordBean as a row with its spot name, an
 * optional number, an optional English name and its official number. The activity swaps the
 * backing list through setRecords and calls notifyDataSetChanged itself. getItem returns null and
 * getItemId returns 0, so the activity looks rows up in its own list instead.
 */
package com.gallerix.lfg.ui.search_record.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerix.lfg.R;
import com.gallerix.lfg.ui.linedetails.ui.RecordBean;

import java.util.List;

public class RecordSearchAdapter extends BaseAdapter {

    private List<RecordBean> mRecords;
    private Context mContext;

    public RecordSearchAdapter(Context context, List<RecordBean> records) {
        mRecords = records;
        mContext = context;
    }

    public List<RecordBean> getRecords() {
        return mRecords;
    }

    public void setRecords(List<RecordBean> records) {
        mRecords = records;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return mRecords == null ? 0 : mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder vh;
        // New rows are inflated once and their child views cached in a holder stored as the tag.
        // Recycled rows take the holder back from the tag and skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_search_old_layout, parent, false);
            vh = new SearchViewHolder();
            vh.imgBack = convertView.findViewById(R.id.iv_jump);
            vh.number = convertView.findViewById(R.id.tv_num);
            vh.title = convertView.findViewById(R.id.tv_result_title);
            vh.numTitle = convertView.findViewById(R.id.num);
            vh.tv_official = convertView.findViewById(R.id.tv_official);
            vh.ll_num = convertView.findViewById(R.id.ll_num);
            convertView.setTag(vh);
        } else {
            vh = (SearchViewHolder) convertView.getTag();
        }

        RecordBean record = mRecords.get(position);
        // A null entry returns the view as it is, so a recycled row can still show the previous
        // record's text.
        if (record == null) {
            return convertView;
        }
        // A null, empty or "0" number hides the whole number group. For example, "3" shows the
        // group with the text "3".
        if (record.getNumber() == null || record.getNumber().isEmpty() || record.getNumber().equals("0")) {
            vh.ll_num.setVisibility(View.GONE);
        } else {
            vh.ll_num.setVisibility(View.VISIBLE);
            vh.numTitle.setText(record.getNumber());
        }
        // Only a null ename hides this line. An empty ename still shows the label followed by ": "
        // and nothing after it.
        if (mRecords.get(position).getEname() == null) {
            vh.tv_official.setVisibility(View.GONE);
        } else {
            String sname = mContext.getString(R.string.spot_en_name);
            vh.tv_official.setVisibility(View.VISIBLE);
            vh.tv_official.setText(sname + ": " + mRecords.get(position).getEname());
        }
        vh.title.setText(mRecords.get(position).getSpotname());
        // Every branch sets visibility explicitly, because a recycled row may carry the state left
        // by a different record.
        if (record.getNodenumber() != null && !record.getNodenumber().isEmpty()) {
            vh.number.setVisibility(View.VISIBLE);
            String numberLabel = mContext.getString(R.string.official_number);
            vh.number.setText(numberLabel + "：" + record.getNodenumber());
        } else {
            vh.number.setVisibility(View.GONE);
            String numberLabel = mContext.getString(R.string.official_number);
            vh.number.setText(numberLabel + "无");
        }
        return convertView;
    }

    public static class SearchViewHolder {
        public TextView title;
        public ImageView imgBack;
        public TextView number;
        public TextView numTitle;
        public TextView tv_official;
        public LinearLayout ll_num;
    }
}
