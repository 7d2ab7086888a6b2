/*
 * Holds one entry of a list with an int icon, a type, content, a description and an enabled flag.
 * The only constructor takes all five values, so the class has no no-argument constructor.
 */
package com.garrilix.wifi.bean;

/**
 * 描述：医生诊断圆圈列表
 */
public class WiFiSafeRepairBean {

    private int icon; //图标
    private String type; //类型
    private String content; //内容
    private String des; //描述
    private boolean enabled; //状态

    /**
     * The arguments put type first and icon second, unlike the field order; because one is a
     * String and the other an int, swapping them fails to compile instead of assigning the wrong
     * field.
     */
    public WiFiSafeRepairBean(String type, int icon, String content, String des, boolean enabled) {
        this.type = type;
        this.icon = icon;
        this.content = content;
        this.des = des;
        this.enabled = enabled;
    }

    public String getContent() {
        return content;
    }

    public String getDes() {
        return des;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }
}
