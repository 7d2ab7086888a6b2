/*
 * One shared launcher keeps an application context and starts services from it; attach must be
 * called before startService.
 */
package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app-lock services from the context it is attached to.
 */
public class ServiceLauncher {
    private static final ServiceLauncher instance = new ServiceLauncher();
    private Context context;

    public static ServiceLauncher getInstance() {
        return instance;
    }

    public void attach(Context context) {
        // Keeping the application context means a caller's activity is not held here.
        this.context = context.getApplicationContext();
    }

    /**
     * Before attach, context is still null here.
     */
    public void startService(Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
