/*
 * Caches the application context in a static field when the app is created, so getAppContext can
 * hand it to code with no Context. It returns null until onCreate has run.
 */
package com.calneza.tiantianjishu;

import android.app.Application;
import android.content.Context;

/**
 * 应用: 保存应用上下文, 供没有上下文的地方使用
 */
public class ContextApplication_calneza_tiantianjishu extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
