/*
 * Holds an ad response as an outer result with code, desc and success, wrapping a nested DataBean
 * with the ad's display and reporting fields. Every member is a plain field behind a getter and
 * setter, with no checks or conversion, so values are exactly what the caller or parser stores. A
 * new instance has null strings, a null DataBean, false flags and a zero sckId until the setters
 * run.
 */
package com.garrilix.wifi.bean;

public class TAAdBean {

    private String code;
    /**
     * Null until setData runs, so callers reading ad fields through getData must handle a missing
     * DataBean.
     */
    private DataBean data;
    private String desc;
    /**
     * Defaults to false, so an instance whose success was never set reads as unsuccessful.
     */
    private boolean success;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class, so it can be created without an outer TAAdBean; the two are linked only
     * through setData.
     */
    public static class DataBean {


        private String activityUrl; //点击连接地址
        private String extDesc;  //简短描述
        private String extTitle; //标题
        private String imageUrl; //大图地址
        private boolean isSdkType;   // 针对sdkAd专属
        private boolean isVisibleOfCloseButton; //是否显示关闭按钮
        private boolean isVisibleOfIcon;    //是否支持显示广告标志
        private String reportClickUrl; //点击时上报地址
        private String reportExposureUrl; //曝光成功上报地址
        /**
         * An int, so when unset it defaults to 0, which looks the same as a stored 0.
         */
        private int sckId; //唯一标识
        /**
         * Kept as one String and not split into width and height; any parsing is left to the
         * caller.
         */
        private String size; //大图尺寸

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getExtDesc() {
            return extDesc;
        }

        public String getExtTitle() {
            return extTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getReportClickUrl() {
            return reportClickUrl;
        }

        public String getReportExposureUrl() {
            return reportExposureUrl;
        }

        public int getSckId() {
            return sckId;
        }

        public String getSize() {
            return size;
        }

        /**
         * The getter adds an is prefix to a field already named isSdkType, giving isIsSdkType,
         * while the setter is setIsSdkType; the two visibility flags below follow the same
         * pattern.
         */
        public boolean isIsSdkType() {
            return isSdkType;
        }

        public boolean isIsVisibleOfCloseButton() {
            return isVisibleOfCloseButton;
        }

        public boolean isIsVisibleOfIcon() {
            return isVisibleOfIcon;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public void setExtDesc(String extDesc) {
            this.extDesc = extDesc;
        }

        public void setExtTitle(String extTitle) {
            this.extTitle = extTitle;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsSdkType(boolean isSdkType) {
            this.isSdkType = isSdkType;
        }

        public void setIsVisibleOfCloseButton(boolean isVisibleOfCloseButton) {
            this.isVisibleOfCloseButton = isVisibleOfCloseButton;
        }

        public void setIsVisibleOfIcon(boolean isVisibleOfIcon) {
            this.isVisibleOfIcon = isVisibleOfIcon;
        }

        public void setReportClickUrl(String reportClickUrl) {
            this.reportClickUrl = reportClickUrl;
        }

        public void setReportExposureUrl(String reportExposureUrl) {
            this.reportExposureUrl = reportExposureUrl;
        }

        public void setSckId(int sckId) {
            this.sckId = sckId;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
