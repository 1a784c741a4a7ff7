/*
 * Tests the banner screen's five-second countdown and every way of leaving it: the countdown
 * ending, the skip link, a tap on the picture, back, and a screen rotation. A countdown that was
 * stopped must start nothing more. It also tests how the banner list is downloaded at start-up and
 * on request, and how the app survives bad answers or no server at all. Time is advanced on the
 * paused main looper rather than waited out for real.
 */
package com.quaretec.notiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.MainActivity;
import com.quaretec.notiapp.activities.StandAloneWebViewActivity;
import com.quaretec.notiapp.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BannerTest extends AppTestBase {

    /**
     * The same four extras that the newspaper grid sets when banners exist.
     */
    private static Intent bannerIntent(String newspaper, String link) {
        return new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class)
                .putExtra("urlImageBanner", "http://localhost:18765/img/banner.png")
                .putExtra("linkBanner", "https://www.example.com/promo")
                .putExtra("urlToRedirect", link)
                .putExtra("newspaperName", newspaper);
    }

    private static BannerActivity bannerFor(String newspaper, String link) {
        return start(BannerActivity.class, bannerIntent(newspaper, link));
    }

    /**
     * Moves the main looper's clock forward and runs everything that falls due, so delayed
     * countdown steps fire without any real waiting.
     */
    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownThenOpensThePage() throws Exception {
        BannerActivity banner = bannerFor("Acento", "https://acento.com.do");
        TextView counter = (TextView) banner.findViewById(R.id.textViewCountDown);
        // The label steps from 5 down to 1, one per second, with nothing started in between. Only
        // after the fifth second has passed does the newspaper page open.
        for (int left = 5; left >= 1; left--) {
            assertEquals("Continúa en " + left, counter.getText().toString());
            assertNull(nextStarted(banner));
            passSeconds(1);
        }
        Intent page = nextStarted(banner);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://acento.com.do", page.getDataString());
        assertEquals("Acento", page.getStringExtra("newspaperName"));
        // The picture loads in the background, so it is polled for rather than checked at once.
        waitFor("the banner picture", () -> ((ImageView) banner.findViewById(R.id.imageBanner)).getDrawable() != null);
    }

    @Test
    public void skipLinkAndBackStopTheCountdown() {
        BannerActivity skipped = bannerFor("Hoy", "https://hoy.com.do");
        skipped.findViewById(R.id.textViewSkip).performClick();
        assertEquals("https://hoy.com.do", nextStarted(skipped).getDataString());
        // Six more seconds pass the point where the countdown would have ended. Nothing being
        // started proves the skip stopped it.
        passSeconds(6);
        assertNull(nextStarted(skipped));

        BannerActivity tapped = bannerFor("Hoy", "https://hoy.com.do");
        tapped.findViewById(R.id.imageBanner).performClick();
        Intent link = nextStarted(tapped);
        assertEquals(StandAloneWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.example.com/promo", link.getDataString());
        passSeconds(6);
        assertNull(nextStarted(tapped));

        BannerActivity left = bannerFor("Hoy", "https://hoy.com.do");
        left.onBackPressed();
        Intent home = nextStarted(left);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flag is checked as a bit, since other flags may be set too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        passSeconds(6);
        assertNull(nextStarted(left));
    }

    @Test
    public void aTurnedScreenOpensThePageOnce() {
        // recreate destroys the activity and builds a new one, as a rotation does. The test then
        // asserts that only one page start is queued after the countdown.
        ActivityController<BannerActivity> turned =
                Robolectric.buildActivity(BannerActivity.class, bannerIntent("Hoy", "https://hoy.com.do")).setup().recreate();
        passSeconds(6);
        assertEquals("https://hoy.com.do", nextStarted(turned.get()).getDataString());
        assertNull(nextStarted(turned.get()));
    }

    @Test
    public void downloadsTheBannersOnceAtStartAndWhenAsked() throws Exception {
        startApp();
        waitFor("the banner list", () -> BannerActivity.getBanners() != null && BannerActivity.getBanners().size() == 1);
        assertEquals("https://www.example.com/promo", BannerActivity.getBanners().get(0).getLink());
        // A second start-up after some real time must leave the single banner in place rather than
        // download the list again.
        startApp();
        Thread.sleep(300);
        idle();
        assertEquals(1, BannerActivity.getBanners().size());

        // An explicit downloadBanners call adds the server's banner once more, so the count goes
        // from 1 to 2.
        bannerFor("Hoy", "https://hoy.com.do").downloadBanners();
        waitFor("a second download", () -> BannerActivity.getBanners().size() == 2);
    }

    @Test
    public void answersThatAreNotABannerListAddNoBanners() throws Exception {
        // Runs AsyncTask background work on the calling thread, so the download is finished by the
        // time startApp returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both an HTML page and an empty list must end in an empty, non-null list, with the home
        // screen still built.
        for (String answer : new String[] {"<html>Not found</html>", "{\"banners\":[]}"}) {
            startServerAnswering("banner.json", answer);
            // Cleared each round so the second answer is judged on its own and not on the list
            // left by the first.
            BannerActivity.setBanners(null);
            MainActivity home = startApp();
            assertTrue(BannerActivity.getBanners().isEmpty());
            assertNotNull(home.findViewById(R.id.newsPapersGridView));
        }
    }

    @Test
    public void withoutTheServerTheAppShowsItsToastAndKeepsRunning() throws Exception {
        // With no server listening, the connection is refused and the app is expected to show its
        // toast instead of crashing.
        stopServer();
        MainActivity home = startApp();
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("No hay conexi\uFFFDn a Internet", ShadowToast.getTextOfLatestToast());
        assertNotNull(home.findViewById(R.id.newsPapersGridView));
    }
}
