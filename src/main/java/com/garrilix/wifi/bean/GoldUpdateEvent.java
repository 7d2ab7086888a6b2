/*
 * Empty marker event; it carries no data.
 */
package com.garrilix.wifi.bean;

public class GoldUpdateEvent {
}
