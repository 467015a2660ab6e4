// Stand-in for TableView (com.evrencoskun.tableview): the holder of one column header, row header or
// cell view that an AbstractTableAdapter creates and binds.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
