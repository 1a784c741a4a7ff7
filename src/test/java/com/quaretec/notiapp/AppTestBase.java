/*
 * The base of the app tests. Before each test it restarts the local server and clears the static
 * state that the app keeps across activities. Its helpers start activities through Robolectric and
 * pump the paused main looper. waitFor polls with real sleeps so background downloads can finish.
 * The server's port comes from the app's urlJson setting, so app and server always agree.
 */
package com.quaretec.notiapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.MainActivity;
import com.quaretec.notiapp.fragments.TweetsSectionFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server on the port of the app's settings, and waits like a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so a single server serves the whole run. Every start stops the previous one first,
     * which keeps the port free.
     */
    private static StandInServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void resetApp() throws Exception {
        // The server comes up before the statics are cleared, so any request that is still in
        // flight from a previous test finds a fresh server.
        startServer(new File("stubs/data"), "consumer_twitter_key");
        // A null banner list means "not downloaded yet". Resetting it lets each test see the app's
        // start-up download again.
        BannerActivity.setBanners(null);
        BannerActivity.setRedirectToUrl(true);
        TweetsSectionFragment.setTweets(null);
    }

    /** (Re)starts the server on other data, or with the consumer key of another setting. */
    protected static void startServer(File data, String keySetting) throws Exception {
        stopServer();
        // For example, a urlJson with port 18765 gives 18765. Uri.getPort returns -1 when the URL
        // has no explicit port.
        int port = Uri.parse(string(R.string.urlJson)).getPort();
        // Turns a resource name into its id so tests can pick another key by name. An unknown name
        // gives 0, and the getString on it then throws Resources.NotFoundException.
        int key = RuntimeEnvironment.getApplication().getResources().getIdentifier(keySetting, "string", "com.quaretec.notiapp");
        server = new StandInServer(port, data, string(key), string(R.string.consumer_twiiter_secret));
    }

    /** (Re)starts the server on a folder that holds only the given file, with the given text. */
    protected void startServerAnswering(String file, String text) throws Exception {
        // A new temporary folder on every call. The TemporaryFolder rule deletes it after the
        // test.
        File data = folder.newFolder();
        Files.writeString(new File(data, file).toPath(), text);
        startServer(data, "consumer_twitter_key");
    }

    protected static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static MainActivity startApp() {
        // setup drives the activity through create, start, resume and visible. idle then runs
        // whatever those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // The main looper is paused, so posted work only runs when it is pumped. This runs every
        // task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // A 20-second limit. fail throws an AssertionError, which also ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            // The sleep gives background threads real time to finish, and each pass pumps the
            // looper again for their posted results.
            Thread.sleep(20);
        }
    }

    /** The next activity that the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns. A second call gives the next started activity
        // or null, which the "nothing else started" checks rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Follows child indexes one level at a time. For example, child(v, 0, 2) is the third child of
     * v's first child. A step through a non-ViewGroup throws ClassCastException.
     */
    protected static View child(View parent, int... path) {
        for (int index : path) {
            parent = ((ViewGroup) parent).getChildAt(index);
        }
        return parent;
    }
}
