/*
 * These tests drive the app's tweets tab end to end under Robolectric. Each test starts
 * MainActivity through AppTestBase's helpers, switches the tabs manager to tab 1, and waits on
 * views or static state before it asserts. The tweets come back from the static list in
 * TweetsSectionFragment, so the tests compare the adapter's rows with that list rather than with
 * fixed data. Taps and the back key are checked by reading the intent an activity started and then
 * starting the target activity with that intent. The static banner list decides whether
 * BannerActivity comes before the tweets, so the tests empty it or wait for it.
 */
package com.quaretec.notiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.MainActivity;
import com.quaretec.notiapp.activities.StandAloneWebViewActivity;
import com.quaretec.notiapp.entities.Banner;
import com.quaretec.notiapp.entities.Tweet;
import com.quaretec.notiapp.fragments.TweetsSectionFragment;
import com.quaretec.notiapp.utils.DateHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class TweetsTest extends AppTestBase {

    /**
     * Gets the app to a loaded tweets tab. The banner list is emptied first, so switching tabs
     * starts no BannerActivity in front of the tweets; the banner test relies on the opposite
     * case.
     */
    private static MainActivity openTweets() throws Exception {
        BannerActivity.setBanners(new ArrayList<Banner>());
        MainActivity home = startApp();
        MainActivity.getTabsManager().setCurrentTab(1);
        idle();
        // The progress bar turning INVISIBLE marks the end of the download. Asserting before that
        // could meet a list that is still being filled.
        waitFor("the download", () -> home.findViewById(R.id.tweetsProgressBar).getVisibility() == View.INVISIBLE);
        return home;
    }

    @Test
    public void listsUpToFiveTweetsOfEveryNewspaperNewestFirst() throws Exception {
        MainActivity home = openTweets();
        assertEquals("Últimos tweets", home.getSupportActionBar().getTitle());
        ListView list = (ListView) home.findViewById(R.id.tweetsListView);
        // Five of Diario_Libre's six, five, three, two and one of the other accounts.
        assertEquals(16, list.getAdapter().getCount());
        List<Tweet> tweets = TweetsSectionFragment.getTweets();
        // Each pair of neighbours must be in non-increasing date order. Equal dates pass because
        // compareTo may return 0, and a list of zero or one tweet passes without any check.
        for (int i = 1; i < tweets.size(); i++) {
            assertTrue(DateHelper.getTwitterDate(tweets.get(i - 1).getDateCreated())
                    .compareTo(DateHelper.getTwitterDate(tweets.get(i).getDateCreated())) >= 0);
        }
        assertTrue(tweets.stream().noneMatch(tweet -> tweet.getId() == 1006));

        // Row 0 of the unscrolled list is the newest tweet, so its views must show the user name,
        // text and formatted date of tweets.get(0).
        View row = list.getChildAt(0);
        Tweet newest = tweets.get(0);
        assertEquals(newest.getUser().getName(), ((TextView) row.findViewById(R.id.username)).getText());
        assertEquals(newest.getText(), ((TextView) row.findViewById(R.id.message)).getText());
        assertEquals(DateHelper.getFormmatedDate(newest.getDateCreated()),
                ((TextView) row.findViewById(R.id.publishedDate)).getText().toString());
        // The avatar appears later than the text, so its drawable is waited for rather than
        // asserted at once.
        waitFor("the avatar", () -> ((ImageView) row.findViewById(R.id.avatar)).getDrawable() != null);
    }

    @Test
    public void theShownListChangesOnlyWhenTheDownloadIsOver() throws Exception {
        List<Thread> workers = new ArrayList<>();
        // Runs each AsyncTask's background work on a real thread and records it. The test can then
        // wait for the work itself while the results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread worker = new Thread(work);
            workers.add(worker);
            worker.start();
        });
        BannerActivity.setBanners(new ArrayList<Banner>());
        MainActivity home = startApp();
        MainActivity.getTabsManager().setCurrentTab(1);
        idle();
        // After these joins, the downloads have finished off the main thread.
        for (Thread worker : workers) {
            worker.join();
        }
        ListView list = (ListView) home.findViewById(R.id.tweetsListView);
        // The list is still empty although the work is done, which shows the adapter changes only
        // on the main thread, after the download.
        assertEquals(0, list.getAdapter().getCount());
        idle();
        // The count is 16, as in the first test, once idle lets the posted results through.
        assertEquals(16, list.getAdapter().getCount());
    }

    @Test
    public void pullingTheListDownDownloadsItAgain() throws Exception {
        MainActivity home = openTweets();
        ListView list = (ListView) home.findViewById(R.id.tweetsListView);
        List<Tweet> before = TweetsSectionFragment.getTweets();
        PullToRefreshLayout layout = (PullToRefreshLayout) home.findViewById(R.id.refreshLayout);
        // A pull made by hand: down at y 10, a move to y 400 100 ms later, then up. The 390-pixel
        // move is far past the stub layout's threshold of four touch slops, and the list must be
        // at its top for the down event to count.
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, 400, 0));
        // Refreshing is already set by the move, before any download finishes.
        assertTrue(layout.isRefreshing());
        // A tap during the refresh still opens the first tweet of the list from before the pull.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("https://twitter.com/" + before.get(0).getUser().getScreenName() + "/status/" + before.get(0).getId(),
                nextStarted(home).getDataString());

        waitFor("the refresh", () -> !layout.isRefreshing());
        // assertNotSame checks identity only, so this proves the fragment now holds a new list
        // object. The row count stays 16.
        assertNotSame(before, TweetsSectionFragment.getTweets());
        assertEquals(16, list.getAdapter().getCount());
    }

    @Test
    public void aTappedTweetOpensOnTwitterAndBackReturnsToTheTweets() throws Exception {
        MainActivity home = openTweets();
        ListView list = (ListView) home.findViewById(R.id.tweetsListView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Tweet newest = TweetsSectionFragment.getTweets().get(0);

        Intent opened = nextStarted(home);
        assertEquals(StandAloneWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://twitter.com/" + newest.getUser().getScreenName() + "/status/" + newest.getId(),
                opened.getDataString());
        StandAloneWebViewActivity page = start(StandAloneWebViewActivity.class, opened);
        // Back does more than finish the page: it starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which the next lines check.
        page.onBackPressed();
        Intent toTweets = nextStarted(page);
        assertTrue((toTweets.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity back = start(MainActivity.class, toTweets);
        // The tabs manager is static, so the new MainActivity must still be on tab 1 and show its
        // title.
        assertEquals(1, MainActivity.getTabsManager().getCurrentTab());
        assertEquals("Últimos tweets", back.getSupportActionBar().getTitle());
    }

    @Test
    public void aBannerComesFirstAndReturnsToTheTweets() throws Exception {
        MainActivity home = startApp();
        // The banners are left as the app loads them, and the test waits until at least one has
        // arrived. With an empty list, the tweets would show directly.
        waitFor("the banner list", () -> BannerActivity.getBanners().size() > 0);
        MainActivity.getTabsManager().setCurrentTab(1);
        idle();
        // With banners present, the tab switch starts BannerActivity instead of showing the
        // tweets.
        Intent shown = nextStarted(home);
        assertEquals(BannerActivity.class.getName(), shown.getComponent().getClassName());

        BannerActivity banner = start(BannerActivity.class, shown);
        banner.findViewById(R.id.textViewSkip).performClick();
        // Skip finishes the banner, which brings back the tweets beneath it.
        assertTrue(banner.isFinishing());
    }

    @Test
    public void withAWrongConsumerKeyTheTabShowsNoTweets() throws Exception {
        startServer(new File("stubs/data"), "consumer_twiiter_secret");
        MainActivity home = openTweets();
        assertEquals(0, ((ListView) home.findViewById(R.id.tweetsListView)).getAdapter().getCount());
    }
}
