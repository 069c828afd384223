/*
 * Each time the process starts, deletes the pref_temp_images entry from the private myApp
 * preferences, writing synchronously through commit.
 */
package com.ralvotro.multiphotopicker;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        // 启动时清除临时保存的图片路径
        clearTempImages();
    }

    private void clearTempImages(){
        SharedPreferences pref = getSharedPreferences("myApp", MODE_PRIVATE);
        pref.edit().remove("pref_temp_images").commit();
    }
}
