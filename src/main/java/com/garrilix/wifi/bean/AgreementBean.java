package com.garrilix.wifi.bean;

/**
 * User agreement text shown by UserAgreementDialog (parsed from R.string.user_agreement).
 */
public class AgreementBean {
    private String title;
    private String info_guice;
    private String describe;

    public String getTitle() {
        return title;
    }

    public String getInfo_guice() {
        return info_guice;
    }

    public String getDescribe() {
        return describe;
    }
}
