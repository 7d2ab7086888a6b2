/*
 * Empty marker event; its type alone carries the request.
 */
package com.garrilix.wifi.bean;

public class GetTaskListEvent {
}
