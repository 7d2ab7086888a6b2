/*
 * Image row that keeps an int position next to data.list, whose entries are src and url pairs.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeImageTask {
    private DataBean data;
    /**
     * The position sits on the outer object rather than on the entries, so one value applies to
     * the whole row; it reads 0 when absent.
     */
    private int position;

    public DataBean getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String src;
            private String url;

            public String getSrc() {
                return src;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
