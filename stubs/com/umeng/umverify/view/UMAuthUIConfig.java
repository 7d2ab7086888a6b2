// Stand-in for UMVerify's UMAuthUIConfig: look of the one-tap sign-in page (kept as given; the page is not drawn by this stand-in).
package com.umeng.umverify.view;

import android.os.Bundle;

public class UMAuthUIConfig {
    private final Bundle values = new Bundle();

    /** The settings by setter name. */
    public Bundle getValues() {
        return values;
    }

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            config.values.putString("setAppPrivacyOne", String.valueOf(java.util.Arrays.asList((Object) name, (Object) url)));
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.values.putString("setAppPrivacyTwo", String.valueOf(java.util.Arrays.asList((Object) name, (Object) url)));
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) {
            config.values.putString("setAppPrivacyColor", String.valueOf(java.util.Arrays.asList((Object) base, (Object) color)));
            return this;
        }

        public Builder setPrivacyState(boolean state) {
            config.values.putString("setPrivacyState", String.valueOf(java.util.Arrays.asList((Object) state)));
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            config.values.putString("setCheckboxHidden", String.valueOf(java.util.Arrays.asList((Object) hidden)));
            return this;
        }

        public Builder setCheckBoxHeight(int h) {
            config.values.putString("setCheckBoxHeight", String.valueOf(java.util.Arrays.asList((Object) h)));
            return this;
        }

        public Builder setCheckBoxWidth(int w) {
            config.values.putString("setCheckBoxWidth", String.valueOf(java.util.Arrays.asList((Object) w)));
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            config.values.putString("setNavHidden", String.valueOf(java.util.Arrays.asList((Object) hidden)));
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            config.values.putString("setNavReturnHidden", String.valueOf(java.util.Arrays.asList((Object) hidden)));
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            config.values.putString("setDialogBottom", String.valueOf(java.util.Arrays.asList((Object) bottom)));
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            config.values.putString("setNumFieldOffsetY", String.valueOf(java.util.Arrays.asList((Object) y)));
            return this;
        }

        public Builder setNumberSize(int size) {
            config.values.putString("setNumberSize", String.valueOf(java.util.Arrays.asList((Object) size)));
            return this;
        }

        public Builder setNavTextColor(int color) {
            config.values.putString("setNavTextColor", String.valueOf(java.util.Arrays.asList((Object) color)));
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            config.values.putString("setSloganOffsetY", String.valueOf(java.util.Arrays.asList((Object) y)));
            return this;
        }

        public Builder setSloganTextSize(int size) {
            config.values.putString("setSloganTextSize", String.valueOf(java.util.Arrays.asList((Object) size)));
            return this;
        }

        public Builder setSloganTextColor(int color) {
            config.values.putString("setSloganTextColor", String.valueOf(java.util.Arrays.asList((Object) color)));
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            config.values.putString("setLogBtnOffsetY", String.valueOf(java.util.Arrays.asList((Object) y)));
            return this;
        }

        public Builder setLogBtnWidth(int w) {
            config.values.putString("setLogBtnWidth", String.valueOf(java.util.Arrays.asList((Object) w)));
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int m) {
            config.values.putString("setLogBtnMarginLeftAndRight", String.valueOf(java.util.Arrays.asList((Object) m)));
            return this;
        }

        public Builder setLogBtnHeight(int h) {
            config.values.putString("setLogBtnHeight", String.valueOf(java.util.Arrays.asList((Object) h)));
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.values.putString("setLogBtnTextSize", String.valueOf(java.util.Arrays.asList((Object) size)));
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.values.putString("setLogBtnText", String.valueOf(java.util.Arrays.asList((Object) text)));
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            config.values.putString("setLogBtnBackgroundPath", String.valueOf(java.util.Arrays.asList((Object) path)));
            return this;
        }

        public Builder setSwitchOffsetY(int y) {
            config.values.putString("setSwitchOffsetY", String.valueOf(java.util.Arrays.asList((Object) y)));
            return this;
        }

        public Builder setSwitchAccTextSize(int size) {
            config.values.putString("setSwitchAccTextSize", String.valueOf(java.util.Arrays.asList((Object) size)));
            return this;
        }

        public Builder setSwitchAccTextColor(int color) {
            config.values.putString("setSwitchAccTextColor", String.valueOf(java.util.Arrays.asList((Object) color)));
            return this;
        }

        public Builder setSwitchAccText(String text) {
            config.values.putString("setSwitchAccText", String.valueOf(java.util.Arrays.asList((Object) text)));
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            config.values.putString("setPageBackgroundPath", String.valueOf(java.util.Arrays.asList((Object) path)));
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            config.values.putString("setAuthPageActIn", String.valueOf(java.util.Arrays.asList((Object) in, (Object) out)));
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            config.values.putString("setAuthPageActOut", String.valueOf(java.util.Arrays.asList((Object) in, (Object) out)));
            return this;
        }

        public Builder setVendorPrivacyPrefix(String s) {
            config.values.putString("setVendorPrivacyPrefix", String.valueOf(java.util.Arrays.asList((Object) s)));
            return this;
        }

        public Builder setVendorPrivacySuffix(String s) {
            config.values.putString("setVendorPrivacySuffix", String.valueOf(java.util.Arrays.asList((Object) s)));
            return this;
        }

        public Builder setWebNavColor(int color) {
            config.values.putString("setWebNavColor", String.valueOf(java.util.Arrays.asList((Object) color)));
            return this;
        }

        public Builder setDialogWidth(int w) {
            config.values.putString("setDialogWidth", String.valueOf(java.util.Arrays.asList((Object) w)));
            return this;
        }

        public Builder setDialogHeight(int h) {
            config.values.putString("setDialogHeight", String.valueOf(java.util.Arrays.asList((Object) h)));
            return this;
        }

        public Builder setScreenOrientation(int o) {
            config.values.putString("setScreenOrientation", String.valueOf(java.util.Arrays.asList((Object) o)));
            return this;
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
