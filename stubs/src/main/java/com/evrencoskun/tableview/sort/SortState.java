// Stand-in for TableView (com.evrencoskun.tableview): how the rows of a TableView are sorted.
package com.evrencoskun.tableview.sort;

public enum SortState {
    UNSORTED,
    ASCENDING,
    DESCENDING
}
