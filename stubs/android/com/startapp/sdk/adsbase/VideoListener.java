// Stand-in for the StartApp ad SDK's video listener (com.startapp.sdk.adsbase.VideoListener).
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
