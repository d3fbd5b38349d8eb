package com.evsafen.ui.util;

/**
 * Stand-in for the ad services (AdMob, Vpon): nothing is fetched. Each ad place shows a plain
 * placeholder naming defaultService, and an interstitial is never ready.
 */
public class JieAdTools {

    /**
     * The service that the ad places of the next screens use: "adMob" or "Vpon".
     */
    public static String defaultService = "adMob";
    /**
     * When set, only the body banner shows ads: no ad rows go into lists.
     */
    public static boolean onlyShowBodyBannerAd = false;

    public static String getPlaceholderText() {
        return "廣告 · " + defaultService;
    }
}
