package com.calnorix.horses_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The order of the flow: Next on SCREENS.get(i) opens SCREENS.get(i + 1), which the Next test
     * relies on by index.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(ModInstallActivity.class,
            LoadingActivity.class, HorseLoadingActivity.class, InterstitialSplashActivity.class);

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the extras MainActivity sends, all derived from modId: for "2" the title is "Mod 2"
     * and the file name is "mod2.mcaddon".
     */
    private static Intent extras(Intent intent, String modId) {
        return intent.putExtra("fh1lzsvlq86hmw9", "Mod " + modId)
                .putExtra("bwuywxzln5p546n", modId)
                .putExtra("Qegdohs76p6js", "mod" + modId + ".mcaddon");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen, String modId) {
        return open(screen, extras(new Intent(app, screen), modId));
    }

    /**
     * Gives the resource id that the screen's image drawable was created from, so it can be
     * compared with a drawable id looked up by name.
     */
    private static int imageOf(Activity screen) {
        ImageView image = screen.findViewById(R.id.ts496t470fqac);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * getIdentifier returns 0 when no drawable has that name, so a missing image makes the
     * comparison fail rather than throw.
     */
    private int drawable(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /** Presses the screen's start button and waits, as the user does, until Next shows. */
    private static void runProgress(Activity screen, int startId) throws InterruptedException {
        screen.findViewById(startId).performClick();
        View next = screen.findViewById(R.id.Fbq2y0ijpzhnc);
        // Polls at most 3000 times with a 10 ms sleep, about 30 seconds in all; each idle lets
        // posted progress updates reach the views.
        for (int i = 0; i < 3000 && next.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.n0cw3pgso3he)).getText().toString());
    }

    /** Clicks Next: the interstitial shows first, and the next screen opens once it is closed. */
    private static Intent next(Activity screen) {
        screen.findViewById(R.id.Fbq2y0ijpzhnc).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void launcherListsModsAndATapOpensThatModsInstallScreen() {
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry, so this also checks
        // that MainActivity is the activity declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, launch);
        ListView mods = main.findViewById(R.id.kq5vhtzoy8);
        assertTrue(mods.getCount() >= 2);
        for (int i = 0; i < mods.getCount(); i++) {
            // performItemClick with a null view still calls the list's item listener with this
            // position.
            mods.performItemClick(null, i, i);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(ModInstallActivity.class.getName(), install.getComponent().getClassName());
            String modId = install.getStringExtra("bwuywxzln5p546n");
            assertEquals(mods.getItemAtPosition(i), install.getStringExtra("fh1lzsvlq86hmw9"));
            assertNotNull(install.getStringExtra("Qegdohs76p6js"));
            ModInstallActivity screen = open(ModInstallActivity.class, install);
            assertEquals(mods.getItemAtPosition(i), ((TextView) screen.findViewById(R.id.Dcvqhlmb)).getText().toString());
            // The install image is the drawable named klbynbe + mod id + "10"; for mod "1" that is
            // klbynbe110.
            assertEquals(drawable("klbynbe" + modId + "10"), imageOf(screen));
        }
    }

    @Test
    public void startInstallsTheModFileAndShowsNext() throws Exception {
        ModInstallActivity screen = open(ModInstallActivity.class, "1");
        TextView status = screen.findViewById(R.id.uggpjyxman);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.Fbq2y0ijpzhnc).getVisibility());
        screen.findViewById(R.id.aebddbwqzxgber7).performClick();
        // The status text changes on the click itself, before any progress has run.
        assertEquals(app.getString(R.string.zhba8knx), status.getText().toString());
        File installed = new File(app.getFilesDir(), "mod1.mcaddon");
        byte[] asset;
        // The source asset is "mods/" + mod id + a suffix from a string resource; the copy is
        // named by the file-name extra, here mod1.mcaddon, under the app's files directory.
        try (InputStream in = app.getAssets().open("mods/1" + app.getString(R.string.Rv48neaw))) {
            asset = in.readAllBytes();
        }
        // The copy already exists right after the first click, before the progress has run.
        assertTrue(Arrays.equals(asset, Files.readAllBytes(installed.toPath())));
        // runProgress presses start a second time and waits for Next; after that the status shows
        // the finished text.
        runProgress(screen, R.id.aebddbwqzxgber7);
        assertEquals(app.getString(R.string.ouoqd7rnk), status.getText().toString());
    }

    @Test
    public void aModWithoutItsFileStillRunsAndWritesNothing() throws Exception {
        // Mod "9" is expected to have no asset, yet the progress still reaches 100% and Next, and
        // no file is written.
        ModInstallActivity screen = open(ModInstallActivity.class, "9");
        runProgress(screen, R.id.aebddbwqzxgber7);
        assertFalse(new File(app.getFilesDir(), "mod9.mcaddon").exists());
    }

    @Test
    public void nextOpensEachLoadingScreenInTurnWithTheSameMod() throws Exception {
        Activity screen = open(ModInstallActivity.class, "2");
        // Each screen has its own start button; index i pairs SCREENS.get(i) with its start id and
        // with the image expected on the screen that its Next opens, e.g. klbynbe210 on
        // HorseLoadingActivity for mod 2.
        int[] startIds = {R.id.aebddbwqzxgber7, R.id.Kvk7gwdaggb, R.id.seimav2u7p};
        String[] images = {"klbynbe220", "klbynbe210", "klbynbe220"};
        for (int i = 0; i < startIds.length; i++) {
            runProgress(screen, startIds[i]);
            Intent next = next(screen);
            assertEquals(SCREENS.get(i + 1).getName(), next.getComponent().getClassName());
            assertEquals("Mod 2", next.getStringExtra("fh1lzsvlq86hmw9"));
            assertEquals("2", next.getStringExtra("bwuywxzln5p546n"));
            assertEquals("mod2.mcaddon", next.getStringExtra("Qegdohs76p6js"));
            screen = open(SCREENS.get(i + 1), next);
            assertEquals(drawable(images[i]), imageOf(screen));
            assertEquals("Mod 2", ((TextView) screen.findViewById(R.id.Dcvqhlmb)).getText().toString());
        }
    }

    @Test
    public void lastScreenOpensTheGameOrSaysItIsNotInstalledAndContinuesHome() {
        InterstitialSplashActivity screen = open(InterstitialSplashActivity.class, "1");
        String game = app.getString(R.string.kli6ti6n8kud);
        // No game activity is registered yet, so the click shows a dialog with the not-installed
        // message and starts nothing.
        screen.findViewById(R.id.cp7crixsf).performClick();
        Dialog notInstalled = ShadowDialog.getLatestDialog();
        assertTrue(notInstalled.isShowing());
        assertEquals(app.getString(R.string.tlbirf6), ((TextView) notInstalled.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Registers an activity in the package named by the string resource, with a MAIN/LAUNCHER
        // filter, so the package manager now returns a launch intent for it.
        ComponentName gameActivity = new ComponentName(game, game + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameActivity, launcher);
        screen.findViewById(R.id.cp7crixsf).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(gameActivity, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The home button's start is posted, as with Next, so the idle is needed before the
        // started intent can be read.
        screen.findViewById(R.id.xqlpxxisz6qt).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the stars in the rating dialog that the last screen shows when it opens, then presses
     * the dialog's positive button.
     */
    private void rate(int stars) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.pp7wywikcpayiaoq)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fourStarsOrMoreOpenTheStorePageAndTheAppIsRatedOnce() {
        InterstitialSplashActivity screen = open(InterstitialSplashActivity.class, "1");
        rate(4);
        assertEquals("market://details?id=com.calnorix.horses_mod", shadowOf(screen).getNextStartedActivity().getDataString());
        // reset clears the latest dialog, so the null below shows that a reopened screen asks for
        // no rating once one was given.
        ShadowDialog.reset();
        open(InterstitialSplashActivity.class, "1");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAStoreAppTheRatingOpensTheWebPage() {
        String web = "http://play.google.com/store/apps/details?id=com.calnorix.horses_mod";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that nothing resolves throws; only the web
        // URL has a resolver, so the market intent fails and the code falls back to the web page.
        shadowOf(app).checkActivities(true);
        InterstitialSplashActivity screen = open(InterstitialSplashActivity.class, "1");
        rate(5);
        assertEquals(web, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void fewerThanFourStarsShowAThankYouToast() {
        InterstitialSplashActivity screen = open(InterstitialSplashActivity.class, "1");
        rate(3);
        // Below four stars only a thank-you toast shows, and no store page opens.
        assertEquals(app.getString(R.string.jczrqbcwrqi6odk), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theMenuOfEveryScreenOpensThePrivacyPolicyAndHome() {
        for (Class<? extends Activity> screenClass : SCREENS) {
            Activity screen = open(screenClass, "1");
            RoboMenu menu = new RoboMenu(screen);
            // RoboMenu lets onCreateOptionsMenu inflate the screen's menu without a real action
            // bar.
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertNotNull(menu.findItem(R.id.R7ohmgy56));
            // The privacy item must start ACTION_VIEW on the URL held in the string resource.
            screen.onOptionsItemSelected(menu.findItem(R.id.Npuurniqb3bo8eth7));
            Intent policy = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertEquals(app.getString(R.string.Pp3hybiv), policy.getDataString());
            screen.onOptionsItemSelected(menu.findItem(R.id.d1bk07q5v));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Answers the consent form that the screen's menu opens; the form lists personalized first. */
    private static void chooseConsent(Activity screen, int option) {
        // A RoboMenuItem carrying only the consent id is enough, since the screen tells items
        // apart by id.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.R7ohmgy56));
        // idle delivers the form's posted load report, after which the consent dialog is expected
        // to be showing.
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Two items: personalized at index 0 and non-personalized at index 1.
        assertEquals(2, shadowOf(form).getItems().length);
        shadowOf(form).clickOnItem(option);
    }

    /**
     * Opens a fresh screen and reads npa from the AdMob extras of its banner's last request; with
     * no extras bundle it returns null, which stands for a request without the non-personalized
     * flag.
     */
    private Object npaOfBanner(Class<? extends Activity> screenClass) {
        AdView banner = open(screenClass, "1").findViewById(R.id.bannerAdView);
        Bundle extras = banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void theConsentChosenFromEachScreensMenuDecidesTheAdsOfLaterScreens() {
        // Each choice is made on one screen and checked on a newly opened one, so the consent must
        // be stored beyond the activity; the null check at the start of each class also needs the
        // previous class's last choice, personalized, to leave no npa behind.
        for (Class<? extends Activity> screenClass : SCREENS) {
            assertNull(npaOfBanner(screenClass));
            chooseConsent(open(screenClass, "1"), 1);
            assertEquals("1", npaOfBanner(screenClass));
            chooseConsent(open(screenClass, "1"), 0);
            assertNull(npaOfBanner(screenClass));
        }
    }

    @Test
    public void everyScreenShowsItsBannerAndBackShowsTheInterstitialBeforeClosing() {
        for (Class<? extends Activity> screenClass : SCREENS) {
            Activity screen = open(screenClass, "1");
            assertEquals(View.VISIBLE, screen.findViewById(R.id.bannerAdView).getVisibility());
            // Back on SDK 35 asks the system, which answers a screen above the launcher's with
            // finishAfterTransition(); Robolectric's system does not answer, so that call is made here.
            screen.finishAfterTransition();
            // The call does not finish the screen at once: the interstitial shows first, and only
            // its posted dismissal, run by idle, lets the screen finish.
            assertFalse(screen.isFinishing());
            idle();
            assertTrue(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());

            // Left for the background, a screen can't show its ad; closing it still closes it.
            ActivityController<? extends Activity> left = Robolectric.buildActivity(screenClass, extras(new Intent(app, screenClass), "1")).setup();
            idle();
            left.pause();
            left.get().finish();
            assertTrue(left.get().isFinishing());
        }
    }
}
