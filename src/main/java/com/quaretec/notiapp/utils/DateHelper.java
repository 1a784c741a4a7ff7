package com.quaretec.notiapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;

public class DateHelper {


    static final String twitterFormatDate = "EEE MMM dd HH:mm:ss ZZZZ yyyy";

    public static Date getTwitterDate(String date) throws ParseException {

        final String TWITTER = twitterFormatDate;

        // English locale keeps day and month names parseable whatever the device language.
        SimpleDateFormat sf = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
        // Lenient parsing rolls out-of-range fields over instead of throwing.
        sf.setLenient(true);

        return sf.parse(date);
    }

    /**
     * Returns an empty string when the input does not match the format.
     */
    public static String getFormmatedDate(String fecha){
        String fechaFormateada = "";
        final String TWITTER = twitterFormatDate;

        SimpleDateFormat formatter = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
        try {
            Date parsed = formatter.parse(fecha);
            SimpleDateFormat spanishFormat = new SimpleDateFormat("hh:mm a - dd MMM yyyy",new Locale("ES"));
            String day = spanishFormat.format(parsed);
           // Uppercases the first letter of each space-separated word.
           fechaFormateada = WordUtils.capitalize(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fechaFormateada;
    }
}
