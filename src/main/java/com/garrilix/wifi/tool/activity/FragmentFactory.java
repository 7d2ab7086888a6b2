/*
 * Maps a string id to a new instance of one of five fragment classes and can attach an argument
 * bundle to it. ToolFragmentActivity calls it with the id and bundle it reads from its launching
 * intent.
 */
package com.garrilix.wifi.tool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import unnamed.SetMobileFlowFragment;
import unnamed.NetToolFragment;
import unnamed.SpeedTestFragment;
import unnamed.SpeedUpFragment;
import unnamed.TrafficRankFragment2;

public class FragmentFactory {

    public static Fragment create(String fragmentId, Bundle args) {
        Fragment fragment = null;
        // fragmentId must not be null, because a switch on a null String throws
        // NullPointerException. An id that matches no case leaves fragment null, and null is what
        // gets returned.
        switch (fragmentId) {
            case "F_SET_MOB":
                fragment = new SetMobileFlowFragment();
                break;

            case "F_TRAFFIC_RANK":
                fragment = new TrafficRankFragment2();
                break;

            case "F_SPEED_NET":
                fragment = new SpeedTestFragment();
                break;

            case "F_SPEED_UP":
                fragment = new SpeedUpFragment();
                break;

            case "F_CENG":
                fragment = new NetToolFragment();
                break;
            default:
        }

        if (fragment != null && args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

}
