/*
 * Stand-in for the video player library (not served): hides the AppCompat action bar, the status
 * bar and the navigation keys through the window.
 */
package com.smartpcsoft.android.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public class CommonUtil {

    public static void hideSupportActionBar(Context context, boolean actionBar, boolean statusBar) {
        if (actionBar && context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportActionBar() != null)
            ((AppCompatActivity) context).getSupportActionBar().hide();
        if (statusBar && context instanceof Activity)
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideNavKey(Context context) {
        if (context instanceof Activity)
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
