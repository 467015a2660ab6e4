/*
 * Supplies the views of a TableView: column headers, row headers, cells and the top-left corner.
 * Each area inflates one layout with a shared inflater. Models are bound by casting them to the
 * matching model and holder types. Every item view-type method returns 0, so each area uses a
 * single holder type. Clicking the corner switches the row-header sort between ascending and
 * descending.
 */
package com.sydevia.xuesong.view.table;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.sort.SortState;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.view.table.holder.CellViewHolder;
import com.sydevia.xuesong.view.table.holder.ColumnHeaderViewHolder;
import com.sydevia.xuesong.view.table.holder.RowHeaderViewHolder;
import com.sydevia.xuesong.view.table.model.Cell;
import com.sydevia.xuesong.view.table.model.ColumnHeader;
import com.sydevia.xuesong.view.table.model.RowHeader;

public class TableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {
    private final LayoutInflater inflater;
    private Context context;
    public TableViewAdapter(Context context ) {
        super(context);
        this.context=context;
        // mContext is inherited from AbstractTableAdapter and is read here after super(context)
        // has run.
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.table_view_column_header_layout, parent, false);

        // Only the column header holder receives the table view; the row header and cell holders
        // get just their layout.
        return new ColumnHeaderViewHolder(layout, getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object object, int position) {
        // The casts assume a ColumnHeader item and a ColumnHeaderViewHolder as built by
        // onCreateColumnHeaderViewHolder. Anything else throws ClassCastException.
        ColumnHeader columnHeader = (ColumnHeader) object;
        ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
        columnHeaderViewHolder.setColumnHeader(columnHeader);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.table_view_row_header_layout, parent, false);
        return new RowHeaderViewHolder(layout);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object object, int position) {

        RowHeader rowHeader = (RowHeader) object;
        RowHeaderViewHolder viewHolder = (RowHeaderViewHolder) holder;
        // String.valueOf accepts any data type and writes "null" for null data rather than
        // throwing.
        viewHolder.rowHeaderTextView.setText(String.valueOf(rowHeader.getData()));
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.table_view_cell_layout, parent, false);
        return new CellViewHolder(layout);
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Object object, int position, int column) {
        Cell cell= (Cell) object;
        CellViewHolder viewHolder=(CellViewHolder)holder;
        // Displaying the cell's content is left to CellViewHolder.setCell; the position and column
        // arguments are not used here.
        viewHolder.setCell(cell);

    }

    @Override
    public View onCreateCornerView() {
        // With a null parent, the root LayoutParams from the XML are not applied and the view is
        // not attached.
        View layout=inflater.inflate(R.layout.table_view_corner_layout,null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //sorting
                if (getTableView().getRowHeaderSortingStatus() != SortState.ASCENDING) {
                    Log.d("TableViewAdapter","Order Ascending");
                    getTableView().sortRowHeader(SortState.ASCENDING);
                } else {
                    Log.d("TableViewAdapter","Order Descending");
                    getTableView().sortRowHeader(SortState.DESCENDING);
                }
            }
        });
        return layout;
    }

    @Override
    public int getColumnHeaderItemViewType(int position) {
        // A constant 0 here, and in the row header and cell methods below, means every item in an
        // area shares one holder type, so the create methods can ignore viewType.
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCellItemViewType(int position) {
        return 0;
    }
}
