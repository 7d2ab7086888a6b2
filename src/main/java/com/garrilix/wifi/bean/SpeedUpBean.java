/*
 * List row holding a title, a des string and a loading flag. Title and des are fixed by the
 * constructor, while setLoading can flip the flag later on the same object.
 */
package com.garrilix.wifi.bean;

public class SpeedUpBean {
    private String title;
    private String des;
    private boolean loading;

    public SpeedUpBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
