/*
 * Base activity that keeps Google Mobile Ads behind the static adsEnabled flag. onCreate records
 * the context and starts the ads SDK. A subclass calls loadBannerAd after setting a layout that
 * holds an adView, and loadInterstitialAd to fetch a full-screen ad and show it as soon as it
 * arrives. Both loaders do nothing while the flag is false, and the interstitial reference is held
 * only from a successful load until that ad is shown.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import logger.wood.seller.R;

public class AdActivity extends Activity {

    /**
     * One value for every subclass instance; setting it false stops SDK initialization and both
     * loaders.
     */
    public static boolean adsEnabled = true;
    /**
     * Set to this activity in onCreate and used by subclasses for stores and toasts, so it is null
     * until super.onCreate has run.
     */
    protected Context context;
    private InterstitialAd interstitialAd;

    public void loadBannerAd() {
        if (adsEnabled) {
            // Needs a layout with R.id.adView already set; without it findViewById returns null
            // and loadAd throws.
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    public void loadInterstitialAd() {

        if (adsEnabled) {
            try {

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // The ad unit ID comes from the adInterstitial string resource, and the load is
                // asynchronous, so the outcome arrives only in the callbacks below.
                InterstitialAd.load(this, getResources().getString(R.string.adInterstitial), adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Ad", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        AdActivity.this.interstitialAd = interstitialAd;
                        // The ad is shown right away on load, before the full-screen content
                        // callback is attached.
                        interstitialAd.show(AdActivity.this);
                        Log.i("Ad", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                AdActivity.this.interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = AdActivity.this;

        if (AdActivity.adsEnabled) {
            MobileAds.initialize(AdActivity.this, initializationStatus -> {
            });
        }

    }
}
