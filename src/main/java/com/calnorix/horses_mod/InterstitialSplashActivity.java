/*
 * Shows an intermediate screen for one item: its title and image come from intent extras, and it
 * may ask once for a rating. One button launches another installed package, and the continue
 * button leads to MainActivity. An interstitial ad is loaded on every resume when none is held,
 * and each load attempt, whether it succeeds or fails, then requests the banner. Leaving the
 * screen, by the continue button or by finish, goes through the interstitial first when one is
 * loaded, and the ad's dismissal callback completes the move. The consent form stores a flag that
 * decides whether ad requests ask for non-personalized ads.
 */
package com.calnorix.horses_mod;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

public class InterstitialSplashActivity extends AppCompatActivity {

    private AdView bannerAdView;
    private Button openAppButton;
    private Button continueButton;
    String modId;
    String outputFileName;
    String titleText;
    /**
     * Chooses where openMainOrFinish goes once an interstitial is dismissed or absent: true after
     * the continue button, reset to false by finish so that closing the ad ends the activity
     * instead of opening MainActivity.
     */
    private boolean proceedToMain;
    /**
     * Holds an ad only between a successful load and the moment it shows or fails to show; both of
     * those callbacks clear it, which lets onResume request a fresh one and lets finish fall
     * through to super.finish.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * Read only in onCreate, so a choice made in the consent form affects ad requests only after
     * the activity is created again.
     */
    private boolean personalizedAds;
    public static final String PREFS_NAME = "Jhyey9ky1kw";
    public static final String RATING_PREFS_NAME = "rdl80hbjibrc";
    private static final String NON_PERSONALIZED_KEY = "l9tzkpwnl0wcadsvs";
    private static final String RATED_KEY = "c5xggf0iow";

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zvuo7iqo0omgmj0);

        // Whole seconds since the epoch; the rating prompt compares it with a numeric string
        // resource.
        long epoch = System.currentTimeMillis() / 1000;
        bannerAdView = findViewById(R.id.bannerAdView);
        // The stored flag marks non-personalized consent and defaults to false, so with nothing
        // stored, ads are requested personalized.
        personalizedAds = !getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(NON_PERSONALIZED_KEY, false);

        titleText = getIntent().getStringExtra("fh1lzsvlq86hmw9");
        modId = getIntent().getStringExtra("bwuywxzln5p546n");
        outputFileName = getIntent().getStringExtra("Qegdohs76p6js");

        // Ask for a rating once, after the configured time has passed
        if (epoch > Long.parseLong(getString(R.string.rb4r43hwz)) && !getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).getBoolean(RATED_KEY, false)) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.arfce7l, null);
                final RatingBar ratingBar = dialogView.findViewById(R.id.pp7wywikcpayiaoq);
                builder.setMessage(getString(R.string.Susojcjwke3q7d));
                builder.setTitle(getString(R.string.lup0fox9lp0j));
                // Not cancelable, so the positive button is the only way to close it, and the
                // rating at that moment decides between the store and a toast.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Fizjifbacf0fwq), (dialog, which) -> {
                    // A rating of 4 or more opens this app's store page; for example, 3.5 shows
                    // the toast instead.
                    if (ratingBar.getRating() >= 4) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            // Fallback for when no installed app handles the market scheme; it
                            // opens the same page by web URL.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                    } else {
                        Toast.makeText(InterstitialSplashActivity.this, getString(R.string.jczrqbcwrqi6odk), Toast.LENGTH_LONG).show();
                    }
                });
                builder.setView(dialogView);
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written whether or not the dialog showed or the user rated anything, so the prompt
            // appears at most once; commit writes synchronously.
            getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(RATED_KEY, true).commit();
        }

        TextView titleTextView = findViewById(R.id.Dcvqhlmb);
        titleTextView.setText(titleText);
        ImageView imageView = findViewById(R.id.ts496t470fqac);
        // For example, mod id "3" gives "klbynbe320". A null extra gives "klbynbenull20".
        // getIdentifier returns 0 when no drawable has that name.
        @SuppressLint("DiscouragedApi") int imageResource = getResources().getIdentifier("klbynbe" + modId + "20", "drawable", getPackageName());
        imageView.setImageResource(imageResource);
        continueButton = findViewById(R.id.xqlpxxisz6qt);
        openAppButton = findViewById(R.id.cp7crixsf);
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Null when the package named by the string resource is not installed or has
                    // no launch activity, which leads to the info dialog below.
                    Intent i = getPackageManager().getLaunchIntentForPackage(getString(R.string.kli6ti6n8kud));
                    if (i != null) {
                        // Starts the other app in its own task rather than inside this one.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(InterstitialSplashActivity.this);
                        builder.setMessage(getString(R.string.tlbirf6))
                                .setTitle(getString(R.string.Uhjv1zh))
                                .setPositiveButton(getString(R.string.Uqecq6wb2pfon), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (Exception ignored) {
                }
            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showing the ad so that dismissing it opens MainActivity; with no
                // loaded ad, showInterstitial opens MainActivity right away.
                proceedToMain = true;
                showInterstitial();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vs95uyrf22, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.d1bk07q5v) {
            try {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        } else if (id == R.id.R7ohmgy56) {
            try {
                loadConsentForm();
            } catch (Exception ignored) {
            }
        } else if (id == R.id.Npuurniqb3bo8eth7) {
            // The same string resource serves as the privacy policy URL passed to the consent form
            // in loadConsentForm.
            Uri uri = Uri.parse(getString(R.string.Pp3hybiv));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
        // Every item, recognized or not, is reported as handled.
        return true;
    }

    private void loadConsentForm() {
        URL url = null;
        try {
            // If the resource is not a valid URL, the exception is swallowed and the builder
            // receives null.
            url = new URL(getString(R.string.Pp3hybiv));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after loading finishes; the load call at the end
                        // of this method starts that.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED clears the non-personalized flag; every other status,
                        // such as NON_PERSONALIZED or UNKNOWN, sets it.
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

    private void showInterstitial() {
        // The banner is hidden before the full-screen ad and becomes visible again only when a
        // later banner load succeeds.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openMainOrFinish();
        }
    }

    private void openMainOrFinish() {
        // Reached directly when no ad is held, or from the ad's dismissal or show-failure
        // callbacks.
        if (proceedToMain) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    /**
     * Called from both interstitial load callbacks, so the banner is requested only after the
     * interstitial attempt completes, using the same personalization choice.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Made visible only once an ad arrives; on failure the view keeps whatever
                // visibility it had.
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){}
        });
    }

    @Override
    public void finish() {
        // With the flag reset, an ad shown here leads back to finish. Trace: finish shows the ad,
        // onAdShowedFullScreenContent clears interstitialAd, dismissal calls openMainOrFinish,
        // which calls finish again, and with no ad left super.finish runs.
        proceedToMain = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit id comes from a string resource; the result arrives asynchronously in the
        // callback below.
        InterstitialAd.load(this,
                getString(R.string.roslr69ugeqli),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openMainOrFinish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared so that the follow-up call to finish does not try to
                                // show this ad again and closes the activity instead.
                                interstitialAd = null;
                                openMainOrFinish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows, so the next onResume loads a
                                // new one and the following finish call reaches super.finish.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load still requests the banner, so the screen can show a banner
                        // without any interstitial.
                        interstitialAd = null;
                        loadBannerAd();
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Avoids replacing an ad that is loaded but not yet shown; after an ad has shown,
        // returning here loads another and requests a new banner.
        if (interstitialAd == null) loadInterstitial();
    }

}
