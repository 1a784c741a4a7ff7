/*
 * Parses timestamps written in one fixed English pattern into Date objects, and reformats them as
 * capitalized Spanish display text.
 */
package com.quaretec.notiapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;

public class DateHelper {


    /**
     * Example input matching this pattern: Wed Aug 27 13:08:45 +0000 2008.
     */
    static final String twitterFormatDate = "EEE MMM dd HH:mm:ss ZZZZ yyyy";

    public static Date getTwitterDate(String date) throws ParseException {

        SimpleDateFormat sf = new SimpleDateFormat(twitterFormatDate, Locale.ENGLISH);
        sf.setLenient(true);

        return sf.parse(date);
    }

    public static String getFormmatedDate(String fecha){
        String fechaFormateada = "";

        SimpleDateFormat formatter = new SimpleDateFormat(twitterFormatDate, Locale.ENGLISH);
        try {
            Date parsed = formatter.parse(fecha);
            SimpleDateFormat spanishFormat = new SimpleDateFormat("hh:mm a - dd MMM yyyy",new Locale("ES"));
            String spanishDate = spanishFormat.format(parsed);
           // Capitalizes each space-separated word, so a lowercase Spanish month abbreviation
           // becomes "Ago.".
           fechaFormateada = WordUtils.capitalize(spanishDate);
        } catch (ParseException e) {
            // On a parse failure the trace is printed and the empty string is returned.
            e.printStackTrace();
        }
        return fechaFormateada;
    }
}
