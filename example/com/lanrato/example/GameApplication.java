package com.lanrato.example;

import android.app.Application;

import com.lanrato.riversdk.global.GlobalSDKApplication;

/**
 * The game's Application: it hands its start to the SDK.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new GlobalSDKApplication().onCreate(this);
    }
}
