package com.garrilix.wifi.view;

/** Gold amount of the reward currently pending on the flow page. */
public class RewardState {
    public static int amount;
}
