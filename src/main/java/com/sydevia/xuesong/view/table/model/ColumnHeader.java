/*
 * Keeps a column id and its heading text, both fixed at construction; only the text has a getter.
 */
package com.sydevia.xuesong.view.table.model;

/**
 * One column header: the column's id and its heading text.
 */
public class ColumnHeader {
    private String id;
    private String data;

    public ColumnHeader(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
