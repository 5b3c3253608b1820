/*
 * Creates a fixed-size banner ad view, appends it to a container passed in by the caller, and
 * starts loading a default ad request. Both overloads store the view in one static field, so each
 * call replaces the view kept by the call before.
 */
package com.braderia.ocean.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBanner {
    private static AdView adView;

    /**
     * The view argument must be a ViewGroup, or the cast below throws ClassCastException after the
     * ad view is already built.
     */
    public static void setupBanner(Activity activity, View view) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");

        // Wrap-content sizing lets the banner keep its own fixed size inside the container.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        ((ViewGroup) view).addView(adView, layoutParams);

        AdRequest adRequest =
                new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Adds and loads the caller's AdView, or a new one when it passes null, and keeps it in the
     * static field.
     */
    public static void setupBanner(AdView adView, Activity activity, View view) {
        // A non-null view from the caller is set up and reused in place.
        if (adView == null) adView = new AdView(activity);
        AdBanner.adView = adView;
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");

        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        ((ViewGroup) view).addView(adView, layoutParams);

        AdRequest adRequest =
                new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
}
