/*
 * Binds a Cell to the cell_data TextView of a table cell view; String.valueOf turns any data into
 * text, so a null value shows as "null".
 */
package com.sydevia.xuesong.view.table.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.view.table.model.Cell;

/**
 * Shows a cell's value as text.
 */
public class CellViewHolder extends AbstractViewHolder {
    private final TextView cellTextView;

    public CellViewHolder(View itemView) {
        super(itemView);
        cellTextView = (TextView) itemView.findViewById(R.id.cell_data);
    }

    public void setCell(Cell cell) {
        cellTextView.setText(String.valueOf(cell.getData()));
    }
}
