// Stand-in for TableView (com.evrencoskun.tableview): the adapter a TableView is built through. Given
// its items, it lays the table out in its TableView as rows: the corner and the column headers, then
// per row its row header and cells, each column as wide as its widest view; the views come from the
// subclass's create and bind methods.
package com.evrencoskun.tableview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableAdapter<CH, RH, C> {

    protected Context mContext;
    private TableView mTableView;

    public AbstractTableAdapter(Context context) {
        mContext = context;
    }

    public void setTableView(TableView tableView) {
        mTableView = tableView;
    }

    public TableView getTableView() {
        return mTableView;
    }

    /**
     * Shows these items in the TableView (set the adapter on it first). The lists are copied, so the
     * caller may reuse them; cellItems holds one list of cells per row.
     */
    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        if (mTableView == null) {
            return;
        }
        List<CH> columnHeaders = columnHeaderItems != null ? new ArrayList<>(columnHeaderItems) : new ArrayList<CH>();
        List<RH> rowHeaders = rowHeaderItems != null ? new ArrayList<>(rowHeaderItems) : new ArrayList<RH>();
        List<List<C>> cells = cellItems != null ? new ArrayList<>(cellItems) : new ArrayList<List<C>>();

        // Every header and cell view is created and bound here, once per call, and then kept in
        // plain LinearLayouts inside a ScrollView and a HorizontalScrollView. The TableView
        // library instead shows them through RecyclerViews, which create and bind views only as
        // they scroll into view and reuse them.
        Context context = mTableView.getContext();
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);

        LinearLayout headerRow = newRow(context);
        if (!columnHeaders.isEmpty() && !rowHeaders.isEmpty() && !cells.isEmpty()) {
            headerRow.addView(onCreateCornerView());
        } else {
            headerRow.addView(new View(context));
        }
        for (int column = 0; column < columnHeaders.size(); column++) {
            AbstractViewHolder holder = onCreateColumnHeaderViewHolder(headerRow, getColumnHeaderItemViewType(column));
            onBindColumnHeaderViewHolder(holder, columnHeaders.get(column), column);
            headerRow.addView(holder.itemView);
        }
        rows.addView(headerRow);

        for (int row = 0; row < rowHeaders.size(); row++) {
            LinearLayout rowLayout = newRow(context);
            // The TableView restores this order when sorting is undone.
            rowLayout.setTag(row);
            AbstractViewHolder rowHeader = onCreateRowHeaderViewHolder(rowLayout, getRowHeaderItemViewType(row));
            onBindRowHeaderViewHolder(rowHeader, rowHeaders.get(row), row);
            rowLayout.addView(rowHeader.itemView);
            List<C> rowCells = row < cells.size() && cells.get(row) != null ? cells.get(row) : new ArrayList<C>();
            for (int column = 0; column < rowCells.size(); column++) {
                AbstractViewHolder cell = onCreateCellViewHolder(rowLayout, getCellItemViewType(column));
                onBindCellViewHolder(cell, rowCells.get(column), column, row);
                rowLayout.addView(cell.itemView);
            }
            rows.addView(rowLayout);
        }
        alignColumns(rows);

        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(rows);
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal);
        mTableView.removeAllViews();
        mTableView.addView(vertical, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Gives every view of a column the width of the column's widest view, and every view of a row
     * the height of the row's highest view.
     */
    private static void alignColumns(LinearLayout rows) {
        List<Integer> widths = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View view = row.getChildAt(c);
                view.measure(measureSpec(params(view).width), measureSpec(params(view).height));
                if (widths.size() <= c) {
                    widths.add(0);
                }
                widths.set(c, Math.max(widths.get(c), view.getMeasuredWidth()));
            }
        }
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            int height = 0;
            for (int c = 0; c < row.getChildCount(); c++) {
                height = Math.max(height, row.getChildAt(c).getMeasuredHeight());
            }
            for (int c = 0; c < row.getChildCount(); c++) {
                View view = row.getChildAt(c);
                LinearLayout.LayoutParams params = params(view);
                params.width = widths.get(c);
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    private static LinearLayout.LayoutParams params(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            return (LinearLayout.LayoutParams) params;
        }
        LinearLayout.LayoutParams linear = params != null ? new LinearLayout.LayoutParams(params)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(linear);
        return linear;
    }

    private static int measureSpec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel,
                                                      int columnPosition);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel,
                                                   int rowPosition);

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition,
                                              int rowPosition);

    public abstract View onCreateCornerView();

    public abstract int getColumnHeaderItemViewType(int position);

    public abstract int getRowHeaderItemViewType(int position);

    public abstract int getCellItemViewType(int position);
}
