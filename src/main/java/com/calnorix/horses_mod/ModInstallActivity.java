/*
 * Shows one mod's install screen. It reads a title, a mod id and an output file name from the
 * launching intent, and displays the title with a drawable chosen by mod id. The start button
 * copies a bundled asset into app-private storage while a background thread counts a percentage up
 * to 100. When the count reaches 100 a next button appears; pressing it sets proceedOnClose and
 * shows an interstitial if one is loaded, and its dismissal leads to openNextScreen, which starts
 * LoadingActivity. Ad requests are personalized or not according to a boolean that the consent
 * form stores in shared preferences.
 */
package com.calnorix.horses_mod;

import android.content.Intent;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ModInstallActivity extends AppCompatActivity {
	/**
	 * Created with the activity on the UI thread, so runnables posted from the worker thread
	 * update the views on that thread.
	 */
	private final Handler handler = new Handler();
    private TextView statusText;
    private TextView percentText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button nextButton;
    /**
     * Written by the worker thread and read inside posted runnables; it counts from 0 to 100 and
     * is reset to 0 after completion and by the next button.
     */
    private int progress = 0;
    /**
     * Chooses the branch in openNextScreen: true (set by the next button) starts LoadingActivity,
     * false (set by finish) ends the activity.
     */
    private boolean proceedOnClose = false;
    String modId;
    String title;
    String outputFileName;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    public static final  String PREFS_NAME = "Jhyey9ky1kw";
    /**
     * A stored true means non-personalized ads; a missing key reads as false, so ads default to
     * personalized.
     */
    private static final String NON_PERSONALIZED_KEY = "l9tzkpwnl0wcadsvs";
    /**
     * Set only in onCreate, so a consent choice saved later takes effect the next time the
     * activity is created.
     */
    private boolean personalizedAds;
    private ConsentForm consentForm;

    /**
     * The privacy URL comes from a string resource; if it is not a valid URL the builder gets
     * null.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Pp3hybiv));
        } catch (MalformedURLException e) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption().withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {}

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // PERSONALIZED stores false and every other status stores true, which is
                        // the form onCreate reads back.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {}}).withPersonalizedAdsOption().build();
                    // Loading is asynchronous and onConsentFormLoaded shows the form, which works
                    // because consentForm is assigned before load is called.
                    consentForm.load();
    }

    /**
     * Without a loaded interstitial this proceeds at once; with one, the full-screen callbacks
     * call openNextScreen after dismissal or a show failure.
     */
    private void showInterstitialThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    /**
     * When proceedOnClose is false this calls the overridden finish, which by then finds
     * interstitialAd cleared by onAdShowedFullScreenContent and ends the activity.
     */
    private void openNextScreen() {
        if (proceedOnClose) {
            Intent intent = new Intent(this, LoadingActivity.class);
            // The same three keys are read back in onCreate, so these extras pass title, output
            // file and mod id along unchanged.
            intent.putExtra("fh1lzsvlq86hmw9", title);
            intent.putExtra("Qegdohs76p6js", outputFileName);
            intent.putExtra("bwuywxzln5p546n", modId);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            // The "npa" extra set to "1" on the AdMob adapter asks for non-personalized ads.
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner stays hidden until a load succeeds; a failed load leaves it hidden.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {}
        });
    }

    /**
     * proceedOnClose is cleared first, so if an interstitial is shown, its dismissal callback ends
     * the activity instead of moving to the next screen.
     */
    @Override
    public void finish() {
        proceedOnClose = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * The banner is loaded only after the interstitial load settles, on success or failure, so the
     * two requests never start together.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        InterstitialAd.load(this, getString(R.string.Avke5bp2w9ylm6u1), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        openNextScreen();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError e) {
                        interstitialAd = null;
                        openNextScreen();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field once the ad is on screen means each loaded ad is
                        // shown once; onResume loads a new one later.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no ad is held, so returning from a shown interstitial triggers a fresh
        // load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    /**
     * Exceptions from each action are swallowed, and true is returned for every item, including
     * ids not matched here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Npuurniqb3bo8eth7) {
            Uri policyUri = Uri.parse(getString(R.string.Pp3hybiv));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, policyUri));
            } catch (Exception ignored) {}
        } else if (id == R.id.R7ohmgy56) {
            try {
                showConsentForm();
            } catch (Exception ignored) {}
        } else if (id == R.id.d1bk07q5v) {
            try {
                startActivity(new Intent(this, MainActivity.class));
            } catch (Exception ignored) {}
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vs95uyrf22, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehvvcj5haenrn9);
        bannerAdView = findViewById(R.id.bannerAdView);
        // Defaults to false when the consent form has never been closed.
        boolean hasNonPersonalizedConsent = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(NON_PERSONALIZED_KEY, false);
        if (hasNonPersonalizedConsent) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        title = getIntent().getStringExtra("fh1lzsvlq86hmw9");
        modId = getIntent().getStringExtra("bwuywxzln5p546n");
        outputFileName = getIntent().getStringExtra("Qegdohs76p6js");
        TextView modNameText = findViewById(R.id.Dcvqhlmb);
        modNameText.setText(title);
        ImageView modImage = findViewById(R.id.ts496t470fqac);
        // The drawable is looked up by name at runtime from modId, so a matching resource must
        // exist for every mod.
        String imageName = "klbynbe" + modId + "10";
        // getIdentifier returns 0 when no drawable of that name exists.
        modImage.setImageResource(getResources().getIdentifier(imageName,"drawable", getPackageName()));
        statusText = findViewById(R.id.uggpjyxman);
        percentText = findViewById(R.id.n0cw3pgso3he);
        progressBar = findViewById(R.id.jcrjlyj);
        startButton = findViewById(R.id.aebddbwqzxgber7);
        nextButton = findViewById(R.id.Fbq2y0ijpzhnc);
        nextButton.setVisibility(View.INVISIBLE);
        // Waits 1531 ms, then makes 100 steps of one percent, each after a sleep of 4 to 473 ms
        // (nextInt(470) gives 0 to 469, plus 4). The whole run therefore takes between
        // 1531+400=1931 ms and 1531+47300=48831 ms.
        Runnable runnable = new Runnable() {
            public void run() {
                SystemClock.sleep(1531);
                while (progress < 100) {
                    SystemClock.sleep(new Random().nextInt(470) + 4);
                    progress++;
                    handler.post(new Runnable() {
                            public void run() {
                                // Reads progress when the runnable runs rather than when it was
                                // posted, so the shown value can be ahead of the step that posted
                                // it.
                                percentText.setText(progress + "%");
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                 // Posted after every step update on the same looper, so it runs after them.
                 // Resetting progress to 0 lets a later start count from zero again.
                 handler.post(new Runnable() {
                        public void run() {
                            statusText.setText(getString(R.string.ouoqd7rnk));
                            progress = 0;
                            percentText.setText("100%");
                            nextButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
        // Disabling and hiding the start button keeps a second counting thread from starting
        // during a run.
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.zhba8knx));
                statusText.setVisibility(View.VISIBLE);
                // The counter starts before the copy, and its thread finishes even if the asset
                // cannot be opened.
                new Thread(runnable).start();
                InputStream zipStream;
                try {
                    // The asset path is "mods/" + modId + a string resource; the copy below runs
                    // on the UI thread and is independent of the progress animation.
                    zipStream = getAssets().open("mods/" + modId + getString(R.string.Rv48neaw));
                } catch (Throwable ignored) {
                    // a missing asset is skipped without any report
                    return;
                }
                // MODE_PRIVATE overwrites an existing file of this name in app storage.
                try (FileOutputStream out = openFileOutput(outputFileName, MODE_PRIVATE)) {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int length;
                    try {
                        while ((length = zipStream.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        // Runs even when a write throws, so the asset stream is closed on every
                        // path once it was opened.
                        zipStream.close();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable ignored) {
                }
            }
        });
        // Restores the screen to its starting state and sets proceedOnClose before the ad is
        // shown, so the dismissal callback moves to LoadingActivity.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                proceedOnClose = true;
                showInterstitialThenProceed();
            }
        });
    }
}
