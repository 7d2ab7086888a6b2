/*
 * Tool image row nested as data.list; each entry has an id, an image src, a url and a showGuide
 * flag, all read-only here. showGuide reads true only when the loaded data sets it.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeToolImageTask {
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
            /**
             * id is a String, so compare ids with equals, not ==.
             */
            private String id;
            private String src;
            private String url;
            private boolean showGuide;

            public String getId() {
                return id;
            }

            public String getSrc() {
                return src;
            }

            public String getUrl() {
                return url;
            }

            public boolean isShowGuide() {
                return showGuide;
            }
        }
    }
}
