/*
 * Shows a mod's title and image, runs a simulated progress count when the start button is tapped,
 * and then, after the next button, shows an interstitial ad if one is loaded before opening
 * HorseLoadingActivity with the same three extras it received. Whether ad requests are
 * personalized comes from a stored preference that the consent form writes and onCreate reads. The
 * interstitial is loaded in onResume whenever none is held, and the banner is requested only after
 * that load succeeds or fails. The proceedAfterAd flag decides whether an ad dismissal opens the
 * next screen or closes this one.
 */
package com.calnorix.horses_mod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Preferences file shared by the consent form's write and onCreate's read of the ad
     * personalization choice.
     */
    public static final String PREFS_NAME = "Jhyey9ky1kw";
    /**
     * Stores true for any consent result other than PERSONALIZED; a missing key reads as false,
     * which means personalized ads.
     */
    private static final String NON_PERSONALIZED_KEY = "l9tzkpwnl0wcadsvs";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * counting thread can post view updates to it.
     */
    private final Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView percentText, statusText;
    private Button startButton, nextButton;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    /**
     * Set to true by the next button and to false by finish; openNextScreen reads it after an ad
     * closes.
     */
    private boolean proceedAfterAd;

    /**
     * Increased on the counting thread, read by the runnables it posts, and reset to 0 on the UI
     * thread.
     */
    private int progress = 0;
    String title;
    String modId;
    String outputFileName;

    /**
     * The stored choice changes personalizedAds only when onCreate runs again, so ads already
     * requested in this activity keep their old setting.
     */
    private void showConsentForm() {
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(getString(R.string.Pp3hybiv));
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown once its asynchronous load, started at the
                        // end of showConsentForm, has finished.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // NON_PERSONALIZED and any other status both store true. commit writes
                        // synchronously before the callback returns.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * With no loaded interstitial this goes straight to openNextScreen; otherwise the ad's dismiss
     * or show-failure callback calls it later.
     */
    private void showAdThenContinue() {
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Forwards title, output file name and mod id under the same extra keys that onCreate read
     * them from.
     */
    private void openNextScreen() {
        if (proceedAfterAd) {
            Intent intent = new Intent(this, HorseLoadingActivity.class);
            intent.putExtra("fh1lzsvlq86hmw9", title);
            intent.putExtra("Qegdohs76p6js", outputFileName);
            intent.putExtra("bwuywxzln5p546n", modId);
            startActivity(intent);
        } else {
            // This calls the overridden finish, which reaches super.finish only once
            // interstitialAd has been cleared.
            finish();
        }
    }

    /**
     * Uses the same personalized or "npa" request choice as the interstitial. This is called from
     * both interstitial load callbacks, so the banner is requested only after the interstitial
     * result is known.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The listener is attached after loadAd; onAdLoaded only makes the banner visible.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * finish() first shows any loaded interstitial and defers closing. After dismissal,
     * openNextScreen calls finish() again, and the cleared interstitialAd then lets super.finish()
     * run.
     */
    @Override
    public void finish() {
        // This must be cleared before the ad is shown, so that dismissal closes the screen rather
        // than opening the next screen.
        proceedAfterAd = false;
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * The ad unit id comes from a string resource. On success the callback stores the ad and
     * installs the show and dismiss handlers that drive openNextScreen.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.izmolsenec), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Leaving this null sends showAdThenContinue and finish down their no-ad
                        // paths.
                        interstitialAd = null;
                        loadBannerAd();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // openNextScreen reads proceedAfterAd, so the same dismissal
                                // either opens the next screen (next button) or closes this screen
                                // (finish).
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the ad once it is shown lets onResume load a fresh one,
                                // and lets the later finish call reach super.finish instead of
                                // showing the ad again.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                // A failed show still continues to the next screen or closes this
                                // one, as proceedAfterAd says.
                                openNextScreen();
                            }
                        });
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        // onResume also runs after onCreate, so the first interstitial load starts here, and
        // coming back from the next screen loads another.
        super.onResume();
        // Reload ad if null (e.g. after first one was shown)
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each menu action swallows its own exceptions, and every item, even an unknown one, is
        // reported as handled.
        int itemId = menuItem.getItemId();

        if (itemId == R.id.Npuurniqb3bo8eth7) {
            // Opens the same privacy URL resource that the consent form uses, in whatever app
            // handles ACTION_VIEW.
            Uri uri = Uri.parse(getString(R.string.Pp3hybiv));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) { }
        } else if (itemId == R.id.R7ohmgy56) {
            try {
                showConsentForm();
            } catch (Exception e) { }
        } else if (itemId == R.id.d1bk07q5v) {
            try {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } catch (Exception e) { }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vs95uyrf22, menu);
        return(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hfndvsogiuin40j);

        adView = findViewById(R.id.bannerAdView);

        // Read consent preference
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Until the consent form has stored a choice, the default false makes ads personalized.
        if (prefs.getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // Get mod info from intent
        title = getIntent().getStringExtra("fh1lzsvlq86hmw9");
        // These extras are kept in fields so that openNextScreen can pass them on unchanged.
        modId = getIntent().getStringExtra("bwuywxzln5p546n");
        outputFileName = getIntent().getStringExtra("Qegdohs76p6js");

        TextView titleTextView = findViewById(R.id.Dcvqhlmb);
        titleTextView.setText(title);
        ImageView modImage = findViewById(R.id.ts496t470fqac);
        // For example, modId "3" gives "klbynbe320". getIdentifier returns 0 when no drawable
        // has that name.
        String imageName = "klbynbe" + modId + "20";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        modImage.setImageResource(resId);

        statusText = findViewById(R.id.uggpjyxman);
        percentText = findViewById(R.id.n0cw3pgso3he);

        progressBar = findViewById(R.id.jcrjlyj);
        startButton = findViewById(R.id.Kvk7gwdaggb);
        nextButton = findViewById(R.id.Fbq2y0ijpzhnc);

        // Hide next button until complete
        nextButton.setVisibility(View.INVISIBLE);

        // Runs on a new thread: it waits 1517 ms, then makes 100 steps of 4 to 403 ms each
        // (nextInt(400) gives 0 to 399, plus 4). A run therefore takes about 1.9 s at least and
        // about 41.8 s at most.
        final Runnable runnable = new Runnable() {
            public void run() {
                SystemClock.sleep(1517);
                while (progress < 100) {
                    SystemClock.sleep(4 + new Random().nextInt(400));
                    progress += 1;

                    // Each posted update reads progress when it runs, so it may show a value the
                    // worker has already moved past.
                    handler.post(new Runnable() {
                        public void run() {
                            percentText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // Posted after every step update, so it runs last. It writes "100%" directly
                // because it resets progress to 0 in the same step, ready for the next run.
                handler.post(new Runnable() {
                    public void run() {
                        statusText.setText(getString(R.string.ipkswml));
                        progress = 0;
                        percentText.setText("100%");
                        nextButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This resets the bar and shows the counting views before the worker thread
                // starts.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // The start button is disabled and hidden while a run is active, so one click
                // can't start a second counting thread. Only nextButton brings it back.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.Anwhkf2jd4wy));
                statusText.setVisibility(View.VISIBLE);

                // Each click starts a new thread that reuses the same runnable, so progress must
                // be 0 at this point.
                new Thread(runnable).start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This returns the screen to its pre-start state so that the start button can
                // begin a new run after the user comes back.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);

                // This must be set before showAdThenContinue, because openNextScreen reads it
                // after the ad closes or fails.
                proceedAfterAd = true;
                showAdThenContinue();
            }
        });
    }
}
