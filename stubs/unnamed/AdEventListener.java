package unnamed;

/**
 * Stand-in for the ad service's listener: the callbacks that an interstitial reports, each doing
 * nothing unless overridden.
 */
public abstract class AdEventListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
