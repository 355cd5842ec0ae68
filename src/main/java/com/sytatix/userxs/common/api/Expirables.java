package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.Expirable;
import com.sytatix.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class Expirables {

    /**
     * Constant of default date format
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns a date format with string value in the format 'yyyy-MM-dd HH:mm:ss' and settable time zone
     */
    public static DateFormat getDefaultDateFormat( String timeZone ) {
        return getDateFormat( timeZone, DEFAULT_DATE_FORMAT );
    }

    /**
     * Returns a date format with a given string format, and
     * a custom time zone (returns GMT if timeZone is null or empty).
     * The time zone values should be of type
     * java.util.TimeZone.getAvailableIDs()
     */
    public static DateFormat getDateFormat( String timeZone, String format ) {
        // A null or empty zone falls back to GMT with zero offset. An unknown ID is not rejected
        // either, because TimeZone.getTimeZone returns GMT for it.
        TimeZone tz = StringUtils.isEmpty(timeZone) ? new SimpleTimeZone( 0, "GMT" ) : TimeZone.getTimeZone(timeZone);
        return getDateFormat( format, tz );
    }

/**
     * Returns a date format with string value in the format 'yyyy-MM-dd HH:mm:ss' and settable time zone
     */
    public static DateFormat getDefaultDateFormat( TimeZone tz ) {
        return getDateFormat( DEFAULT_DATE_FORMAT, tz );
    }

    /**
     * Returns a date format with a given string format, and
     * a custom time zone.
     * Time zone variable tz should not be null.
     */
    public static DateFormat getDateFormat( String format, final TimeZone tz ) {
        if ( tz == null ) {
            throw new IllegalArgumentException( "TimeZone tz should not be null" );
        }
        if ( format == null ) {
            throw new IllegalArgumentException( "String format should not be null" );
        }
        // The anonymous subclass only sets the zone in its initializer. A new instance is built
        // per call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat( format ) {
            private static final long serialVersionUID = 5921026538569447686L;
            {
                this.setTimeZone( tz );
            }
        };
    }

    public static boolean isValid( Expirable expirable ) {
        return isValid( expirable, System.currentTimeMillis() );
    }

    public static boolean isValid( Expirable expirable, long time ) {
        boolean valid = false;
        if ( expirable != null ) {
            long endDate = expirable.getEndDate();
            // Both bounds are inclusive and an end date of 0 means no expiry. For example, start
            // 100 and end 0 is valid at any time from 100 on.
            valid = expirable.getStartDate() <= time && ( endDate == 0 || endDate >= time );
        }
        return valid;
    }

    /**
     *
     * @param df DateFormat used to parse the date strings
     * @param start String format for startDate. If empty, set startDate to 0
     * @param end String format for endDate. If empty, set endDate to 0
     */
    public static void setDates( String start, String end, DateFormat df, Expirable expirable ) throws ParseException,
            DataValidationException {
        long startTime = 0;
        long endTime = 0;
        // Empty strings become 0, so an empty end string clears the end date, which isValid then
        // treats as open-ended.
        startTime = getTime( start, df );
        endTime = getTime( end, df );
        setDates( startTime, endTime, expirable );
    }

    public static void setDates( long startDate, long endDate, Expirable expirable ) throws DataValidationException {
        // Validation runs before either setter, so an invalid pair leaves the expirable unchanged.
        validateDates( startDate, endDate );
        expirable.setStartDate( startDate );
        expirable.setEndDate( endDate );
    }

    public static void validateDates( long startDate, long endDate ) throws DataValidationException {
        // Zero stays allowed for both dates; only negative values, before the epoch, are rejected.
        if ( endDate < 0 || startDate < 0 ) {
            throw new DataValidationException( "Dates should be after: 01-01-1970 00:00 GMT" );
        }
        else if ( endDate != 0 && endDate < startDate ) {
            // An end of 0 means open-ended and is exempt from ordering, and an equal start and end
            // passes.
            throw new DataValidationException( "End date should be greater than start date" );
        }
    }

    /**
     * @return 0 if date is null or empty, else the parsed time in milliseconds
     */
    public static long getTime( String date, DateFormat df ) throws ParseException {
        if ( StringUtils.isEmpty( date ) ) {
            return 0;
        }
        return df.parse( date ).getTime();
    }

    /**
     * Formats a given time in milliseconds into a formatted date String,
     * using the supplied DateFormat.
     * @param time long milliseconds
     * @param df DateFormat to be used for the formatting
     * @return Returns "" if time == 0, else a String representation of the given time.
     */
    public static String formatDate( long time, DateFormat df ) {
        // Zero is the unset marker used by getTime and validateDates, so it formats as empty
        // rather than as the epoch.
        if ( time == 0 ) {
            return "";
        }
        return df.format( new Date( time ) );
    }

    public static String formatDate( long time ) {
        return formatDate( time, getDefaultDateFormat( TimeZone.getTimeZone( "UTC" ) ) );
    }

    /**
     * Cache for getToday. The value -1 never matches a real day of month, so the first call always
     * computes.
     */
    private static int todaysDayOfMonth = -1;
    private static long todayMillis;

    /**
     * Calculate the value of now at 00:00 in UTC
     *
     * @return UTC time as "encoded" long
     */
    public static synchronized long getToday() {
        Calendar now = getUTCCalendar();

        // The UTC day of month and the distance from the cached midnight are compared, so the
        // midnight value is recomputed once the day changes.
        if (todaysDayOfMonth != now.get(Calendar.DAY_OF_MONTH)
                || now.getTimeInMillis() - todayMillis >= 24L * 60L * 60L * 1000L) {
            todaysDayOfMonth = now.get(Calendar.DAY_OF_MONTH);
            Calendar today = new GregorianCalendar( now.get(Calendar.YEAR),
                                                    now.get(Calendar.MONTH),
                                                    todaysDayOfMonth);

            // Setting the zone before the millis are read makes the date count as midnight in UTC
            // instead of in the default zone.
            if (!isDefaultUTC()) {
                today.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
            }
            todayMillis = today.getTimeInMillis();
        }

        return todayMillis;

    }

    /**
     * Check if default time zone is UTC
     *
     * @return true if default time zone is UTC
     */
    public static boolean isDefaultUTC() {
        return "UTC".equals(TimeZone.getDefault().getID());
    }

    /**
     * Get UTC calendar
     *
     * @return Calendar representing current time at UTC
     */
    public static Calendar getUTCCalendar() {
        Calendar now;

        // Possible that the server is running with a different
        // default time-zone than UTC. Need to check without
        // if possible.
        if (isDefaultUTC()) {
            // When the default zone is already UTC, the default calendar is used directly.
            now = GregorianCalendar.getInstance();
        }
        else {
            now  = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        }

        return now;
    }

    /**
     * Check if two millis timestamps represent the same day
     *
     * @param millis1 millis timestamp for day1
     * @param millis2 millis timestamp for day2
     * @return true if same calendar day
     */
    public static boolean isSameDay(long millis1, long millis2) {
        // Both calendars are UTC, so 23:30 and 00:30 UTC on consecutive dates differ. Year is
        // compared too, since day of year repeats each year.
        Calendar cal1 = getUTCCalendar();
        Calendar cal2 = getUTCCalendar();

        cal1.setTimeInMillis(millis1);
        cal2.setTimeInMillis(millis2);

        boolean sameDay = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                           cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
        return sameDay;
    }

}
