/*
 * Holds one shared interstitial ad for the app. init must run first: it binds the ad to an
 * Activity and the production unit id, then starts the first load. requestNewInterstitial can be
 * called again later to load the next ad.
 */
package com.peldaren.leaders.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobManager {

    public static final String PRODUCTION_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String TEST_UNIT_ID="ca-app-pub-3940256099942544/1033173712";

    /**
     * Null until init runs, so calling requestNewInterstitial before init throws a
     * NullPointerException.
     */
    public static InterstitialAd mInterstitialAd;


    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static void init(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(PRODUCTION_UNIT_ID);
        requestNewInterstitial();
    }

}
