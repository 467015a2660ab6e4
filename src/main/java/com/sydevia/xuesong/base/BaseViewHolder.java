/*
 * Row holder for BaseAdapter that caches child views by id and reports row clicks and long clicks
 * to one OnItemClickListener. The constructor listens on the item view, setChildClickListener adds
 * child views, and each click forwards the current adapter position together with the clicked
 * view.
 */
package com.sydevia.xuesong.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private SparseArray<View> views;
    private OnItemClickListener listener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        views = new SparseArray<>();
    }

    /**
     * The first lookup of an id searches the item view and caches the result; the unchecked cast
     * means a wrong target type fails with ClassCastException at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Child clicks reach the same onClick as row clicks, so the listener tells them apart by the
     * view argument.
     */
    public void setChildClickListener(int viewId) {
        itemView.findViewById(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the row is being removed
        // or its layout is pending.
        if (this.listener != null) listener.onItemClick(getAdapterPosition(), v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.listener != null) listener.onItemLongClick(getAdapterPosition(), v);
        // Returning false reports the long click as not consumed.
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);

        void onItemLongClick(int position, View view);
    }
}
