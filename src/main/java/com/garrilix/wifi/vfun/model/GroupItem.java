/*
 * A titled group of junk entries with a type, a total size and a checked flag; all are set through
 * setters after construction.
 */
package com.garrilix.wifi.vfun.model;

import java.util.List;

/**
 * A group of junk files in the clean list.
 */
public class GroupItem {
    private String title;
    private int type;
    private long size;
    private boolean checked;
    /**
     * Null until setChildren is called.
     */
    private List<JunkChild> children;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<JunkChild> getChildren() {
        return children;
    }

    public void setChildren(List<JunkChild> children) {
        this.children = children;
    }

/**
 * Returns the title set by setTitle; there is no separate name field.
 */
public String getName() {
    return title;
}
}
