/*
 * Empty marker event with no payload; only its type matters.
 */
package com.garrilix.wifi.bean;

public class FloatWindowEvent {
}
