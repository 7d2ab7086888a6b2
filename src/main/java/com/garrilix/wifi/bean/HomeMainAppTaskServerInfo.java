package com.garrilix.wifi.bean;

/**
 * Entry of already_use_app_list; no field of it is read.
 */
public class HomeMainAppTaskServerInfo {
}
