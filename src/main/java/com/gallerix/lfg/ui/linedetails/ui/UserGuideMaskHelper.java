/*
 * Shows one-time full-screen guide overlays for a line's detail screen, with images picked by the
 * app language read once in the constructor. Each show method checks its own preference key and
 * inflates its layout into a dialog from DialogUtils. It then swaps in simplified or traditional
 * Chinese images, dismisses the dialog on a tap of the layout root and stores the key as true. The
 * flag is stored as soon as the dialog is shown, not when it is dismissed.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gallerix.lfg.R;
import com.gallerix.lfg.uitls.DialogUtils;
import com.gallerix.lfg.uitls.LanguageUtil;
import com.gallerix.lfg.uitls.PreferenceUtils;

public class UserGuideMaskHelper {
    Context mContext;
    LineBean mLineBean;
    /**
     * Read only at construction, so a language change afterwards shows up only in a newly created
     * helper.
     */
    LanguageUtil.Language mLanguage;

    /**
     * One preference key per guide; a stored true under a key is what keeps that guide from being
     * shown again.
     */
    public static final String USER_GUIDE_TOOL = "user_guide_tool";
    public static final String USER_GUIDE_ALL_RECORD = "user_guide_all_record";
    public static final String USER_GUIDE_OFFICIAL_NUMBER = "user_guide_official_number";


    UserGuideMaskHelper(Context context, LineBean lineBean) {
        mContext = context;
        mLineBean = lineBean;
        mLanguage = LanguageUtil.getInstant().getLanguageType();
    }

    public void showToolGuide() {
        // A true flag means this guide was already shown, so the method returns without doing
        // anything.
        boolean showed = PreferenceUtils.INSTANCE.getBoolean(USER_GUIDE_TOOL, false);
        if (showed)
            return;

        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.mask_guider_line_tools_layout, null);
        final Dialog dialog = DialogUtils.getFullScreenDialog(mContext, inflate);
        ImageView ivKb = inflate.findViewById(R.id.iv_guide_kb);
        ImageView ivAskQues = inflate.findViewById(R.id.iv_guide_ask_ques);
        ImageView ivComment = inflate.findViewById(R.id.iv_guide_comment);
        ImageView ivMap = inflate.findViewById(R.id.iv_guide_map);
        ImageView ivPhoto = inflate.findViewById(R.id.iv_guide_photo);


        // Map and number-search hints follow what the line offers; with a null line both keep the
        // visibility set in the layout.
        if (mLineBean != null) {
            if (mLineBean.isHasmap()) {
                ivMap.setVisibility(View.VISIBLE);
            } else {
                ivMap.setVisibility(View.GONE);
            }

            if (mLineBean.isCansearch()) {
                ivKb.setVisibility(View.VISIBLE);
            } else {
                ivKb.setVisibility(View.GONE);
            }
        }

        // Traditional Chinese (TW and HK) and simplified Chinese each get their own images, while
        // any other language keeps the images set in the layout.
        switch (mLanguage) {
            case TW_CHINESE:
            case HK_CHINESE:
                ivKb.setImageResource(R.drawable.guider_cn_tw_num_search);
                ivAskQues.setImageResource(R.drawable.guide_cn_tw_ask_qus_);
                ivComment.setImageResource(R.drawable.guide_cn_tw_comment);
                ivMap.setImageResource(R.drawable.guide_cn_tw_map);
                ivPhoto.setImageResource(R.drawable.guide_cn_tw_photo);
                break;
            case CHINESE:
                ivKb.setImageResource(R.drawable.guider_cn_num_search);
                ivAskQues.setImageResource(R.drawable.guide_cn_ask_qus_);
                ivComment.setImageResource(R.drawable.guide_cn_comment);
                ivMap.setImageResource(R.drawable.guide_cn_map);
                ivPhoto.setImageResource(R.drawable.guide_cn_photo);
                break;
            default:
                break;

        }


        // A tap anywhere on the root view closes the overlay.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();

        // Marked as shown right after show() and before the user taps, so the guide appears at
        // most once even if the screen is left while it is open.
        PreferenceUtils.INSTANCE.saveBoolean(USER_GUIDE_TOOL, true);
    }

    public void showAllRecordGuide() {

        boolean showed = PreferenceUtils.INSTANCE.getBoolean(USER_GUIDE_ALL_RECORD, false);
        if (showed)
            return;
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.mask_guide_all_records_layout, null);
        ImageView ivGuideLayer = inflate.findViewById(R.id.iv_guide_layer);
        final Dialog dialog = DialogUtils.getFullScreenDialog(mContext, inflate);

        // Unlike the tool guide, any language other than traditional Chinese falls back to the
        // simplified Chinese image instead of keeping the layout's own.
        switch (mLanguage) {
            case TW_CHINESE:
            case HK_CHINESE:
                ivGuideLayer.setImageResource(R.drawable.guider_cn_tw_all_record);
                break;
            case CHINESE:
                ivGuideLayer.setImageResource(R.drawable.guider_cn_all_records);
                break;
            default:
                ivGuideLayer.setImageResource(R.drawable.guider_cn_all_records);
                break;

        }


        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();

        PreferenceUtils.INSTANCE.saveBoolean(USER_GUIDE_ALL_RECORD, true);

    }

    /**
     * Follows the same one-shot pattern keyed on USER_GUIDE_OFFICIAL_NUMBER, with a single image
     * chosen the same way as in the all-records guide.
     */
    public void showOfficialNumberGuide() {

        boolean showed = PreferenceUtils.INSTANCE.getBoolean(USER_GUIDE_OFFICIAL_NUMBER, false);
        if (showed)
            return;
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.mask_guide_official_num_layout, null);
        final Dialog dialog = DialogUtils.getFullScreenDialog(mContext, inflate);

        ImageView picView = inflate.findViewById(R.id.pic);

        switch (mLanguage) {
            case TW_CHINESE:
            case HK_CHINESE:
                picView.setImageResource(R.drawable.pic_guide_cn_tw_official_num);
                break;
            case CHINESE:
                picView.setImageResource(R.drawable.pic_guide_cn_official_num);
                break;
            default:
                picView.setImageResource(R.drawable.pic_guide_cn_official_num);
                break;

        }

        // A tap on the root view closes the dialog, and the flag below is already saved by then.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();

        PreferenceUtils.INSTANCE.saveBoolean(USER_GUIDE_OFFICIAL_NUMBER, true);

    }


}
