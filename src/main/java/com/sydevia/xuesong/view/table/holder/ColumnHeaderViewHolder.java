/*
 * Looks up the header's TextView once at construction and writes the header text into it on each
 * bind; TextView shows a null text as empty.
 */
package com.sydevia.xuesong.view.table.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.view.table.model.ColumnHeader;

/**
 * Shows a column header's text. A plain header needs nothing from the table.
 */
public class ColumnHeaderViewHolder extends AbstractViewHolder {
    private final TextView columnHeaderTextView;

    public ColumnHeaderViewHolder(View itemView, TableView tableView) {
        super(itemView);
        columnHeaderTextView = (TextView) itemView.findViewById(R.id.column_header_textView);
    }

    public void setColumnHeader(ColumnHeader columnHeader) {
        // Holders are reused, so every bind overwrites the text left by the previous header.
        columnHeaderTextView.setText(columnHeader.getData());
    }
}
