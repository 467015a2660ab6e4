/*
 * Holds a name and a selected flag behind plain getters and setters; the no-argument constructor
 * leaves name null and selected false, while the other sets only the name.
 */
package com.sydevia.xuesong.base;

/**
 * A named item that can be ticked in a list; SpUtil stores lists of it as JSON.
 */
public class SelectableItem {
    private String name;
    private boolean selected;

    public SelectableItem() {
    }

    public SelectableItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
