package com.quaretec.notiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.quaretec.notiapp.activities.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startsOnTheHomeTabAndRegistersWithParse() throws Exception {
        MainActivity activity = startApp();

        assertEquals("Periódicos", activity.getSupportActionBar().getTitle());
        TabWidget tabs = MainActivity.getTabsManager().getTabWidget();
        assertEquals("Inicio", ((TextView) tabs.getChildTabViewAt(0)).getText());
        assertEquals("Tweets", ((TextView) tabs.getChildTabViewAt(1)).getText());
        assertEquals(MainActivity.getFontFamily(), ((TextView) tabs.getChildTabViewAt(0)).getTypeface());
        assertEquals(0, MainActivity.getTabsManager().getCurrentTab());
        GridView grid = (GridView) activity.findViewById(R.id.newsPapersGridView);
        assertEquals(5, grid.getAdapter().getCount());

        waitFor("the installation saved through the stand-in",
                () -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
        assertNotNull(ParseInstallation.getCurrentInstallation().getCreatedAt());
    }
}
