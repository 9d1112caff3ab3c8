// Stand-in for the Facebook Audience Network's NativeAdsManager: loads nothing.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void loadAds() {
    }
}
