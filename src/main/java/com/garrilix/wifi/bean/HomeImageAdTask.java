/*
 * Row of image ads nested as data.list; each entry has an icon, a text and a url string. No field
 * is assigned inside the class, so any level can be null, and code walking getData().getList()
 * must guard each step.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeImageAdTask {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String icon;
            private String text;
            private String url;

            public String getIcon() {
                return icon;
            }

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
