/*
 * Launches the app's launcher activity under Robolectric and lets it run for three seconds so
 * server answers and dialogs can arrive. It then prints the visible text of the window and of any
 * dialog still showing. The launcher is found through the package manager, as a device would find
 * it, and print walks the view tree depth first, indenting list rows.
 */
package com.torrazo.xtreader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric from the manifest's launcher activity and prints
 * what the home screen shows (the README's start command; not part of the suite).
 */
public class StartApp extends ServerTestCase {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that matches MAIN and LAUNCHER in the app's own package is the one
        // started.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(type, main).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // waitFor with a condition that is already true idles the main looper once and
            // returns, so this loop keeps idling it for the whole three seconds.
            waitFor(() -> true);
        }
        System.out.println("== " + launcher.activityInfo.name + " (server " + System.getProperty("xtreader.baseUrl") + ")");
        print(home.getWindow().getDecorView(), "", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "", true);
        }
    }

    /** Prints the shown texts; of a FrameLayout's children only the front one, and each item of a list. */
    private static void print(View view, String indent, boolean attached) {
        // Rows built from an adapter are not attached to a window, so isShown would be false for
        // them; for those rows only the view's own visibility counts.
        if (attached ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is built fresh with a null convertView and printed one level deeper.
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ", false);
            }
        } else if (view instanceof FrameLayout) {
            // Children are read from the last, which is drawn on top, and only the first visible
            // one is printed, so stacked fragments show just the front one.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    print(child, indent, attached);
                    break;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent, attached);
            }
        }
    }
}
