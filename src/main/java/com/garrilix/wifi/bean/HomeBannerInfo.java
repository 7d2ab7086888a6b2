/*
 * Banner row data nested as data.list, with a photo and a url in each entry. getData and getList
 * may each return null, so check both levels before iterating.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Home list row: banner.
 */
public class HomeBannerInfo {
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
            private String photo;
            private String url;

            public String getPhoto() {
                return photo;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
