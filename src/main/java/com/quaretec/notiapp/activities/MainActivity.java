/*
 * Main screen with two tabs, a home launchpad and a tweets list, each a fragment inside a
 * FragmentTabHost whose tab labels use a custom font. On creation it records the app open and
 * saves the install with Parse, and it starts the banner download when no banner list exists yet
 * and a network is connected. It then builds the tabs and picks the tweets tab when the intent's
 * key extra is "1". The action bar title follows the selected tab, and the info menu item shows a
 * dialog that is built once and reused. The tab host and the font are static and exposed through
 * static getters.
 */
package com.quaretec.notiapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaretec.notiapp.R;
import com.quaretec.notiapp.fragments.LaunchpadSectionFragment;
import com.quaretec.notiapp.fragments.TweetsSectionFragment;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;

public class MainActivity extends SherlockFragmentActivity {

    /**
     * Static and replaced by each onCreate; the tab-change listener reads it to find the current
     * index.
     */
    private static FragmentTabHost tabsManager;
    private ViewPager viewPager;
    private static Typeface fontFamily;
    private int screenSize;

    private TextView txtTitulo;

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_main);

        ParseAnalytics.trackAppOpened(getIntent());

        ParseInstallation installation= ParseInstallation.getCurrentInstallation();
        installation.saveInBackground();

        // A null list means no banner screen or download has created it yet in this process; once
        // the list exists, even empty, no further download starts here.
        if(BannerActivity.getBanners()==null){
            ConnectivityManager connMgr = (ConnectivityManager)
                    this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // An instance is created only because the task, an inner class, needs one; the
                // task writes to the static list, not to this instance.
                BannerActivity instanciaBanner=new BannerActivity();
                BannerActivity.JsonReaderBannerTask taskReadJsonBanner=instanciaBanner.new JsonReaderBannerTask(this);
                taskReadJsonBanner.execute();
            }
        }


        // The font must exist before addFormattedTab runs, since each label uses it, and setup
        // must come before any addTab.
        fontFamily=Typeface.createFromAsset(getAssets(), getString(R.string.pathHelveticaFont));
        tabsManager=(FragmentTabHost)findViewById(android.R.id.tabhost);
        tabsManager.setup(this, getSupportFragmentManager(),R.id.tabContainer);

        // The order fixes the indexes: home is tab 0 and tweets is tab 1, which the title switch
        // and the key check rely on.
        addFormattedTab(getString(R.string.labelInicio), LaunchpadSectionFragment.class);
        addFormattedTab(getString(R.string.labelTweets), TweetsSectionFragment.class);

        tabsManager.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Uses the index rather than tabId, which is the label text; any index other than
                // 0 or 1 leaves the title unchanged.
                switch (tabsManager.getCurrentTab()) {
                    case 0:
                        getSupportActionBar().setTitle(getString(R.string.titleHomeHeader));
                        break;
                    case 1:
                        getSupportActionBar().setTitle(getString(R.string.titleTweetsHeader));
                        break;

                }
            }
        });

        //-------- Asignación para mostrar el fragment de tweets dependiendo del origen
        String key=getIntent().getStringExtra("key");
        // A missing key is null, which passes this test but not the next, so only the exact string
        // "1" opens the tweets tab; anything else stays on tab 0.
        if(!"".equals(key)){
            if("1".equals(key)){
                tabsManager.setCurrentTab(1);
            }
        }

    }

    /**
     * Builds a tab whose tag is the label text and whose indicator is a centered white TextView in
     * the shared font. It then registers the fragment class, which the tab host creates when the
     * tab is shown.
     */
    private void addFormattedTab(String text, Class<?> fragmentBody) {
        TabHost.TabSpec tabSpec = tabsManager.newTabSpec(text);
        TextView txtLabel=new TextView(this);
        txtLabel.setText(text);
        txtLabel.setTextColor(Color.WHITE);
        // The size 15 is in sp.
        txtLabel.setGravity(Gravity.CENTER);
        txtLabel.setTextSize(15);
        txtLabel.setTypeface(fontFamily);
        tabSpec.setIndicator(txtLabel);
        tabsManager.addTab(tabSpec, fragmentBody, null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.menu_bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isExecuted = false;
        switch (item.getItemId()) {
            case R.id.action_info:
                // The dialog is built on first use and kept; the isShowing check avoids calling
                // show on one that is already on screen.
                if (dialog == null) {
                    buildDialog();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                isExecuted = true;
                break;
            default:
                // Other items go to the superclass, whose result reports whether they were
                // handled.
                isExecuted = super.onOptionsItemSelected(item);
                break;
        }
        return isExecuted;
    }

    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back does not close it; only the button dismisses it.
        builder.setTitle(getString(R.string.tituloDialogInfo))
                .setMessage(getString(R.string.messageDialogInfo)).setCancelable(false)
                .setPositiveButton(getString(R.string.tituloPositiveButtonDialogInfo),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        dialog = builder.create();
    }

    public int getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public static FragmentTabHost getTabsManager() {
        return tabsManager;
    }

    public static void setTabsManager(FragmentTabHost tabsManager) {
        MainActivity.tabsManager = tabsManager;
    }

    public static Typeface getFontFamily() {
        return fontFamily;
    }

    /**
     * An instance setter that writes the static font, so the value changes for every caller of
     * getFontFamily.
     */
    public void setFontFamily(Typeface fontFamily) {
        MainActivity.fontFamily = fontFamily;
    }

    public TextView getTxtTitulo() {
        return txtTitulo;
    }

    public void setTxtTitulo(TextView txtTitulo) {
        this.txtTitulo = txtTitulo;
    }
}
