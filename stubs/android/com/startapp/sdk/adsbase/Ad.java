// Stand-in for the StartApp ad SDK's ad (com.startapp.sdk.adsbase.Ad), which can't be had here.
package com.startapp.sdk.adsbase;

public class Ad {
    String errorMessage;

    /** Why the last load failed, or null. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
