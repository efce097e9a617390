package com.torrazo.xtreader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.torrazo.xtreader.section.LoginActivity_;
import com.torrazo.xtreader.utils.MD5Utils;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import bookserver.BookServer;

/**
 * Starts the book server stand-in once and points the app's address settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    /**
     * Key of a Consumer in the system properties that stops (false) or restarts (true) the shared
     * server.
     */
    private static final String SERVER_UP = "xtreader.test.serverUp";

    @BeforeClass
    public static void startServer() throws Exception {
        // Locking on System.class and checking the property lets only the first test class start a
        // server. Later classes and sandboxes reuse it.
        synchronized (System.class) {
            if (System.getProperty("xtreader.baseUrl") == null) {
                BookServer server = BookServer.start(0, Paths.get(BookServer.DATA_FILE));
                // Set before any activity starts, so the app reads these addresses when it starts.
                System.setProperty("xtreader.baseUrl", server.baseUrl());
                System.setProperty("xtreader.updateUrl", server.updateUrl());
                // a JDK type, so that a test in any sandbox reaches the stand-in that this one started
                System.getProperties().put(SERVER_UP, (Consumer<Boolean>) up -> {
                    try {
                        if (up) {
                            server.restart();
                        } else {
                            server.stop();
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
        }
    }

    /**
     * Robolectric drops the main looper's undelivered answers after a test, and Volley would then hold
     * later requests to the same address back for good: each test gets a new request queue.
     */
    @After
    public void newRequestQueue() {
        // VolleyUtils keeps the queue in a static field, so it is reached by reflection.
        RequestQueue queue = ReflectionHelpers.getStaticField(VolleyUtils.class, "mQueue");
        if (queue != null) {
            // Stopped first so its dispatcher threads don't keep running beside the new queue.
            queue.stop();
        }
        ReflectionHelpers.setStaticField(VolleyUtils.class, "mQueue", null);
        // Cleared together with the queue, so both are built anew for the next test.
        ReflectionHelpers.setStaticField(VolleyUtils.class, "imageLoader", null);
    }

    /** Runs the main looper until the condition holds: Volley answers arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep: about 10 s, plus the time the looper and the checks take,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idles first, so answers already posted are delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Clicks the view while the stand-in can't be reached, and runs the main looper until the failure shows. */
    @SuppressWarnings("unchecked")
    protected static void clickWhileServerDown(View view, BooleanSupplier failed) {
        Consumer<Boolean> serverUp = (Consumer<Boolean>) System.getProperties().get(SERVER_UP);
        serverUp.accept(false);
        try {
            view.performClick();
            waitFor(failed);
        } finally {
            // Restarted in finally, so a wait that fails doesn't leave the server down for later
            // tests.
            serverUp.accept(true);
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts. An earlier toast with the same text also matches if no
        // other toast came after it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key/value pairs; an odd count throws at the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The items of a list, less its headers and footers. */
    protected static int items(ListView list) {
        // Only for lists wrapped with headers or footers; for any other adapter the cast fails.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off the queue, and returns null when there is
        // none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts from the clock so that user names rarely repeat across runs against the same server
     * data.
     */
    private static final AtomicInteger users = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

    /** A new user on the stand-in, posted as RegisterActivity does; the password is "secret1". */
    protected static String newUser() throws IOException {
        // 139 followed by 8 zero-padded digits: a counter of 1234568 gives 13901234568.
        String userName = String.format("139%08d", users.incrementAndGet());
        post("/api/addUser", "userName", userName, "password", MD5Utils.getMd5Str("secret1"));
        return userName;
    }

    /** Posts a form to the stand-in's API and returns its answer. */
    protected static String post(String api, String... params) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xtreader.baseUrl") + api).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Only the values are URL-encoded, as UTF-8; the names go in as they are.
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the answer completes the request; a 4xx or 5xx status throws IOException here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs in through LoginActivity. */
    protected static LoginActivity_ login(String userName) {
        LoginActivity_ login = start(LoginActivity_.class, intent(LoginActivity_.class));
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(userName);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("secret1");
        login.findViewById(R.id.btn_login_login).performClick();
        // The login screen finishes only on success, so a failed login fails this wait.
        waitFor(login::isFinishing);
        return login;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
