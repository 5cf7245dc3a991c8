package com.gallerix.lfg.ui.linedetails.ui;

import com.gallerix.lfg.R;

/**
 * The player of a line with official numbers: LouvreFragment plus the number keypad, its matches
 * and the all-records layer. A tapped match or record is shown and played.
 */
public class LouvreOfficialNumberFragment extends LouvreFragment implements OfficialNumberSearchManager.OnSearchResultClickListener {
    OfficialNumKeyBoardManager mKeyBoardManager;

    @Override
    public int setLayout() {
        return R.layout.fragment_louvre_official_layout;
    }

    @Override
    public void uiInitLine(LineBean bean) {
        super.uiInitLine(bean);
        // The manager is created per line, so the keypad works on the bean now shown. Until a line
        // is loaded it is null, which onBackPressedSupport checks.
        mKeyBoardManager = new OfficialNumKeyBoardManager(bean, mContentView);
        mKeyBoardManager.setOnSearchResultClickListener(this);
        if (bean.getPictures() != null)
            mKeyBoardManager.setBlurBg(bean.getPictures().split(",")[0]);
        UserGuideMaskHelper guide = new UserGuideMaskHelper(mContext, bean);
        guide.showOfficialNumberGuide();
        guide.showAllRecordGuide();
    }

    @Override
    public void onClick(int position) {
        // Back to the banner first, so no layer covers the item pick then shows and plays.
        mKeyBoardManager.showBannerUI();
        pick(position);
    }

    /**
     * Back first closes the search or all-records layer.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mKeyBoardManager == null || !mKeyBoardManager.isTopLayerShown())
            return super.onBackPressedSupport();
        mKeyBoardManager.showBannerUI();
        return true;
    }
}
