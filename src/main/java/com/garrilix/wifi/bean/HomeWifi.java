package com.garrilix.wifi.bean;

/**
 * Fixed row of the WiFi tools; carries nothing.
 */
public class HomeWifi {
}
