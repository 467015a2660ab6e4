/*
 * Keeps a column id and a value of any type; only the value has a getter.
 */
package com.sydevia.xuesong.view.table.model;

/**
 * One table cell: the id of its column and the value shown.
 */
public class Cell {
    private String id;
    private Object data;

    public Cell(String id, Object data) {
        this.id = id;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
