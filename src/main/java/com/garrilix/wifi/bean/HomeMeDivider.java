package com.garrilix.wifi.bean;

/**
 * Divider row; carries nothing.
 */
public class HomeMeDivider {
}
