package com.fenvobex.ipaotui;

import android.app.Application;

public class MyApp extends Application {
    private static MyApp instance;
    public static MyApp getInstance() { return instance; }
}
