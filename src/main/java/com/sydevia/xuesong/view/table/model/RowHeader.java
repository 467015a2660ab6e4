/*
 * Keeps a row id fixed at construction and a label that stays null until setData is called.
 */
package com.sydevia.xuesong.view.table.model;

/**
 * One row header: the row's id and its label, set after construction.
 */
public class RowHeader {
    private String id;
    private String data;

    public RowHeader(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
