package com.garrilix.wifi.bean;

/**
 * Result of a flow-to-gold exchange; type 1..4 tells the view which case it is, msg the error.
 */
public class FlowExchangeBean {
    private int flow;
    private int type;
    private String msg;

    public int getFlow() {
        return flow;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
