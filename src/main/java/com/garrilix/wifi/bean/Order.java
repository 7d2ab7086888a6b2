/*
 * Pairs an order number with a result; the fields are package-private and have no getters.
 */
package com.garrilix.wifi.bean;

public class Order {
    String orderNumber;
    String result;

    public Order(String orderNumber, String result) {
        this.orderNumber = orderNumber;
        this.result = result;
    }
}
