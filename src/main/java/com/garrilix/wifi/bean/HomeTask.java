/*
 * Task list row nested as data.list. Each ListBean describes one task: display strings, a task id,
 * reward gold and icon, counters and layout flags. Setters exist only for btnContent, countdown,
 * hasGotStepRed, first and hideDivider, so these are the only values code can change after
 * loading; the rest stay as filled.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeTask {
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
            private String title;
            private String content;
            private String icon;
            private String url;
            private String task_id;
            /**
             * rewardGold is a String, so adding it up requires parsing.
             */
            private String rewardGold;
            private String rewardIcon;
            private String btnContent;
            private int viewTime;
            /**
             * times and maxTimes are ints that read 0 when absent; for example, times 2 with
             * maxTimes 5 makes times < maxTimes true, while 0 and 0 makes it false.
             */
            private int times;
            private int maxTimes;
            /**
             * The setter makes countdown changeable in place, for example from 30 to 29 via
             * setCountdown(getCountdown() - 1); nothing stops it from going below 0.
             */
            private int countdown;
            private boolean hasGotStepRed;
            private boolean first;
            /**
             * last has no setter, unlike first and hideDivider, so code cannot reset it.
             */
            private boolean last;
            private boolean hideDivider;
            /**
             * apkPackagename, content2 and todaySteps are read-only; todaySteps reads 0 when
             * absent.
             */
            private String apkPackagename;
            private String content2;
            private int todaySteps;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            public String getTask_id() {
                return task_id;
            }

            public String getRewardGold() {
                return rewardGold;
            }

            public String getRewardIcon() {
                return rewardIcon;
            }

            public String getBtnContent() {
                return btnContent;
            }

            /**
             * Stores the label as given, null included, and replaces the loaded value.
             */
            public void setBtnContent(String btnContent) {
                this.btnContent = btnContent;
            }

            public int getViewTime() {
                return viewTime;
            }

            public int getTimes() {
                return times;
            }

            public int getMaxTimes() {
                return maxTimes;
            }

            public int getCountdown() {
                return countdown;
            }

            /**
             * Accepts any int, including negative values.
             */
            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public boolean isHasGotStepRed() {
                return hasGotStepRed;
            }

            /**
             * Overwrites the loaded flag with no check.
             */
            public void setHasGotStepRed(boolean hasGotStepRed) {
                this.hasGotStepRed = hasGotStepRed;
            }

            public boolean isFirst() {
                return first;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }

            public boolean isLast() {
                return last;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public String getApkPackagename() {
                return apkPackagename;
            }

            public String getContent2() {
                return content2;
            }

            public int getTodaySteps() {
                return todaySteps;
            }
        }
    }
}
