/*
 * Fetches a URL with a blocking GET and returns the open body stream, which the caller then owns
 * and must close. Every failure other than a refused connection becomes a logged null. Being
 * blocking network I/O, it has to run off the Android main thread.
 */
package com.quaretec.notiapp.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebHelper {

    /**
     * Returns the body of a successful answer, or null. A refused connection is thrown as
     * HttpHostConnectException, a ConnectException.
     */
    public static InputStream retrieveStream(String url) throws ConnectException {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status outside 200–299, such as 404 or 500, is logged and gives null.
            if (statusCode < 200 || statusCode > 299) {
                Log.w(WebHelper.class.getName(), "Error " + statusCode + " for URL " + url);
                return null;
            }
            return response.getEntity().getContent();
        } catch (ConnectException e) {
            throw e;
        } catch (IOException e) {
            Log.w(WebHelper.class.getName(), "Error for URL " + url, e);
            return null;
        }
    }
}
