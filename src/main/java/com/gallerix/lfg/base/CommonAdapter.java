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
     * When set, each row gets its own full-span copy of these params, so each row fills the
     * staggered grid width.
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
        // One listener for all rows. The position comes from the holder tagged in onBindViewHolder.
        itemView.setOnClickListener(this);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        convert((CommonViewHolder) holder, mData.get(position), position);
        if (layoutParams != null) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
        // The row's holder, so onClick reads the row's current adapter position.
        holder.itemView.setTag(holder);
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
                // The adapter position follows rows removed or inserted since the last bind; it is
                // NO_POSITION while the tapped row itself is being removed.
                int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position, getItem(position));
                }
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
