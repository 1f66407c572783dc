/*
 * Finds the app's launcher activity through the package manager, builds it with Robolectric and
 * prints its class name and then every visible, non-empty text in its view tree. The test asserts
 * nothing, so it passes whenever the activity starts, and the printed lines are its only output.
 */
package com.priroto.adaptxt.beta;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's start as a launcher does it: the MAIN/LAUNCHER activity, then the texts it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app, so a launcher activity from another package can
        // never be resolved here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // With no match the test returns and passes, printing only a note.
        if (found.isEmpty()) {
            System.out.println("start: the manifest declares no launcher activity yet");
            return;
        }
        // The resolved component is set on the intent, so the activity receives the same explicit
        // intent a launcher would send. Only the first match is used when several activities
        // qualify.
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Idling runs tasks the activity posted during setup, so texts they set are in place
        // before the tree is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("start: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside a hidden
        // container are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The recursion is depth-first, so texts print in layout order, parents before children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
