// Stand-in for TableView (com.evrencoskun.tableview): a plain scrolling table whose corner, column
// headers, row headers and cells its AbstractTableAdapter lays out; sortRowHeader reorders the rows
// (row header and cells together) by the text their row header shows.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.sort.SortState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TableView extends FrameLayout {

    private SortState mRowHeaderSortState = SortState.UNSORTED;

    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter lays the table out once it is given its items; its rows start unsorted.
     */
    public <CH, RH, C> void setAdapter(AbstractTableAdapter<CH, RH, C> tableAdapter) {
        mRowHeaderSortState = SortState.UNSORTED;
        tableAdapter.setTableView(this);
    }

    public SortState getRowHeaderSortingStatus() {
        return mRowHeaderSortState;
    }

    /**
     * Orders the rows by their row header's text, ascending or descending, or back to the adapter's
     * order for UNSORTED.
     */
    public void sortRowHeader(final SortState sortState) {
        mRowHeaderSortState = sortState;
        // The adapter's layout: scroll view, horizontal scroll view, then the rows, the first of
        // them the column headers.
        if (getChildCount() == 0) {
            return;
        }
        LinearLayout rows = (LinearLayout) ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0)).getChildAt(0);
        List<View> dataRows = new ArrayList<>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            dataRows.add(rows.getChildAt(i));
        }
        Collections.sort(dataRows, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                if (sortState == SortState.UNSORTED) {
                    return ((Integer) a.getTag()).compareTo((Integer) b.getTag());
                }
                // Rows are compared by the text their row header's first TextView shows, using
                // String.compareTo, so case matters and "10" sorts before "9"; the TableView
                // library instead compares the row header items themselves through its
                // sortable-model interface.
                int order = shownText(((ViewGroup) a).getChildAt(0)).compareTo(shownText(((ViewGroup) b).getChildAt(0)));
                return sortState == SortState.DESCENDING ? -order : order;
            }
        });
        rows.removeViews(1, dataRows.size());
        for (View row : dataRows) {
            rows.addView(row);
        }
    }

    /**
     * The text of the first TextView in view, or "".
     */
    private static String shownText(View view) {
        TextView textView = firstTextView(view);
        return textView != null ? textView.getText().toString() : "";
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = firstTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }
}
