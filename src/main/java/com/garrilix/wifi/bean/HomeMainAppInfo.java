package com.garrilix.wifi.bean;

/**
 * use_app_list of the home data; no field of it is read.
 */
public class HomeMainAppInfo {
}
