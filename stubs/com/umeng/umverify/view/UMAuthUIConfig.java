// Stand-in for UMVerify's UMAuthUIConfig: look of the one-tap sign-in page (the page is not drawn by this stand-in, so the settings are accepted and not kept).
package com.umeng.umverify.view;

/**
 * Every Builder setter drops its arguments and returns the same builder for chaining, and create
 * returns the one empty config made with the builder, so repeated create calls give the same
 * object.
 */
public class UMAuthUIConfig {
    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) {
            return this;
        }

        public Builder setPrivacyState(boolean state) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setCheckBoxHeight(int h) {
            return this;
        }

        public Builder setCheckBoxWidth(int w) {
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            return this;
        }

        public Builder setLogBtnWidth(int w) {
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int m) {
            return this;
        }

        public Builder setLogBtnHeight(int h) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            return this;
        }

        public Builder setSwitchOffsetY(int y) {
            return this;
        }

        public Builder setSwitchAccTextSize(int size) {
            return this;
        }

        public Builder setSwitchAccTextColor(int color) {
            return this;
        }

        public Builder setSwitchAccText(String text) {
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String s) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String s) {
            return this;
        }

        public Builder setWebNavColor(int color) {
            return this;
        }

        public Builder setDialogWidth(int w) {
            return this;
        }

        public Builder setDialogHeight(int h) {
            return this;
        }

        public Builder setScreenOrientation(int o) {
            return this;
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
