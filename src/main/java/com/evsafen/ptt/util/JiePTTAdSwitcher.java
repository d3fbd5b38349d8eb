/*
 * Sets the shared JieAdTools fields to one of two ad services; choosing Vpon also limits display
 * to body banner ads.
 */
package com.evsafen.ptt.util;

import com.evsafen.ui.util.JieAdTools;

public class JiePTTAdSwitcher {

    public static void switchToAdMob(){
        JieAdTools.defaultService = "adMob";
        JieAdTools.onlyShowBodyBannerAd = false;
    }

    public static void switchToVpon(){
        JieAdTools.defaultService = "Vpon";
        JieAdTools.onlyShowBodyBannerAd = true;
    }
}
