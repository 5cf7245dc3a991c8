/*
 * Binds an on-screen number pad to a search field and switches the screen between three states:
 * the search panel, a grid of every record, and a banner state where both are hidden. A digit or
 * delete tap rewrites the field's text, and afterTextChanged then toggles the clear icon and
 * passes the text to the search manager for suggestions. The tag on iv_search stores the drawable
 * it shows, and that tag decides which state the next tap on the icon opens. Each state change can
 * also expand or collapse an optional bottom sheet. Views are looked up once, from the
 * constructor.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.ui.search_record.RelatedResultAdapter;
import com.gallerix.lfg.ui.search_record.SearchBean;
import com.gallerix.lfg.uitls.FrescoUtils;
import com.gallerix.lfg.weight.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘输入管理类
 * 1、数字键盘输入
 * 2、清空输入
 * 3、按钮状态管理
 */

public class OfficialNumKeyBoardManager implements View.OnClickListener, TextWatcher {
    private static final String TAG = "OfficialNumKeyBoardMana";
    /**
     * Root view that every view below is looked up in; when it is null, findViews returns early
     * and all view fields stay null.
     */
    View parent;
    /**
     * Its records feed the all-records grid, and it is also handed to the search manager.
     */
    LineBean mLineBean;

    /**
     * Container that is visible in the search and all-records states and hidden only in the banner
     * state.
     */
    View ctl_top_layer;
    View ctl_search;
    RecyclerView rv_records;

    Button btn_number_0;
    Button btn_number_1;
    Button btn_number_2;
    Button btn_number_3;
    Button btn_number_4;
    Button btn_number_5;
    Button btn_number_6;
    Button btn_number_7;
    Button btn_number_8;
    Button btn_number_9;

    /**
     * 输入框 删除按钮
     */
    ImageView iv_clear;
    /**
     * Backspace key, found under R.id.btn_delete.
     */
    ImageView iv_delete;

    /**
     * Built over ctl_search, so the manager looks up its own views inside the search panel only.
     */
    OfficialNumberSearchManager mSearchManager;

    EditText et_search;

    SimpleDraweeView iv_blur_bg;
    /**
     * Kept so that showAllSpotUI and showSearchUI can redraw the blurred background each time the
     * top layer is shown.
     */
    String mBgUrl;

    public BottomSheetBehavior<View> getmBottomSheetBehavior() {
        return mBottomSheetBehavior;
    }

    public void setmBottomSheetBehavior(BottomSheetBehavior<View> mBottomSheetBehavior) {
        this.mBottomSheetBehavior = mBottomSheetBehavior;
    }

    /**
     * Optional; while it is null, the show methods change only visibility and never expand or
     * collapse a sheet.
     */
    private BottomSheetBehavior<View> mBottomSheetBehavior;

    /**
     * When called before the views exist, only the URL is stored, and it is applied on the next
     * showAllSpotUI or showSearchUI.
     */
    public void setBlurBg(String bgUrl) {
        mBgUrl = bgUrl;
        if (iv_blur_bg != null) {
            FrescoUtils.showUrlBlur(iv_blur_bg, mBgUrl, 2, 10);
        }
    }

    /**
     * Toggle icon whose tag always holds the drawable id it was last given: ic_kb_3x means a tap
     * opens the search panel, and ic_layer_3x means a tap opens the all-records grid.
     */
    ImageView iv_search;

    /**
     * Receives the index of a tapped record; it is read when the tap happens, so it can be set
     * after construction.
     */
    OfficialNumberSearchManager.OnSearchResultClickListener mOnSearchResultClickListener;

    public OfficialNumKeyBoardManager(LineBean lineBean, View parent) {
        this.parent = parent;
        this.mLineBean = lineBean;
        findViews();
    }

    /**
     * Each of these ids must exist under parent, because the returned views are used without null
     * checks.
     */
    private void findViews() {
        if (parent == null) {
            return;
        }
//        number key
        btn_number_0 = parent.findViewById(R.id.btn_number_0);
        btn_number_1 = parent.findViewById(R.id.btn_number_1);
        btn_number_2 = parent.findViewById(R.id.btn_number_2);
        btn_number_3 = parent.findViewById(R.id.btn_number_3);
        btn_number_4 = parent.findViewById(R.id.btn_number_4);
        btn_number_5 = parent.findViewById(R.id.btn_number_5);
        btn_number_6 = parent.findViewById(R.id.btn_number_6);
        btn_number_7 = parent.findViewById(R.id.btn_number_7);
        btn_number_8 = parent.findViewById(R.id.btn_number_8);
        btn_number_9 = parent.findViewById(R.id.btn_number_9);

        // All keys share this one listener; onClick tells them apart by view id.
        btn_number_0.setOnClickListener(this);
        btn_number_1.setOnClickListener(this);
        btn_number_2.setOnClickListener(this);
        btn_number_3.setOnClickListener(this);
        btn_number_4.setOnClickListener(this);
        btn_number_5.setOnClickListener(this);
        btn_number_6.setOnClickListener(this);
        btn_number_7.setOnClickListener(this);
        btn_number_8.setOnClickListener(this);
        btn_number_9.setOnClickListener(this);

//        delete
        iv_delete = parent.findViewById(R.id.btn_delete);
        iv_delete.setOnClickListener(this);

//        clear search input
        iv_clear = parent.findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);

//        top_layer
        ctl_top_layer = parent.findViewById(R.id.ctl_top_layer);

        ctl_search = parent.findViewById(R.id.ctl_search);
        ctl_search.setOnClickListener(this);

        iv_blur_bg = parent.findViewById(R.id.iv_blur_bg);
        rv_records = parent.findViewById(R.id.rv_recods);

        et_search = parent.findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);

//        switch search and all spot
        iv_search = parent.findViewById(R.id.iv_search);
        // Tag without an image change: the first tap on the icon therefore opens the all-records
        // grid.
        iv_search.setTag(R.drawable.ic_layer_3x);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxing cast; it works because the tag is set here and again in each of the
                // three show methods.
                int tag = (int) v.getTag();
                switch (tag) {
                    case R.drawable.ic_kb_3x:
                        showSearchUI();
                        break;

                    case R.drawable.ic_layer_3x:
                        showAllSpotUI();
                        break;
                }
            }
        });

//        search manager
        mSearchManager = new OfficialNumberSearchManager(mLineBean, ctl_search);
        initAllList();
    }

    public OfficialNumberSearchManager.OnSearchResultClickListener getOnSearchResultClickListener() {
        return mOnSearchResultClickListener;
    }

    /**
     * Forwarding keeps taps in both the full grid and the search results going to the same
     * listener.
     */
    public void setOnSearchResultClickListener(OfficialNumberSearchManager.OnSearchResultClickListener onSearchResultClickListener) {
        this.mOnSearchResultClickListener = onSearchResultClickListener;
        if (mSearchManager != null) {
            mSearchManager.setOnSearchResultClickListener(mOnSearchResultClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, before the per-id branch. Example: with the text "12", tapping 7
        // opens the search panel and then sets "127".
        showSearchUI();
        switch (v.getId()) {
            case R.id.btn_number_0:
                addNumber(0);
                break;
            case R.id.btn_number_1:
                addNumber(1);
                break;
            case R.id.btn_number_2:
                addNumber(2);
                break;
            case R.id.btn_number_3:
                addNumber(3);
                break;
            case R.id.btn_number_4:
                addNumber(4);
                break;
            case R.id.btn_number_5:
                addNumber(5);
                break;
            case R.id.btn_number_6:
                addNumber(6);
                break;
            case R.id.btn_number_7:
                addNumber(7);
                break;
            case R.id.btn_number_8:
                addNumber(8);
                break;
            case R.id.btn_number_9:
                addNumber(9);
                break;
            case R.id.btn_delete:
                deleteNumber();
                break;
            // showSearchUI has already run above, but showBannerUI runs after it, so the banner
            // state wins.
            case R.id.ctl_search:
                showBannerUI();
                break;
            case R.id.iv_clear:
                // The text watcher sees the empty text, hides the clear icon and runs a suggestion
                // search on "".
                et_search.setText("");
                break;

        }
    }

    /**
     * Wraps each record in a SearchBean that carries its list index, so a tap can report that
     * index. With null or empty records, no layout manager or adapter is set on the grid. Called
     * once, so the spacing decoration is added only once.
     */
    private void initAllList() {
        if (mLineBean == null) {
            return;
        }
        List<RecordBean> allRecords = mLineBean.getRecords();
        if (allRecords == null || allRecords.isEmpty()) {
            return;
        }
//        建立相同的结构
        List<SearchBean> searchBeans = new ArrayList<>();
        for (int i = 0; i < allRecords.size(); i++) {
            searchBeans.add(new SearchBean(allRecords.get(i), i));
        }
        rv_records.addItemDecoration(new GridSpacingItemDecoration(10));
        rv_records.setLayoutManager(new GridLayoutManager(rv_records.getContext(), 3, LinearLayoutManager.VERTICAL, false));
        RelatedResultAdapter adapter = new RelatedResultAdapter(searchBeans, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnSearchResultClickListener != null) {
                    // Rows are built in record order, so the row position equals the record index.
                    mOnSearchResultClickListener.onClick(position);
                }
            }
        });
        rv_records.setAdapter(adapter);
    }

    /**
     * Appends one digit: "" with 5 gives "5", and "12" with 5 gives "125". Each setText call fires
     * afterTextChanged, which starts a suggestion search.
     */
    private void addNumber(int add) {
        String sourceNum = et_search.getEditableText().toString();
        if (TextUtils.isEmpty(sourceNum)) {
            et_search.setText(add + "");
        } else {
            if (!iv_clear.isShown()) {
                iv_clear.setVisibility(View.VISIBLE);
            }
            et_search.setText(sourceNum + add);
        }
    }

    /**
     * Drops the last character: "125" becomes "12", and "5" becomes "". On empty text it returns
     * without setText, so no suggestion search is started.
     */
    private void deleteNumber() {
        String sourceNum = et_search.getEditableText().toString();
        if (TextUtils.isEmpty(sourceNum)) {
            return;
        }
        if (sourceNum.length() > 1) {
            String deleteNum = sourceNum.substring(0, sourceNum.length() - 1);
            et_search.setText(deleteNum);
        } else {
            et_search.setText("");
        }
    }

    /**
     * The manager is null only when findViews returned early.
     */
    private void suggestSearch(String name) {
        if (mSearchManager == null) {
            return;
        }
        mSearchManager.suggestSearch(name);
    }

    /**
     * Delegates an exact lookup, instead of suggestions, to the search manager.
     */
    private void search(String name) {
        if (mSearchManager == null) {
            return;
        }
        mSearchManager.search(name);
    }

    /**
     * Toggles the grid while the top layer stays visible: if the grid is hidden, it hides the
     * search panel and shows the grid, and if the grid is shown, it hides both. The icon switches
     * to the keyboard, so the next tap returns to search.
     */
    public void showAllSpotUI() {
        iv_search.setImageResource(R.drawable.ic_kb_3x);
        iv_search.setTag(R.drawable.ic_kb_3x);
        ctl_top_layer.setVisibility(View.VISIBLE);
//        刷新背景图
        if (iv_blur_bg != null) {
            FrescoUtils.showUrlBlur(iv_blur_bg, mBgUrl, 2, 10);
        }
        // isShown is true only when the view and all of its ancestors are visible.
        if (!rv_records.isShown()) {
//        隐藏搜索布局
            ctl_search.setVisibility(View.GONE);
//            显示所有布局
            rv_records.setVisibility(View.VISIBLE);
        } else {
            if (ctl_search.isShown()) {
//        隐藏搜索布局
                ctl_search.setVisibility(View.GONE);
            }
            rv_records.setVisibility(View.GONE);
        }
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Acts on the panels only when the search panel is not already shown, so repeated digit taps
     * do not toggle anything. It expands the sheet only from the collapsed state.
     */
    public void showSearchUI() {
        iv_search.setImageResource(R.drawable.ic_layer_3x);
        iv_search.setTag(R.drawable.ic_layer_3x);
        ctl_top_layer.setVisibility(View.VISIBLE);
//        刷新背景图
        if (iv_blur_bg != null) {
            FrescoUtils.showUrlBlur(iv_blur_bg, mBgUrl, 2, 10);
        }
//        显示搜索布局
        if (!ctl_search.isShown()) {
            ctl_search.setVisibility(View.VISIBLE);
//        隐藏所有布局
            rv_records.setVisibility(View.GONE);
            if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Hides the top layer and both panels. The icon switches to the keyboard, so the next tap
     * reopens the search panel.
     */
    public void showBannerUI() {
        iv_search.setImageResource(R.drawable.ic_kb_3x);
        iv_search.setTag(R.drawable.ic_kb_3x);
        ctl_top_layer.setVisibility(View.GONE);
//        隐藏搜索布局
        ctl_search.setVisibility(View.GONE);
//        隐藏所有布局
        rv_records.setVisibility(View.GONE);
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Left empty; only afterTextChanged is needed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every text change, including programmatic setText calls. The clear icon is shown
     * only while the text is non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged: " + s.toString());
        if (iv_clear != null) {
            if (TextUtils.isEmpty(s.toString())) {
                if (iv_clear.isShown()) {
                    iv_clear.setVisibility(View.GONE);
                }
            } else {
                if (!iv_clear.isShown()) {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        }
        suggestSearch(s.toString());
    }

    /**
     * False when the views were never found; it is also false while any ancestor of the layer is
     * hidden.
     */
    public boolean isTopLayerShown() {
        if (ctl_top_layer == null) {
            return false;
        }
        return ctl_top_layer.isShown();
    }
}
