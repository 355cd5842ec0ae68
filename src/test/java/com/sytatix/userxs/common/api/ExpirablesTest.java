/*
 * Checks Expirables: parsing, validating and formatting start and end dates, validity checks at a
 * given time, and UTC day arithmetic.
 */
package com.sytatix.userxs.common.api;

import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;

import java.text.DateFormat;
import java.util.TimeZone;

import org.junit.Test;

public class ExpirablesTest {

    /**
     * 24 × 60 × 60 × 1000 milliseconds, one UTC day.
     */
    private static final long DAY = 86400000L;

    @Test
    public void datesAreParsedValidatedCheckedAndFormatted() throws Exception {
        DateFormat gmt = Expirables.getDefaultDateFormat("");
        DirectoryEntityReferenceVO e = new DirectoryEntityReferenceVO();
        // An empty end string gives end date 0, which isValid treats as no end.
        Expirables.setDates("1970-01-02 00:00:00", "", gmt, e);
        assertEquals(DAY, e.getStartDate());
        assertEquals(0, e.getEndDate());
        assertTrue(Expirables.isValid(e));
        assertFalse(Expirables.isValid(e, DAY - 1));
        Expirables.setDates(1000, 2000, e);
        // Both bounds are inclusive: 1000 and 2000 are valid, 2001 is not.
        assertTrue(Expirables.isValid(e, 1000) && Expirables.isValid(e, 2000));
        assertFalse(Expirables.isValid(e, 2001));
        assertEquals("1970-01-02 00:00:00", Expirables.formatDate(DAY));
        // Paris was one hour ahead of UTC in January 1970, so one day after the epoch formats as
        // 01:00.
        assertEquals("1970-01-02 01:00:00", Expirables.formatDate(DAY, Expirables.getDefaultDateFormat("Europe/Paris")));
        assertEquals("", Expirables.formatDate(0, gmt));
    }

    @Test
    public void invalidDatesAreRejectedAndLeaveExpirableUnchanged() throws Exception {
        final DirectoryEntityReferenceVO e = new DirectoryEntityReferenceVO("n", null, 5, 9);
        // A negative start and an end before the start are refused, and the dates of the object
        // stay 5 and 9.
        assertThrows(DataValidationException.class, () -> Expirables.setDates(-1, 0, e));
        assertThrows(DataValidationException.class, () -> Expirables.setDates(10, 9, e));
        assertEquals(5, e.getStartDate());
        assertEquals(9, e.getEndDate());
        // End 0 with start 10 passes because 0 means no end; equal start and end also pass.
        Expirables.validateDates(10, 0);
        Expirables.validateDates(10, 10);
    }

    @Test
    public void todayAndSameDayUseUtc() {
        TimeZone original = TimeZone.getDefault();
        try {
            // The JVM-wide default zone is changed to show getToday still returns UTC midnight; it
            // is restored in finally so other tests are unaffected.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            long today = Expirables.getToday();
            assertEquals(0, today % DAY);
            assertTrue(System.currentTimeMillis() - today < DAY);
        } finally {
            TimeZone.setDefault(original);
        }
        assertTrue(Expirables.isSameDay(0, DAY - 1));
        assertFalse(Expirables.isSameDay(DAY - 1, DAY));
        // Dates exactly 365 days apart fall on different days even though their hour and minute
        // match.
        assertFalse(Expirables.isSameDay(0, 365 * DAY));
    }
}
