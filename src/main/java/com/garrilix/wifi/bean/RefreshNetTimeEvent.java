/*
 * A marker type with no fields; only its class carries meaning.
 */
package com.garrilix.wifi.bean;

public class RefreshNetTimeEvent {
}
