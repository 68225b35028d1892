// Stand-in for the StartApp ad SDK (com.startapp.sdk.adsbase.StartAppAd), an ad service that
// can't be had here. A load succeeds: the listener hears onReceiveAd later on the main looper
// and the ad is then ready. Showing a loaded rewarded or video ad calls the video listener's
// onVideoCompleted later on the main looper, as a watched video would; other modes just count
// as shown. The lifecycle calls do nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        FULLPAGE, REWARDED_VIDEO, VIDEO, AUTOMATIC
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdMode mode = AdMode.AUTOMATIC;
    private boolean ready;
    private String notDisplayedReason;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loadAd(AdMode.AUTOMATIC, null);
    }

    public void loadAd(AdMode adMode) {
        loadAd(adMode, null);
    }

    public void loadAd(AdMode adMode, final AdEventListener listener) {
        mode = adMode;
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean showAd() {
        if (!ready) {
            notDisplayedReason = "AD_NOT_READY";
            return false;
        }
        ready = false;
        notDisplayedReason = null;
        if ((mode == AdMode.REWARDED_VIDEO || mode == AdMode.VIDEO) && videoListener != null) {
            final VideoListener listener = videoListener;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoCompleted();
                }
            });
        }
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Why the last showAd() showed nothing, or null. */
    public String getNotDisplayedReason() {
        return notDisplayedReason;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public static void onBackPressed(Context context) {
    }
}
