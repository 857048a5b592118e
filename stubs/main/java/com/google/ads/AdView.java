/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here): a plain empty
 * View that Settings can place in its layout; loadAd shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
        // no ad service here: nothing is fetched or shown
    }
}
