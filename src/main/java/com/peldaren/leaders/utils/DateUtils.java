/*
 * Formats millisecond values as text: a message timestamp shown relative to now, a duration in
 * hours, minutes and seconds, and a minutes:seconds countdown.
 */
package com.peldaren.leaders.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String getMessageDate(long dateInMillis) {
        Date date;
        SimpleDateFormat formatter = null;
        try {
            date = new Date();
            long currMilliSec = date.getTime();
            // diff is negative for past times. The division truncates toward zero, and the sign
            // flip turns the result into whole days ago. Example: 30 hours ago gives -108000000
            // ms, which is -1.25 days, truncated to -1 and flipped to 1, so the "d MMM" pattern
            // applies. 10 hours ago gives 0 and "HH:mm", and future times also fall to "HH:mm".
            long diff = dateInMillis - currMilliSec;
            int dateInDays = (int) (diff / (1000 * 60 * 60 * 24));
            dateInDays *= -1;

            if (dateInDays <= 0)
                formatter = new SimpleDateFormat("HH:mm");
            else if (dateInDays > 0 && dateInDays <= 7)  // Within the last seven days
                formatter = new SimpleDateFormat("d MMM");
            else if (dateInDays > 7) // More than a week ago
                formatter = new SimpleDateFormat("d MMM yyyy");

            return formatter.format(dateInMillis);
        } catch (Exception e) {
        }
        // Reached only when formatting throws.
        return "";
    }

    public static String getBuildTimeString(long millis) {
        String retTIme = "";
        // Zero parts are skipped, and a colon is added only after an earlier part. Example:
        // 3725000 ms gives h 1, m 2, s 5, so "1H:2M:5S". 3600000 gives "1H", and anything under
        // one second gives an empty string.
        long s = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        long m = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long h = TimeUnit.MILLISECONDS.toHours(millis);

        if (h > 0)
            retTIme = retTIme + h + "H";

        if (m > 0)
            retTIme += (retTIme.length() > 0 ? ":" : "") + m + "M";

        if (s > 0)
            retTIme += (retTIme.length() > 0 ? ":" : "") + s + "S";

        if (retTIme.endsWith(":"))
            retTIme = retTIme.substring(0, retTIme.length() - 1);

        return retTIme;
    }

    public static String getCountDownString(long millis) {
        try {
            // Minutes are not wrapped at 60, so 3725000 ms shows as "62:05".
            return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
        } catch (Exception e) {
            return "";
        }
    }
}
