/*
 * Finds the row header's TextView once and exposes it as a public final field; nothing here sets
 * text, so a reused holder keeps its last label until the adapter changes it.
 */
package com.sydevia.xuesong.view.table.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.sydevia.xuesong.R;

/**
 * Holds a row header's text view; the adapter sets its text.
 */
public class RowHeaderViewHolder extends AbstractViewHolder {
    public final TextView rowHeaderTextView;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        rowHeaderTextView = (TextView) itemView.findViewById(R.id.row_header_textview);
    }
}
