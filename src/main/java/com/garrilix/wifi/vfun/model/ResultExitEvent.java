/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.garrilix.wifi.vfun.model;

public class ResultExitEvent {
}
