/*
 * RecyclerView adapter that shows one row per data item, one empty-layout row when the list is
 * empty, and two no-network rows when the list is null. getItemCount and getItemViewType pick the
 * row count and kind from the current list, createItemHolder inflates the matching layout, and
 * bindViewHolder passes only real items to the subclass's convert. setData only swaps the
 * reference, so the caller must notify the adapter afterwards.
 */
package com.sydevia.xuesong.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydevia.xuesong.R;

import java.util.List;

/**
 * <p>通用adapter封装，注意重写{@link #convert(BaseViewHolder, Object, int)} 方法：
 * </p>
 *
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter {

    private List<T> data;
    private int itemLayoutId;
    private int emptyLayout;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseAdapter(Context context, List<T> data, int layoutId, int emptyLayout) {
        this.data = data;
        this.itemLayoutId = layoutId;
        this.emptyLayout = emptyLayout;
        inflater = LayoutInflater.from(context);
    }

    /**
     * No notify call is made here, so rows redraw only once the caller notifies the adapter.
     */
    public void setData(List<T> data){
        this.data = data;
    }

    /**
     * View type 0 inflates emptyLayout, 2 the shared no-network layout, and any other value the
     * item layout.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(emptyLayout, parent, false);
            return new BaseViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.layout_nothing_network, parent, false);
            return new BaseViewHolder(view);
        }
        View view = inflater.inflate(itemLayoutId, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder){
            // Placeholder rows never reach convert, because data is null or empty then.
            if (data != null && data.size() != 0){
                convert(holder, data.get(position), position);
            }
        }
    }

    protected abstract void convert(BaseViewHolder holder, T data, int position);

    @Override
    public int getItemCount() {
        // For example, 3 items give 3 rows of type 1, an empty list gives 1 row of type 0, and a
        // null list gives 2 rows of type 2.
        if (data != null) {
            return data.size() == 0 ? 1 : data.size();
        }
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (data != null) {
            return data.size() == 0 ? 0 : 1;
        }
        return 2;
    }
}
