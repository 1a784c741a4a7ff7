/*
 * Checks DateHelper.getFormmatedDate with the default time zone pinned to UTC, and restores the
 * old zone in finally so other tests keep it.
 */
package com.quaretec.notiapp;

import static org.junit.Assert.assertEquals;

import com.quaretec.notiapp.utils.DateHelper;

import org.junit.Test;

import java.util.TimeZone;

public class DateHelperTest {

    @Test
    public void formatsTwitterDatesInSpanishAndGivesEmptyForOthers() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("06:05 P.\u00a0m. - 14 Dic 2026", DateHelper.getFormmatedDate("Mon Dec 14 18:05:00 +0000 2026"));
            // +0200 means 11:30 there is 09:30 UTC, hence the morning result.
            assertEquals("09:30 A.\u00a0m. - 01 Ene 2026", DateHelper.getFormmatedDate("Thu Jan 01 11:30:00 +0200 2026"));
            // Text that is not in Twitter's date form gives an empty string rather than an
            // exception.
            assertEquals("", DateHelper.getFormmatedDate("2026-12-14 18:05"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
