/*
 * Models a two-level list result: an outer list of SafeDataBean groups, each with a title, button
 * text and its own list of SafeListBean items, plus an int position. Each item holds a name, a
 * boolean status, an int loadTime and a status text. All members are plain fields with no
 * validation, and the lists stay null until set, so callers walking data and then each group's
 * list must check both levels.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * 描述：wifi 列表查询安全
 */
public class WiFiSafeBean {

    private List<SafeDataBean> data;
    /**
     * Nothing here links this value to data; it is only stored and returned.
     */
    private int position;

    public List<SafeDataBean> getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setData(List<SafeDataBean> data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static class SafeDataBean {
        private List<SafeListBean> list;
        private String title;
        private String btn_text;

        public String getBtn_text() {
            return btn_text;
        }

        public List<SafeListBean> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public void setBtn_text(String btn_text) {
            this.btn_text = btn_text;
        }

        public void setList(List<SafeListBean> list) {
            this.list = list;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class SafeListBean {
        private String name;
        private boolean status;
        /**
         * An int with no unit given in this code; it defaults to 0.
         */
        private int loadTime;
        private String status_text;

        public int getLoadTime() {
            return loadTime;
        }

        public String getName() {
            return name;
        }

        public String getStatus_text() {
            return status_text;
        }

        public boolean isStatus() {
            return status;
        }

        public void setLoadTime(int loadTime) {
            this.loadTime = loadTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }
    }
}
