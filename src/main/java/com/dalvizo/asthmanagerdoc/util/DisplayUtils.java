/*
 * Converts dp to pixels and reports screen size in pixels. A lazily created singleton keeps the
 * application context, so getHeight, getWidth and dpToPx read the app's display metrics. The
 * static getScreenWidth instead asks the window manager of the context it is given for its default
 * display.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    private Context appContext;
    private static DisplayUtils instance;

    private DisplayUtils(Context context){
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the stored application context, and later arguments are
     * ignored.
     */
    public static DisplayUtils getInstance(Context context){
        if(instance == null){
            instance = new DisplayUtils(context);
        }
        return instance;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public int getHeight(){
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public int getWidth(){
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
     * (int)(0.5 + 4.5) = 5.
     */
    public int dpToPx(float dp){
        return (int)(0.5 + dp * getDensity(appContext));
    }

    public float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    public int dpToPx(int dp){
        return (int)(0.5 + dp * getDensity(appContext));
    }

}
