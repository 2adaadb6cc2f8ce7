package com.miterex.zjc.utdts;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric (it picks this class up by its name): Fresco's SoLoader has no
 * native libraries here, so it runs in its test mode.
 */
public class TestWXApplication extends WXApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
