/*
 * Feature list row nested as data.list. Each ListBean holds display strings, two link strings, a
 * version and two layout flags. Every field except version has a setter, so entries can be built
 * or adjusted in code.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMeFeatures {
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
            private String text;
            private String notice;
            private String url;
            /**
             * url and h5Url are independent; setting one leaves the other unchanged.
             */
            private String h5Url;
            /**
             * first and hideDivider read false unless set.
             */
            private boolean first;
            private boolean hideDivider;
            /**
             * version has no setter, so it keeps the loaded value or null.
             */
            private String version;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public boolean isFirst() {
                return first;
            }

            /**
             * The setter stores the value as given; nothing ensures that only one entry is marked
             * first.
             */
            public void setFirst(boolean first) {
                this.first = first;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public String getVersion() {
                return version;
            }
        }
    }
}
