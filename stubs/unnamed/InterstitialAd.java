package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad: no ad ever loads. loadAd tells the listener that
 * loading failed, isLoaded() stays false and show() does nothing.
 */
public class InterstitialAd {
    /** The ad service's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdEventListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
