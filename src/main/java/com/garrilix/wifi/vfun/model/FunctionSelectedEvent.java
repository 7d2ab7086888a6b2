/*
 * Wraps one Config.FUNCTION value, fixed at construction and read through the getter.
 */
package com.garrilix.wifi.vfun.model;

import com.garrilix.wifi.vfun.utils.Config;

public class FunctionSelectedEvent {
    private Config.FUNCTION function;

    public FunctionSelectedEvent(Config.FUNCTION function) {
        this.function = function;
    }

    public Config.FUNCTION getFunction() {
        return function;
    }
}
