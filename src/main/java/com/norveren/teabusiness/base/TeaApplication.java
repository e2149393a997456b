package com.norveren.teabusiness.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yolanda.nohttp.NoHttp;

/**
 * The application: sets up the image loader and NoHttp once, and hands itself out as the app
 * context.
 */
public class TeaApplication extends Application {

    private static TeaApplication instance;

    public static TeaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        NoHttp.initialize(this);
    }
}
