/*
 * Read-only WeChat profile with openid, unionid, nickname, headimgurl, an int sex code, province
 * and city; there is no constructor and no setter.
 */
package com.garrilix.wifi.bean;

/**
 * WeChat user info of the OAuth reply.
 */
public class WechatBean {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * Stored as a plain int code; this class gives its values no meaning.
     */
    private int sex;
    private String province;
    private String city;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
