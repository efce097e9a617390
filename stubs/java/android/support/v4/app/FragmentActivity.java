/*
 * Stand-in for support-v4's FragmentActivity: an Activity whose support
 * fragment manager wraps the framework one.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * Gives a new wrapper on each call, unlike support-v4, which keeps one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
