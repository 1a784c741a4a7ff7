/*
 * Tests the app's start-up: the title, the tab labels and font, the home tab chosen with five
 * newspapers, and the analytics screen hit. It checks that the Parse installation is saved through
 * the server. It also checks that the info dialog opens and closes more than once. Finally it
 * checks that with no network both tabs hide their progress bars and no download takes place.
 */
package com.quaretec.notiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void startsOnTheHomeTabAndRegistersWithParse() throws Exception {
        MainActivity activity = startApp();

        assertEquals("Periódicos", activity.getSupportActionBar().getTitle());
        TabWidget tabs = MainActivity.getTabsManager().getTabWidget();
        assertEquals("Inicio", ((TextView) tabs.getChildTabViewAt(0)).getText());
        assertEquals("Tweets", ((TextView) tabs.getChildTabViewAt(1)).getText());
        // Compared by identity, so the tab must use the very Typeface object MainActivity exposes.
        assertEquals(MainActivity.getFontFamily(), ((TextView) tabs.getChildTabViewAt(0)).getTypeface());
        assertEquals(0, MainActivity.getTabsManager().getCurrentTab());
        GridView grid = (GridView) activity.findViewById(R.id.newsPapersGridView);
        assertEquals(5, grid.getAdapter().getCount());
        // In the logged analytics hits, cd carries the screen name and t the hit type, so this
        // finds a screen view for "Inicio".
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream()
                .anyMatch(hit -> hit.msg.contains("&cd=Inicio") && hit.msg.contains("&t=appview")));

        // The object id only exists after the server has accepted the save, so waiting on it
        // proves the round trip.
        waitFor("the installation saved through the stand-in",
                () -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
        assertNotNull(ParseInstallation.getCurrentInstallation().getCreatedAt());
    }

    @Test
    public void theInfoItemOpensTheDialogAndItsButtonClosesIt() {
        MainActivity activity = startApp();
        // Done twice to show the dialog can be opened again after its button closed it.
        for (int time = 0; time < 2; time++) {
            shadowOf(activity).clickMenuItem(R.id.action_info);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Información", shadowOf(dialog).getTitle());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void withoutANetworkTheTabsHideTheirProgressAndDownloadNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CheckNetworkManager report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = startApp();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.newspapersProgressBar).getVisibility());
        MainActivity.getTabsManager().setCurrentTab(1);
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tweetsProgressBar).getVisibility());
        // The real pause gives any download that was wrongly started time to post its result. A
        // banner list that is still null then shows none ran.
        Thread.sleep(300);
        idle();
        assertNull(BannerActivity.getBanners());
        assertEquals(0, ((ListView) activity.findViewById(R.id.tweetsListView)).getAdapter().getCount());
    }
}
