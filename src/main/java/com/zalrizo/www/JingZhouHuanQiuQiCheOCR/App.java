package com.zalrizo.www.JingZhouHuanQiuQiCheOCR;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

/**
 * The Application named in the manifest: keeps the application context for code that has none
 * (HttpURL) and hands it to LitePal.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LitePal.initialize(context);
    }

    public static Context getContext() {
        return context;
    }
}
