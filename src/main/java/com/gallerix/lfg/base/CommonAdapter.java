package com.gallerix.lfg.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout RecyclerView adapter. The adapter is also the click listener of every row and
 * finds the item through the row's position tag.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Holds its own copy of the data. Constructor lists and refreshData lists are copied, not
     * kept.
     */
    private ArrayList<T> mData;

    private int layout;

    /**
     * When set, the same params object is applied to every row and made full-span, so each row
     * fills the staggered grid width.
     */
    private StaggeredGridLayoutManager.LayoutParams layoutParams;


    public CommonAdapter(int layout) {
        this.mData = new ArrayList<>();
        this.layout = layout;
    }

    public CommonAdapter(int layout, List<T> list) {
        this.mData = new ArrayList<>();
        this.layout = layout;
        mData.addAll(list);
    }

    public void setLayoutParams(StaggeredGridLayoutManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public ArrayList<T> getmData() {
        return mData;
    }

    /**
     * 在RecyclerView里面添加事件监听
     * <p>
     * 1、我们必须实现View.OnClickListener
     * 2、我们必须实现onClick()方法
     * 3、在该方法中，我们调用了onItemClickListener()去调用接口中的onItemClick去进行实现
     * 4、我们必须对监听事件进行初始化
     * 5、我们在onCreateViewHolder()中加入      itemView.setOnClickListener(this);
     * 6、最后调用setOnItemClickListener()即可完成监听事件的实现
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // One listener for all rows. The position comes from the tag set in onBindViewHolder.
        itemView.setOnClickListener(this);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        convert((CommonViewHolder) holder, mData.get(position), position);
        if (layoutParams != null) {
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
        // Set on every bind, so recycled views report the position they were last bound to.
        holder.itemView.setTag(position);
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void refreshData(List<T> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            if (v.getTag() != null) {
                // The tag is the position from the last bind; if rows were removed since then,
                // getItem can be past the end.
                mOnItemClickListener.onItemClick(v, (int) v.getTag(), getItem((int) v.getTag()));
            } else {
                // Only reached if a row was clicked before it was bound.
                Toast.makeText(v.getContext(), "未设置Position", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 具备RecyclerView中addOnItemTouchListener方法中实现的类似的功能
     */
    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(View view, int position, T object);
    }

    private OnRecyclerViewItemClickListener<T> mOnItemClickListener = null;

    /**
     * Raw type, so a listener for a different item type is accepted without a compile error.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
