/*
 * Tests the home tab's newspapers end to end. It covers the bundled grid, opening a newspaper
 * straight into WebViewActivity with its category strip, and the banner screen coming first when
 * banners exist. It also covers the remote newspaper list, which adds entries after the five
 * bundled ones. Setting a non-null empty banner list makes a tap skip the banner screen.
 */
package com.quaretec.notiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedDrawable;
import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.MainActivity;
import com.quaretec.notiapp.activities.WebViewActivity;
import com.quaretec.notiapp.entities.Banner;
import com.quaretec.notiapp.fragments.LaunchpadSectionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

public class NewspaperTest extends AppTestBase {

    @Test
    public void homeTabShowsEveryNewspaperWithItsPictureAndName() {
        BannerActivity.setBanners(new ArrayList<Banner>());
        MainActivity home = startApp();
        GridView grid = (GridView) home.findViewById(R.id.newsPapersGridView);

        // The five bundled newspapers, in grid order.
        String[] names = {"El Diario Libre", "El Nacional", "Hoy", "Acento", "El Dia"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.newspaperName)).getText());
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.newspaperImage)).getDrawable());
        }
        assertEquals(View.INVISIBLE, home.findViewById(R.id.newspapersProgressBar).getVisibility());
    }

    @Test
    public void opensNewspaperAndMarksTheChosenCategory() throws Exception {
        BannerActivity.setBanners(new ArrayList<Banner>());
        MainActivity home = startApp();
        ((GridView) home.findViewById(R.id.newsPapersGridView)).getChildAt(1).performClick();
        Intent opened = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        // Starts the exact intent the grid produced, so its data and extras are what
        // WebViewActivity reads.
        WebViewActivity page = start(WebViewActivity.class, opened);
        assertEquals("El Nacional", page.getSupportActionBar().getTitle());
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertEquals("https://elnacional.com.do", shadowOf(webView).getLastLoadedUrl());
        View strip = child(page.findViewById(R.id.horz_gridview), 0);
        ImageView first = (ImageView) child(strip, 1).findViewById(R.id.horz_gv_iv);
        ImageView second = (ImageView) child(strip, 2).findViewById(R.id.horz_gv_iv);
        // The strip's row has four children. The test takes those at 1 and 2 as the first two
        // categories.
        assertEquals(4, ((ViewGroup) strip).getChildCount());
        waitFor("category pictures", () -> first.getDrawable() != null && second.getDrawable() != null);

        first.performClick();
        assertEquals("https://elnacional.com.do/nacionales", shadowOf(webView).getLastLoadedUrl());
        // A RoundedDrawable marks the chosen category.
        assertTrue(first.getDrawable() instanceof RoundedDrawable);

        second.performClick();
        assertEquals("https://elnacional.com.do/deportes", shadowOf(webView).getLastLoadedUrl());
        assertTrue(second.getDrawable() instanceof RoundedDrawable);
        // Un-marking the earlier choice happens later, so it is polled rather than asserted at
        // once.
        waitFor("the first category un-marked", () -> !(first.getDrawable() instanceof RoundedDrawable));

        page.onBackPressed();
        Intent back = nextStarted(page);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void withBannersANewspaperOpensItsBannerFirst() throws Exception {
        // The banner list is left null here, so the app's own start-up download fills it from the
        // server.
        MainActivity home = startApp();
        waitFor("the banner list", () -> BannerActivity.getBanners().size() > 0);
        ((GridView) home.findViewById(R.id.newsPapersGridView)).getChildAt(2).performClick();

        Intent banner = nextStarted(home);
        assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("https://hoy.com.do", banner.getStringExtra("urlToRedirect"));
        assertEquals("Hoy", banner.getStringExtra("newspaperName"));
        assertEquals("http://localhost:18765/img/banner.png", banner.getStringExtra("urlImageBanner"));
        assertEquals("https://www.example.com/promo", banner.getStringExtra("linkBanner"));
    }

    @Test
    public void remoteListAddsItsNewspapersWithTheirPictures() throws Exception {
        MainActivity home = startApp();
        // "Inicio" is the home tab's fragment tag.
        LaunchpadSectionFragment fragment = (LaunchpadSectionFragment)
                home.getSupportFragmentManager().findFragmentByTag("Inicio");
        // JsonReaderNewspaperTask is an inner class, so it needs the fragment instance to be
        // built.
        fragment.new JsonReaderNewspaperTask(home).execute();

        GridView grid = (GridView) home.findViewById(R.id.newsPapersGridView);
        // 5 bundled newspapers plus 2 remote ones make 7.
        waitFor("the remote newspapers", () -> grid.getAdapter().getCount() == 7);
        // Index 5 is the first remote newspaper, right after the bundled ones.
        assertEquals("Listin Diario", LaunchpadSectionFragment.getNewspapers().get(5).getName());
        // Scrolls so that position 6 is shown. getChildAt counts only visible cells, so, for
        // example, a first visible position of 3 puts position 6 at child 3.
        grid.setSelection(6);
        waitFor("the remote picture", () -> {
            View cell = grid.getChildAt(6 - grid.getFirstVisiblePosition());
            return cell != null && ((ImageView) cell.findViewById(R.id.newspaperImage)).getDrawable() != null;
        });
        assertFalse(LaunchpadSectionFragment.getNewspapers().get(6).getCategories().isEmpty());
    }

    @Test
    public void aRemoteListThatIsNotJsonAddsNothing() throws Exception {
        startServerAnswering("newspapers.json", "<html>Not found</html>");
        // Set after the server restart and before startApp, so the download that follows runs
        // synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity home = startApp();
        LaunchpadSectionFragment fragment = (LaunchpadSectionFragment)
                home.getSupportFragmentManager().findFragmentByTag("Inicio");
        fragment.new JsonReaderNewspaperTask(home).execute();
        idle();
        // The bad answer leaves only the 5 bundled newspapers.
        assertEquals(5, ((GridView) home.findViewById(R.id.newsPapersGridView)).getAdapter().getCount());
    }
}
