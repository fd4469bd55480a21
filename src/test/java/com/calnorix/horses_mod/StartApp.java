/*
 * Finds the launcher activity through the package manager, runs it to the resumed state under
 * Robolectric, and writes its list's items to standard output, one per line.
 */
package com.calnorix.horses_mod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a device's launcher would: the manifest's launcher
 * intent opens its activity, and the mod titles that screen lists are printed. Run by the README's
 * start command; the test runs leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up by name from the launch intent, so whatever activity the manifest
        // declares is run; a class that is not an Activity makes asSubclass throw
        // ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // The list id is MainActivity's, so the launcher screen must have a ListView with this id,
        // or getCount throws NullPointerException.
        ListView mods = screen.findViewById(R.id.kq5vhtzoy8);
        for (int i = 0; i < mods.getCount(); i++) {
            System.out.println(mods.getItemAtPosition(i));
        }
    }
}
