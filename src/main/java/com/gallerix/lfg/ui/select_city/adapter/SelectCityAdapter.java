/*
 * Binds each CountryBean to a city-list row that shows its name in the app's current language, its
 * code, and a divider on every row but the last.
 */
package com.gallerix.lfg.ui.select_city.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallerix.lfg.R;
import com.gallerix.lfg.ui.select_city.bean.RpAllCityList;
import com.gallerix.lfg.uitls.LanguageUtil;

public class SelectCityAdapter extends BaseQuickAdapter<RpAllCityList.CountryBean, BaseViewHolder> {


    public SelectCityAdapter() {
        super(R.layout.model_fragment_select_city_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, RpAllCityList.CountryBean item) {
        // The language is read at bind time, so rows already on screen keep their old text until
        // they are bound again. English uses ename; simplified Chinese and any other type use
        // country. Hong Kong and Taiwan use fname, and Japanese uses jname but falls back to ename
        // when jname is null or empty.
        switch (LanguageUtil.getInstant().getLanguageType()) {
            case ENGLISH:
                holder.setText(R.id.tvCity, item.getEname());
                break;
            case CHINESE:
                holder.setText(R.id.tvCity, item.getCountry());
                break;
            case JAPANESE:
                holder.setText(R.id.tvCity, TextUtils.isEmpty(item.getJname()) ? item.getEname() : item.getJname());
                break;
            case HK_CHINESE:
            case TW_CHINESE:
                holder.setText(R.id.tvCity, item.getFname());
                break;
            default:
                holder.setText(R.id.tvCity, item.getCountry());
                break;
        }
        holder.setText(R.id.tv_num, item.getCode());
        // Only the row at the last data index hides tv_line. Every other row sets it visible
        // explicitly, because a recycled view may still be GONE from when it was the last row.
        if (holder.getAdapterPosition() == this.getData().size() - 1) {
            holder.getView(R.id.tv_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
        }
    }
}
