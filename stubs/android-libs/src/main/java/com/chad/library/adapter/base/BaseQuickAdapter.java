// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a RecyclerView
// adapter over a list, inflating one item layout, with header, footer and empty views, a scale-in
// load animation, and item / item-child click listeners that receive data positions.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int SCALEIN = 0x00000002;
    private static final int HEADER = 0x10000000, FOOTER = 0x20000000, EMPTY = 0x30000000;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private final List<View> mHeaders = new ArrayList<>(), mFooters = new ArrayList<>();
    private View mEmptyView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private boolean mAnimate;
    private int mLastAnimated = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list (kept by reference; null means empty). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLastAnimated = -1;
        notifyDataSetChanged();
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        changed(position, true);
    }

    public void addData(T data) {
        mData.add(data);
        changed(mData.size() - 1, true);
    }

    public void remove(int position) {
        mData.remove(position);
        changed(position, false);
    }

    private void changed(int position, boolean inserted) {
        if (mEmptyView != null) notifyDataSetChanged(); // the empty row may come or go
        else if (inserted) notifyItemInserted(position + mHeaders.size());
        else notifyItemRemoved(position + mHeaders.size());
    }

    public int addHeaderView(View header) {
        // Each header gets a row of its own in this stub, so data positions shift by the header
        // count; the library puts all headers into one LinearLayout that forms a single row.
        mHeaders.add(header);
        notifyDataSetChanged();
        return mHeaders.size() - 1;
    }

    public int addFooterView(View footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
        return mFooters.size() - 1;
    }

    /** Shown as the only data row while the list is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /** Data rows scale in the first time they are shown. */
    public void openLoadAnimation(int animationType) {
        // animationType is ignored in this stub, which always scales rows in from half size; the
        // library picks among alpha, scale and slide-in animations by this type.
        mAnimate = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    private int dataRows() {
        return mData.isEmpty() && mEmptyView != null ? 1 : mData.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + dataRows() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaders.size(), rows = dataRows();
        if (position < headers) return HEADER + position;
        if (position < headers + rows) return mData.isEmpty() ? EMPTY : 0;
        return FOOTER + position - headers - rows;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View special = viewType == EMPTY ? mEmptyView : viewType >= FOOTER ? mFooters.get(viewType - FOOTER)
                : viewType >= HEADER ? mHeaders.get(viewType - HEADER) : null;
        if (special != null) {
            // Boxed so a GONE header takes no room; taken from an earlier box if it had one.
            if (special.getParent() != null) ((ViewGroup) special.getParent()).removeView(special);
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            box.addView(special);
            return (K) new BaseViewHolder(box);
        }
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.mAdapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - mHeaders.size();
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    void onChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition() - mHeaders.size();
        if (mOnItemChildClickListener != null && position >= 0) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == 0) convert(holder, mData.get(position - mHeaders.size()));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimate && holder.getItemViewType() == 0 && position > mLastAnimated) {
            mLastAnimated = position;
            View view = holder.itemView;
            view.setScaleX(0.5f);
            view.setScaleY(0.5f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        }
    }
}
