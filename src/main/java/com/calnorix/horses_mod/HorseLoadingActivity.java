/*
 * Shows a mod's title and image taken from the launching intent, runs a timed progress count when
 * the start button is pressed, and then moves on to the next screen behind an interstitial ad. Ad
 * consent is kept in shared preferences: a menu item shows a consent form that writes the choice,
 * and onCreate reads it into personalizedAds, which decides whether ad requests carry the
 * non-personalized flag. onResume loads an interstitial whenever none is held, and each load
 * attempt, whether it succeeds or fails, then loads the banner. Leaving goes through
 * showAdThenNext or finish, and the ad callbacks route back through openNextScreen, whose
 * openNextOnExit flag picks between launching the next activity and closing.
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

public class HorseLoadingActivity extends AppCompatActivity {
    String modId;
    private int progress = 0;
    String outputFileName;
    /**
     * Created on the thread that builds the activity, so runnables posted from the progress thread
     * run where views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Set true by the next button and false by finish(); openNextScreen reads it after an ad
     * closes to choose between starting the next activity and finishing.
     */
    private boolean openNextOnExit;

    //--- AdMob ---
    public static final String PREFS_NAME = "Jhyey9ky1kw";
    private static final String NON_PERSONALIZED_KEY = "l9tzkpwnl0wcadsvs";
    private ConsentForm consentForm;
    /**
     * Read only in onCreate, so a choice made through the consent form changes requests only after
     * the activity is created again.
     */
    private boolean personalizedAds;
    /**
     * Holds a loaded ad that has not been shown; it is cleared when the ad shows or fails to show,
     * so null means load another in onResume and move on directly in showAdThenNext and finish.
     */
    private InterstitialAd interstitialAd;

    private TextView statusText;
    private TextView percentText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button nextButton;
    private AdView adView;
    String title;

    private void loadConsentForm() {
        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // The form is shown as soon as it loads, so the menu item both fetches and
                // displays it.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Stores true for any status other than PERSONALIZED; onCreate reads true as
                // non-personalized.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    // commit() writes synchronously, so the choice is stored before the callback
                    // returns.
                    prefs.edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                } else {
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    prefs.edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
            }
        };

        // If the string is not a valid URL the exception is ignored and the builder receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Pp3hybiv));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(listener)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * With an ad loaded, moving on waits for the ad's dismiss or fail-to-show callback; otherwise
     * it happens at once.
     */
    private void showAdThenNext() {
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Called directly and from the interstitial callbacks. When the flag is false it calls the
     * overridden finish(), which by then finds interstitialAd null, because it was cleared on
     * show, and reaches super.finish(). The next activity is started without finishing this one.
     */
    private void openNextScreen() {
        if (openNextOnExit) {
            Intent i = new Intent(HorseLoadingActivity.this, InterstitialSplashActivity.class);
            i.putExtra("fh1lzsvlq86hmw9", title);
            i.putExtra("Qegdohs76p6js", outputFileName);
            i.putExtra("bwuywxzln5p546n", modId);
            startActivity(i);
        } else {
            finish();
        }
    }

    /**
     * The "npa" extra set to "1" asks AdMob for non-personalized ads. The banner stays hidden
     * until onAdLoaded makes it visible.
     */
    private void loadBannerAd() {
        AdRequest request;
        if (personalizedAds) {
            request = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
    }

    /**
     * Trace: on a close with a loaded ad, the flag becomes false, the ad shows and the reference
     * is cleared; on dismissal openNextScreen sees false and calls finish() again, which now
     * reaches super.finish(). With no loaded ad the activity closes at once.
     */
    @Override
    public void finish() {
        openNextOnExit = false;
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void loadInterstitial() {
        AdRequest request;
        if (personalizedAds) {
            request = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit id comes from a string resource.
        InterstitialAd.load(this, getString(R.string.Rshw7spofsg), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                interstitialAd = null;
                                openNextScreen();
                            }
                        });
                        // The banner is loaded only after the interstitial attempt settles, on
                        // both the success and the failure path.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An unshown ad is kept. After one has shown, returning to the activity loads a fresh one.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The branches show the consent form, open the privacy URL in a browser, or open
        // MainActivity, each ignoring exceptions; every path returns true, including ids that
        // match none.
        if(id == R.id.R7ohmgy56 ) {
            try {
                loadConsentForm();
            } catch (Exception e) {
            }
            return true;
        } else if (id == R.id.Npuurniqb3bo8eth7) {
            String url = getString(R.string.Pp3hybiv);
            Uri privacy = Uri.parse(url);
            try {
                Intent browser = new Intent(Intent.ACTION_VIEW,
                        privacy);
                startActivity(browser);
            } catch (Exception e) {
            }
            return true;
        } else if(id == R.id.d1bk07q5v) {
            try {
                startActivity(new Intent(HorseLoadingActivity.this, MainActivity.class));
            } catch (Exception e) {
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vs95uyrf22, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ghkwwfwt);

        adView = findViewById(R.id.bannerAdView);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The default of false means a missing stored choice counts as personalized.
        if (prefs.getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        Intent intent = getIntent();
        // These three extras are forwarded unchanged, under the same keys, by openNextScreen.
        title = intent.getStringExtra("fh1lzsvlq86hmw9");
        modId = intent.getStringExtra("bwuywxzln5p546n");
        outputFileName = intent.getStringExtra("Qegdohs76p6js");

        ((TextView) findViewById(R.id.Dcvqhlmb)).setText(title);
        ImageView img = findViewById(R.id.ts496t470fqac);
        // The drawable name is built from modId. A null id yields the text "null" inside the
        // name.
        String imageName = "klbynbe" + modId + "10";
        // getIdentifier resolves the name at run time and returns 0 when no drawable has that
        // name.
        img.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        statusText = findViewById(R.id.uggpjyxman);
        percentText = findViewById(R.id.n0cw3pgso3he);
        progressBar = findViewById(R.id.jcrjlyj);
        startButton = findViewById(R.id.seimav2u7p);
        nextButton = findViewById(R.id.Fbq2y0ijpzhnc);

        nextButton.setVisibility(View.INVISIBLE);

        // Runs on a background thread started by the start button, because it blocks in sleeps. It
        // waits 1403 ms, then raises progress by one per step up to 100, each step sleeping 4 to
        // 343 ms (nextInt(340) gives 0 to 339, plus 4). A full run averages about 1.4 s plus 100 ×
        // 173.5 ms, roughly 18.8 s.
        Runnable fakeProgress = new Runnable() {
            public void run() {
                SystemClock.sleep(1403);
                while (progress < 100) {
                    SystemClock.sleep(new Random().nextInt(340) + 4);
                    progress++;
                    handler.post(new Runnable() {
                        public void run() {
                            // The runnable reads the field when it runs, not when it was posted,
                            // so the text can show a later value than the step that posted it.
                            percentText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // Posted after every step update, and the handler runs them in order, so this
                // final state follows the last percent update. Resetting progress lets a later run
                // start from 0.
                handler.post(new Runnable() {
                    public void run() {
                        statusText.setText(getString(R.string.Jlijq9pl));
                        progress = 0;
                        percentText.setText("100%");
                        nextButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding the start button keeps a second progress thread from
                // starting while one is running.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.ba8dd3ws5sstaf));
                statusText.setVisibility(View.VISIBLE);
                new Thread(fakeProgress).start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restores the layout from before the start press, then sets openNextOnExit before
                // showAdThenNext so that the path ends by starting the next activity rather than
                // finishing.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                openNextOnExit = true;
                showAdThenNext();
            }
        });
    }
}
