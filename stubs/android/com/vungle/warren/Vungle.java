// Stand-in for the Vungle ad SDK (com.vungle.warren.Vungle), an ad service that can't be had
// here. Nothing in the app initialises the SDK, so no ad is ever loaded.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public class Vungle {
    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(String placementId, Object settings, PlayAdCallback callback) {
        callback.onError(placementId, new VungleException("No ad loaded for " + placementId));
    }

    public static void loadAd(String placementId, Object callback) {
    }
}
