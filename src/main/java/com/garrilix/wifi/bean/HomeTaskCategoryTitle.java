/*
 * Category header data: a text, an icon URL and a setIcon flag. The flag and iconUrl are
 * independent, so setIcon can be true while iconUrl is null.
 */
package com.garrilix.wifi.bean;

public class HomeTaskCategoryTitle {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String text;
        private String iconUrl;
        private boolean setIcon;

        public String getText() {
            return text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isSetIcon() {
            return setIcon;
        }
    }
}
