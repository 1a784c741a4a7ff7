package com.quaretec.notiapp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaretec.notiapp.R;
import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.MainActivity;
import com.quaretec.notiapp.activities.StandAloneWebViewActivity;
import com.quaretec.notiapp.adapters.TweetItemAdapter;
import com.quaretec.notiapp.entities.Authenticated;
import com.quaretec.notiapp.entities.Banner;
import com.quaretec.notiapp.entities.Newspaper;
import com.quaretec.notiapp.entities.Tweet;
import com.quaretec.notiapp.entities.Twitter;
import com.quaretec.notiapp.utils.CheckNetworkManager;
import com.quaretec.notiapp.utils.DateHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class TweetsSectionFragment extends Fragment{
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Tag para los logs.
     */
    static final String LOG_TAG = "rnc";

    /**
     * URL para descargar el token al hacer la autenticacion en twitter.
     */
    static String twitterTokenURL;

    /**
     * URL para descargar los tweets usando el stream api.
     */
    static String twitterStreamURL;

    /**
     * Modelo para el json de autenticacion.
     */
    private Authenticated auth;

    /**
     * Para mostar los tweets.
     */
    private ListView listView;

    /**
     * La fuente generica para los tweets, pueden ser cargadas al hacer un pull-request.
     */
    private static ArrayList<Tweet> tweets;

    //Para hacer el pull-request.
    private PullToRefreshLayout refreshLayout;

    //Realiza la descarga en un tarea asicrona.
    private static DownloadTwitterTask downloadTweetsTask;

    //Barra de progreso para indicar que fluido se ha descargado.
    private static ProgressBar progressBar;

    //El adaptador para que se muestre en el listview el twit.
    private TweetItemAdapter adapter;

    //Referencia al fragment vista deel componet.
    View rootView;

    //Titulo por si se necesita.
    private TextView txtTitulo;

    public TweetsSectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Both URLs are reloaded into the static fields on each view creation, before any download
        // reads them.
        twitterTokenURL = getResources().getString(R.string.twiiterTokerURL);
        twitterStreamURL = getResources().getString(R.string.twiitterStreamURL);

        rootView = inflater.inflate(R.layout.fragment_section_tweets, container, false);
        progressBar = (ProgressBar)rootView.findViewById(R.id.tweetsProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The list is static, so it outlives the view; when tweets are already loaded, the banner
        // and a new download are skipped.
        if(tweets != null && tweets.size()>0)
            //No queremos mostrar la barra de progreso.
            progressBar.setVisibility(View.INVISIBLE);
        else{
            showBanner();
            // A new empty list is created before the adapter below is built, so the adapter shows
            // the list that the download fills in onPostExecute.
            tweets=new ArrayList<Tweet>();
            downloadTweets();
        }

        //Color de la barra encima
        MainActivity.getTabsManager().getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(40, 40, 40));

        int tabHeight = 40;
        // 40 dp is converted to pixels for the current screen; at density 2.0 that gives 80 px,
        // and the cast drops any fraction. Both tabs get this height.
        int pixelsConverted = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabHeight,getResources().getDisplayMetrics());
        MainActivity.getTabsManager().getTabWidget().getChildAt(0).getLayoutParams().height = pixelsConverted;

        MainActivity.getTabsManager().getTabWidget().getChildAt(1).setBackgroundColor(Color.rgb(110, 169, 245));

        MainActivity.getTabsManager().getTabWidget().getChildAt(1).getLayoutParams().height = pixelsConverted;


        // downloadTweets only logs when there is no network, so the bar is hidden here or it would
        // spin forever.
        if(CheckNetworkManager.isInternetAvailable(getActivity())==false) {
            progressBar.setVisibility(View.INVISIBLE);
        }


        adapter = new TweetItemAdapter(getActivity(), R.layout.twit_list_item, tweets);
        listView = (ListView) rootView.findViewById(R.id.tweetsListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tweet of the row comes from the adapter, whose list stays while a refresh
                // replaces the shared one.
                Tweet selectedTweet = (Tweet) parent.getItemAtPosition(position);
                String urlToRedirect = "https://twitter.com/"+ selectedTweet.getUser().getScreenName() + "/status/" + selectedTweet.getId();

                Intent intent = new Intent(view.getContext(), StandAloneWebViewActivity.class);
                intent.setData(Uri.parse(urlToRedirect));
                StandAloneWebViewActivity.setHomeTurn(false);
                startActivity(intent);
            }

        });

        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        ActionBarPullToRefresh.from(getActivity())
            .allChildrenArePullable()
            .listener(new OnRefreshListener() {
                @Override
                public void onRefreshStarted(View view) {
                    // The refresh replaces the shared list, while the adapter still holds the old
                    // one; that is why onPostExecute builds a new adapter when a refresh is in
                    // progress.
                    tweets=new ArrayList<Tweet>();
                    downloadTweets();
                }
             })
             .setup(refreshLayout);

        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker easyTracker = EasyTracker.getInstance(getActivity());
        // The screen name is set on the tracker before the app view hit is sent, so the hit
        // carries it.
        easyTracker.set("&cd", getString(R.string.tweetsViewName));
        easyTracker.send(MapBuilder.createAppView().build());
    }

    public void showBanner() {
        ArrayList<Banner> banners = BannerActivity.getBanners();
        // The redirect flags are set even when no banner is shown.
        BannerActivity.setRedirectToUrl(false);

        BannerActivity.setRedirectToTweets(true);

        Random random = new Random();
        Intent intent = new Intent(getActivity(), BannerActivity.class);
        // The banner activity starts only when there is at least one banner.
        if(banners!=null && banners.size()>0){
            // nextInt returns 0 to size-1, so the position is always valid for the list.
            int randomPosition = random.nextInt(banners.size());
            Banner randomBanner = banners.get(randomPosition);
            String urlBannerRandom = randomBanner.getImageUrl();
            String linkBanner = randomBanner.getLink();
            intent.putExtra("urlImageBanner", urlBannerRandom);
            intent.putExtra("linkBanner", linkBanner);
            intent.putExtra("urlToRedirect", "");
            startActivity(intent);
        }
    }

    /**
     * Inicia la descarga de los tweets.
     */
    public void downloadTweets(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The task starts only with a connected network; otherwise the progress bar keeps its
        // current state.
        if (networkInfo != null && networkInfo.isConnected()) {
            // Each call creates a new task, because an AsyncTask can run only once; the static
            // field keeps the most recent one.
            downloadTweetsTask = new DownloadTwitterTask();
            downloadTweetsTask.execute();
        } else {
            Log.v(LOG_TAG, "No network connection available.");
        }
    }

    /**
     * Adiciona un nuevo tweet a la coleccion de la descarga.
     * @param list - la coleccion de la descarga.
     * @param tweet - nuevo tweet a adicionar.
     */
    private void addNewTweet(ArrayList<Tweet> list, Tweet tweet){
        list.add(tweet);
        Log.i("Date", "Date:" + tweet.getDateCreated());
    }

    /**
     * Analiza y convierte el objeto json a un objeto twitter.
     * @param result - el resultado de la descarga.
     * @return el objeto twitter.
     */
    private Twitter jsonToTwitter(String result){
        Twitter twits=null;
        // A null or empty string gives null, and so does an answer that is not JSON of tweets.
        if(result!=null && result.length()>0) {
            try {
                Gson gson = new Gson();
                twits = gson.fromJson(result, Twitter.class);
            } catch (IllegalStateException | JsonSyntaxException ex) {

            }
        }

        return twits;
    }

    /**
     * Analiza y convierte el objeto json a un objeto autenticated.
     * @param rawAuthorization - el resultado de la descarga.
     * @return el objeto authenticated.
     */
    private Authenticated jsonToAuthenticated(String rawAuthorization){
        Authenticated auth = null;
        if(rawAuthorization!=null && rawAuthorization.length()>0) {
            try {
                Gson gson = new Gson();
                auth = gson.fromJson(rawAuthorization, Authenticated.class);
            } catch (IllegalStateException | JsonSyntaxException ex) {
                auth = null;
            }
        }

        return auth;
    }

    /**
     * Obtiene el resultado de una peticion.
     * @param request - HttpGet o HttpPost.
     * @return - el resultado en un string (formato json)
     */
    private String getResponseBody(HttpRequestBase request) {
        StringBuilder sb = new StringBuilder();
        DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
        try{
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            final String reason = response.getStatusLine().getReasonPhrase();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader bReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"), 8);
                String line = null;
                // readLine drops line terminators, so the lines are joined without them; the JSON
                // stays parseable.
                while ((line = bReader.readLine()) != null) {
                    sb.append(line);
                }
            }else{
                // For any status other than 200, the reason phrase is returned instead of a body,
                // so callers get text that is not JSON.
                sb.append(reason);
            }
        }catch (UnsupportedEncodingException ex){

        }catch (ClientProtocolException ex) {

        }catch (IOException ex){

        }finally {
            // Closes the connection, and with it the reader and stream.
            httpClient.getConnectionManager().shutdown();
        }
        // After an exception, this holds whatever was read before it, or the empty string; the
        // parsers treat the empty string as no result.
        return sb.toString();
    }

    /**
     * Para poder autenticarme usando el API de twitter.
     */
    @SuppressLint("NewApi")
    private void setAuthenticated(){
        try {
            // Key and secret are URL-encoded before they are joined with the colon, so a colon
            // inside either one cannot shift the split.
            String urlApiKey = URLEncoder.encode(getString(R.string.consumer_twitter_key), "UTF-8");
            String urlApiSecret = URLEncoder.encode(getString(R.string.consumer_twiiter_secret), "UTF-8");

            // Concateno la llave y el secreto separados por un dos puntos.
            String combined = urlApiKey + ":" + urlApiSecret;

            // Encode la llave combinada.
            String base64Encoded = Base64.encodeToString(combined.getBytes(), Base64.NO_WRAP);

            // Request para el acceso del token.
            HttpPost httpPost = new HttpPost(twitterTokenURL);
            httpPost.setHeader("Authorization", "Basic " + base64Encoded);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // client_credentials requests an app-only token, with no user login.
            httpPost.setEntity(new StringEntity("grant_type=client_credentials"));

            //Se ejecuta la peticion.
            String rawAuthorization = getResponseBody(httpPost);
            // On any failure this stays null, so the next getTwitterStream call asks for a token
            // again.
            auth = jsonToAuthenticated(rawAuthorization);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Obtiene el stream de los ultimos tweets.
     * @param screenName - nombre de la cuenta de twitter.
     * @return el resultado de la peticion, o null si no hubo autenticacion.
     */
    private String getTwitterStream(String screenName) {
        String results=null;

        try{
            //Si el token de autenticacion aun no se ha descargado, hacerlo.
            if(auth==null)
                setAuthenticated();

            // Aseguro que la autenticacion ha sido exitosa.
            if (auth!= null && auth.getToken_type().equals("bearer")) {

                // Request para obtener los ultimos twit.
                HttpGet httpGet = new HttpGet(twitterStreamURL + screenName );
                httpGet.setHeader("Authorization", "Bearer " + auth.getAccess_token());
                httpGet.setHeader("Content-Type", "application/json");
                // Se ejecuta la peticion.
                results = getResponseBody(httpGet);
            }
        }catch (IllegalStateException ex){

        }

        return results;
    }


    /**
     * Realiza en un tiro en una hilo asicrono la descarga de los tweets.
     */
    public class DownloadTwitterTask extends AsyncTask<String,Void,ArrayList<String>> {
        // Filled off the UI thread; onPostExecute adds it to the shared list that the adapter shows.
        private ArrayList<Tweet> downloaded = new ArrayList<Tweet>();

        @Override
        protected ArrayList<String>  doInBackground(String...screenNames) {

            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            ArrayList<String> result= new ArrayList<String>();

            ArrayList<Newspaper> newspapers = LaunchpadSectionFragment.getNewspapers();
            for (Newspaper newspaper : newspapers){
                // Spaces are removed, then a few names are mapped to their account names; any
                // other name is used as the account name directly.
                String nameWithOutSpace=newspaper.getName().replace(" ","");
                if("ElDiarioLibre".equals(nameWithOutSpace))
                    nameWithOutSpace ="Diario_Libre";
                else if("ElNacional".equals(nameWithOutSpace))
                    nameWithOutSpace ="ElNacional_RD";
                else if("Hoy".equals(nameWithOutSpace))
                    nameWithOutSpace ="PeriodicoHoy";
                else if("Acento".equals(nameWithOutSpace))
                    nameWithOutSpace ="acentodiario";
                else if("ElDia".equals(nameWithOutSpace))
                    nameWithOutSpace ="ElDia_do";

                // A null entry, meaning no authentication, is kept here and skipped later, because
                // jsonToTwitter returns null for it.
                result.add(getTwitterStream(nameWithOutSpace));

            }

            // Parsing and sorting run here on the background thread, on this download's own list,
            // so onPostExecute only has to add it and refresh the list view.
            take5TweetsOfEveryNewspaper(result);

            sortTweets();

            return result;
        }

        @Override
        protected void onPostExecute( ArrayList<String> result ) {
            tweets.addAll(downloaded);
            // Only a pull-to-refresh swapped the list, so only then is a new adapter needed; the
            // first load fills the same list the adapter from onCreateView already wraps.
            if(refreshLayout.isRefreshing()) {
                adapter = new TweetItemAdapter(getActivity(), R.layout.twit_list_item, tweets);
                listView.setAdapter(adapter);
                refreshLayout.setRefreshComplete();
            }

            adapter.notifyDataSetChanged();

            progressBar.setVisibility(View.INVISIBLE);
        }

        private void take5TweetsOfEveryNewspaper(ArrayList<String> data){
            Twitter twits;
            Tweet temp;
            for (String json : data){
                twits = jsonToTwitter(json);
                // At most five tweets per newspaper are added, fewer when the account has fewer,
                // in the order the stream returned them.
                for(int j=0;j<5;j++){
                    if(twits!=null && j<twits.size()) {
                        temp = twits.get(j);
                        addNewTweet(downloaded, temp);
                    }
                }
            }
        }

        private void sortTweets(){
            if (downloaded != null) {
                // The sort locks the list, so other code that locks on the same list waits until
                // the order is final.
                synchronized (downloaded) {
                    Collections.sort(downloaded, new Comparator<Tweet>() {
                        @Override
                        public int compare(Tweet one, Tweet anotherTweet) {
                            int returnValue = 0;
                            // A null tweet or a date that fails to parse compares as equal, so it
                            // keeps no fixed position.
                            if(one!=null && anotherTweet!=null) {
                                try {
                                    returnValue = getTwitterDate(one.getDateCreated()).compareTo(DateHelper.getTwitterDate(anotherTweet.getDateCreated()));
                                    // Date.compareTo only returns -1, 0 or 1, so swapping the two
                                    // signs reverses the order and the list ends up newest first.
                                    if (returnValue == 1)
                                        returnValue = -1;
                                    else if (returnValue == (-1))
                                        returnValue = 1;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            return returnValue;
                        }
                    });
                }
            }
        }

        private Date getTwitterDate(String date) throws ParseException {

            final String TWITTER="EEE MMM dd HH:mm:ss ZZZZ yyyy";
            // Locale.ENGLISH lets day and month names such as "Wed Aug" parse on devices with any
            // locale.
            SimpleDateFormat sf = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
            sf.setLenient(true);
            return sf.parse(date);
        }
    }

    public static String getTwitterTokenURL() {
        return twitterTokenURL;
    }

    public static void setTwitterTokenURL(String twitterTokenURL) {
        TweetsSectionFragment.twitterTokenURL = twitterTokenURL;
    }

    public static String getTwitterStreamURL() {
        return twitterStreamURL;
    }

    public static void setTwitterStreamURL(String twitterStreamURL) {
        TweetsSectionFragment.twitterStreamURL = twitterStreamURL;
    }

    public static ArrayList<Tweet> getTweets() {
        return tweets;
    }

    public static void setTweets(ArrayList<Tweet> tweets) {
        TweetsSectionFragment.tweets = tweets;
    }

    public TextView getTxtTitulo() {
        return txtTitulo;
    }

    public void setTxtTitulo(TextView txtTitulo) {
        this.txtTitulo = txtTitulo;
    }

    public TweetItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TweetItemAdapter adapter) {
        this.adapter = adapter;
    }

    public static String getArgSectionNumber() {
        return ARG_SECTION_NUMBER;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }
}
