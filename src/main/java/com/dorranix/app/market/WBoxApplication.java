package com.dorranix.app.market;

import android.app.Application;

import org.xutils.x;

/**
 * The app's start: sets xUtils up once, before any screen uses its views, HTTP or database.
 */
public class WBoxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
