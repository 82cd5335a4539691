/*
 * Each started intent is built into its activity, given about three seconds of main-looper time,
 * and then reported. WebView URLs come first, from a depth-first walk of the window, then the
 * dialogs and toasts that appeared since the previous screen. The dialogs and toasts counters
 * persist across screens, so each dialog and toast is reported once. The loop ends when no
 * activity is left in the application's started queue.
 */
package com.landarel.shipping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import portal.PortalServer;

/**
 * The start (README): the app as Android starts it, under Robolectric, with the portal stand-in serving -Dportal=DIR.
 * Opens the launcher activity, or with -Droute=PATH (and -Durl, -DquitConfirm, -DhideToolbar) that library screen
 * through ARouter, then starts every activity that gets started, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Without -Dportal, the folder named portal under the working directory is served.
        PortalServer.start(new File(System.getProperty("portal", "portal")));
        Application app = RuntimeEnvironment.getApplication();
        //the user allows what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String route = System.getProperty("route");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (route != null) {
            // Boolean.getBoolean is true only for a property set to true; without -Durl, the url
            // extra is null.
            Postcard postcard = ARouter.getInstance().build(route).withString("url", System.getProperty("url"))
                    .withBoolean("quitConfirm", Boolean.getBoolean("quitConfirm")).withBoolean("hideToolbar", Boolean.getBoolean("hideToolbar"));
            postcard.navigation();
            // The intent ARouter started is taken back from the queue; if the route started
            // nothing, next is null and no screen is shown.
            next = shadowOf(app).getNextStartedActivity();
        }
        int dialogs = 0;
        int toasts = 0;
        for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
            System.out.println("screen: " + next + " extras " + next.getExtras());
            // Intents without a component, such as installs or settings screens, are only printed.
            if (next.getComponent() == null) {
                continue;
            }
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Thirty rounds of 50 ms real sleep and 100 ms of looper time come to 1.5 s of wall
            // time and 3 s of clock, which lets background threads post their results.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            print(activity.getWindow().getDecorView());
            for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
                Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
                if (dialog instanceof MaterialDialog) {
                    MaterialDialog material = (MaterialDialog) dialog;
                    System.out.println("  dialog: " + text(material.getTitleView()) + " | " + text(material.getContentView()) + " | "
                            + text(material.getActionButton(DialogAction.POSITIVE)) + " | " + text(material.getActionButton(DialogAction.NEGATIVE)));
                }
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                // Prints one line per toast shown since the last screen, each with the text of the
                // latest toast.
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Returns an empty string for null, non-text or hidden views, so a GONE negative button prints
     * as blank.
     */
    private static String text(View view) {
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Only WebViews print; other leaves are skipped.
     */
    private static void print(View view) {
        if (view instanceof WebView) {
            System.out.println("  web: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
