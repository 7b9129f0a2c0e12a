/*
 * Tests parseDate over several text formats and an explicit pattern, the null result for blank or
 * unreadable text, formatDate choosing its output by runtime type, and parsing and formatting from
 * several threads at once.
 */
package com.mitetia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Date text.
 */
public class DateTimeUtilsTest {

    /**
     * Reduces a date to its day so the assertions ignore the time part.
     */
    private static String day(Date date) {
        return DateTimeUtils.formatDate(date, "yyyy-MM-dd");
    }

    @Test
    public void parsesEachFormat() {
        // "200804" gives the first of the month. The following lines show surrounding spaces
        // trimmed and "/" or "." accepted as separators.
        assertEquals("2008-04-01", day(DateTimeUtils.parseDate("200804")));
        assertEquals("2008-04-13", day(DateTimeUtils.parseDate("20080413")));
        assertEquals("2008-04-13", day(DateTimeUtils.parseDate(" 2008-04-13 ")));
        assertEquals("2008-04-13", day(DateTimeUtils.parseDate("2008/04/13")));
        assertEquals("2008-04-13", day(DateTimeUtils.parseDate("2008.04.13")));
        assertEquals("2008-04-13 18:22:11", DateTimeUtils.formatDate(DateTimeUtils.parseDate("2008-04-13 18:22:11")));
        // A fraction of a second makes parseDate return a Timestamp, and ".7" becomes 700000000
        // nanoseconds.
        Timestamp timestamp = (Timestamp) DateTimeUtils.parseDate("2008-04-13 18:22:11.7");
        assertEquals(700000000, timestamp.getNanos());
        // fallback: text none of the patterns reads
        assertEquals(new Date(808234200000L), DateTimeUtils.parseDate("12 Aug 1995 13:30:00 GMT"));
        assertEquals("2008-04-13", day(DateTimeUtils.parseDate("13/04/2008", "dd/MM/yyyy")));
    }

    @Test
    public void blankOrUnreadableTextGivesNull() {
        assertNull(DateTimeUtils.parseDate(null));
        assertNull(DateTimeUtils.parseDate("  "));
        assertNull(DateTimeUtils.parseDate("not a date"));
        assertNull(DateTimeUtils.parseDate("2008", "yyyy-MM"));
        assertNull(DateTimeUtils.parseDate("", "yyyy"));
    }

    /**
     * The output depends on the runtime type: Timestamp prints date and time, java.sql.Date prints
     * only the date, and Time prints only the time. null prints as an empty string.
     */
    @Test
    public void formatsByTypeAndPattern() {
        Date date = DateTimeUtils.parseDate("2008-04-13 18:22:11");
        assertEquals("2008-04-13 18:22:11", DateTimeUtils.formatDate(new Timestamp(date.getTime())));
        assertEquals("2008-04-13", DateTimeUtils.formatDate(new java.sql.Date(date.getTime())));
        assertEquals("18:22:11", DateTimeUtils.formatDate(new Time(date.getTime())));
        assertEquals("", DateTimeUtils.formatDate(null));
        assertEquals("13.04.2008", DateTimeUtils.formatDate(date, "dd.MM.yyyy"));
    }

    @Test
    public void parsesAndFormatsFromSeveralThreadsAtOnce() throws InterruptedException {
        // A synchronized list, because all four threads may add to it at the same time.
        final List wrong = Collections.synchronizedList(new ArrayList());
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            // Each thread gets its own text. For i = 2 it is "2002-03-12 12:22:12".
            final String text = "200" + i + "-0" + (i + 1) + "-1" + i + " 1" + i + ":2" + i + ":1" + i;
            // Parsed on the main thread before any worker starts, to serve as the expected value.
            final Date date = DateTimeUtils.parseDate(text);
            threads[i] = new Thread() {
                public void run() {
                    for (int j = 0; j < 2000; j++) {
                        if (!text.equals(DateTimeUtils.formatDate(date))
                                || !date.equals(DateTimeUtils.parseDate(text))) {
                            wrong.add(text);
                        }
                    }
                }
            };
        }
        for (int i = 0; i < threads.length; i++) {
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i++) {
            // Every thread is joined before the assertion, so all mismatches have been recorded.
            threads[i].join();
        }
        assertTrue(wrong.isEmpty());
    }
}
