package com.jalmevan.mobilecam.camerablock.vs;

/**
 * The app's constants: log tag, terms link, the remove-ads product and the ad unit ids (Google's test units).
 */
public class EUGeneralHelper {
    public static final String tag = "CameraBlock";
    public static final String tos = "";
    public static final String removeAdsSku = "ad.free_remove.ads";
    public static final String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static final String rectangleBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static final String nativeAdId = "ca-app-pub-3940256099942544/2247696110";
}
