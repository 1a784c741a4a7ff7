/*
 * Runs the whole app once under Robolectric against the local test server and prints the home tab,
 * then the Tweets tab, as text. It waits for the background banner download and the Parse
 * installation save before reading anything, so the output shows a settled start. Tweets are read
 * from TweetsSectionFragment's static list, indexed by the list view's row count.
 */
package com.quaretec.notiapp;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.MainActivity;
import com.quaretec.notiapp.entities.Newspaper;
import com.quaretec.notiapp.entities.Tweet;
import com.quaretec.notiapp.fragments.TweetsSectionFragment;
import com.quaretec.notiapp.utils.DateHelper;

import org.junit.Test;

/**
 * The start (README): the host's part only. With the stand-in server up, Robolectric runs the app
 * from its manifest (its Application, then MainActivity); this prints what the screen shows.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void run() throws Exception {
        MainActivity home = startApp();
        // Each wait polls through AppTestBase.waitFor, which pumps the main looper, so results
        // that background tasks post to it get delivered.
        waitFor("the banner download", () -> BannerActivity.getBanners() != null && !BannerActivity.getBanners().isEmpty());
        waitFor("the Parse installation", () -> ParseInstallation.getCurrentInstallation().getObjectId() != null);

        System.out.println("== " + home.getSupportActionBar().getTitle());
        // The labels are readable here only because RealTabHost lets the real TabHost put them
        // into the TabWidget.
        TabWidget tabs = MainActivity.getTabsManager().getTabWidget();
        System.out.println("tabs: " + ((TextView) tabs.getChildTabViewAt(0)).getText()
                + " | " + ((TextView) tabs.getChildTabViewAt(1)).getText());
        GridView grid = (GridView) home.findViewById(R.id.newsPapersGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("  newspaper: " + ((Newspaper) grid.getAdapter().getItem(i)).getName());
        }

        // idle runs the tab switch. The test then takes the progress bar turning INVISIBLE as the
        // end of the tweet download.
        MainActivity.getTabsManager().setCurrentTab(1);
        idle();
        waitFor("the tweets", () -> home.findViewById(R.id.tweetsProgressBar).getVisibility() == View.INVISIBLE);
        System.out.println("== " + home.getSupportActionBar().getTitle());
        ListView list = (ListView) home.findViewById(R.id.tweetsListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched to the fragment's static list by index, assuming the adapter shows
            // that list in the same order.
            Tweet tweet = TweetsSectionFragment.getTweets().get(i);
            System.out.println("  " + tweet.getUser().getName() + " · "
                    + DateHelper.getFormmatedDate(tweet.getDateCreated()) + " · " + tweet.getText());
        }
    }
}
