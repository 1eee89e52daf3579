/*
 * Ad picture request that adds the screen width and height, both passed to the constructor as
 * strings, to the inherited common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 广告
 *
 */

public class AdPicParams extends BaseCommonParam {
    public String screenWidth;//  屏幕宽
    public String screenHeight;//  屏幕高

    public AdPicParams(String screenWidth,String screenHeight){
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
