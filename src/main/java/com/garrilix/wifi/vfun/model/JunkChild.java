/*
 * Holds one junk entry's package, name, icon, size, type and path, all fixed by the constructor.
 * Only the checked flag can change afterwards, through setChecked. The entry keeps its icon as a
 * Drawable object.
 */
package com.garrilix.wifi.vfun.model;

import android.graphics.drawable.Drawable;

/**
 * One junk entry: an app cache (type 1, path null) or a file (path set).
 */
public class JunkChild {
    private String packageName;
    private String name;
    private Drawable icon;
    private long size;
    private int type;
    private String path;
    /**
     * Starts from the constructor argument and is the only field with a setter.
     */
    private boolean checked;

    public JunkChild(String packageName, String name, Drawable icon, long size, int type, String path, boolean checked) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.size = size;
        this.type = type;
        this.path = path;
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
