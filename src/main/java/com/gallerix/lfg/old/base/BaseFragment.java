package com.gallerix.lfg.old.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerix.lfg.R;
import com.gallerix.lfg.uitls.StatusBarUtilKt;

/**
 * The older screens' fragment: a title bar (back, title, menu icon and menu text) over the view
 * from loadView, with a loading overlay and a no-data text on top of it. The title bar is bound
 * before findView, then setListener and initData run.
 */
public abstract class BaseFragment extends Fragment {

    private View mTitleParent;
    private ImageView mBackBtn;
    private TextView mTitleTV;
    private ImageView mMenuBtn;
    private TextView mMenuTv;
    private View mLoading;
    private View mNoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View parent = inflater.inflate(R.layout.old_fragment_base, container, false);
        mTitleParent = parent.findViewById(R.id.rl_old_title);
        mBackBtn = parent.findViewById(R.id.iv_old_back);
        mTitleTV = parent.findViewById(R.id.tv_old_title);
        mMenuBtn = parent.findViewById(R.id.iv_old_menu);
        mMenuTv = parent.findViewById(R.id.tv_old_menu);
        mLoading = parent.findViewById(R.id.fl_old_loading);
        mNoData = parent.findViewById(R.id.tv_old_no_data);
        // Style 3: no title bar, the page draws its own.
        if (initParentUIStyle() == 3) {
            mTitleParent.setVisibility(View.GONE);
        } else {
            // Styles other than 3 keep the bar and grow it under the status bar.
            resizeTitleBar(mTitleParent);
        }
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ViewGroup content = parent.findViewById(R.id.fl_old_content);
        // loadView may return null. Nothing is added then, and findView gets null.
        View view = loadView(inflater, content);
        if (view != null) content.addView(view);
        // findView runs after the title bar is bound, so pages can use the title getters there.
        findView(view);
        setListener();
        initData();
        return parent;
    }

    /**
     * 4: with the title bar; 3: without it.
     */
    public abstract int initParentUIStyle();

    public abstract View loadView(LayoutInflater inflater, ViewGroup container);

    public abstract void findView(View view);

    public abstract void setListener();

    public abstract void initData();

    /**
     * Grows the bar by the status bar height, which the activity draws over from API 19.
     */
    public void resizeTitleBar(View view) {
        // Below API 19 the bar keeps its laid-out size.
        if (Build.VERSION.SDK_INT < 19) return;
        int h = StatusBarUtilKt.getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows, because wrap_content and match_parent are negative. For
        // example, a 48dp bar with a 24dp status bar becomes 72dp with 24dp more top padding.
        if (lp != null && lp.height > 0) lp.height += h;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h, view.getPaddingRight(), view.getPaddingBottom());
    }

    public ImageView getmBackBtn() {
        return mBackBtn;
    }

    public View getTitlePrarent() {
        return mTitleParent;
    }

    public TextView getTitleTV() {
        return mTitleTV;
    }

    public ImageView getMenuBtn() {
        return mMenuBtn;
    }

    public TextView getMenuTv() {
        return mMenuTv;
    }

    /**
     * The loading pairs share one overlay, so a page may show it with one and hide it with the
     * other. A new load also takes down an earlier no-data text.
     */
    public void showLoadingView() {
        mNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        mLoading.setVisibility(View.GONE);
    }

    /**
     * Same overlay as showLoadingView, so either pair shows and hides it.
     */
    public void showLoadingNoBack() {
        showLoadingView();
    }

    public void hideLoadingNoBack() {
        hideLoadingView();
    }

    /**
     * The text stays until the next showLoadingView. The loading overlay is not hidden here.
     */
    public void onNoData() {
        mNoData.setVisibility(View.VISIBLE);
    }
}
