package rex.ibaselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the lists. Times are milliseconds since the epoch, shown in the device zone.
 */
public class DateUtils {

    /**
     * The constants are long, so 30 * DAY (2,592,000,000 ms) is computed in long and is not cut to
     * int.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(String pattern, Date date) {
        // A new formatter on each call; Locale.CHINA fixes the symbols, while the zone stays the
        // device's.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd", e.g. "2024-03-05".
     */
    public static String getStringDate(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * "yyyy-MM-dd", e.g. "2024-03-05".
     */
    public static String getStringDate(long time) {
        return getStringDate(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm", e.g. "2024-03-05 14:30".
     */
    public static String getFormat6(long time) {
        return format("yyyy-MM-dd HH:mm", new Date(time));
    }

    /**
     * How long ago: "刚刚", "5分钟前", "3小时前", "2天前"; 30 days or more gives the date.
     */
    public static String getDesDate(long time) {
        // A time in the future gives a negative difference, and so "刚刚".
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            // Whole units, rounded down: 119 minutes is still under an hour and gives "119分钟前",
            // and 47 hours gives "1天前".
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前";
        } else if (passed < 30 * DAY) {
            return passed / DAY + "天前";
        }
        return getStringDate(time);
    }

    /**
     * Age of a cargo post: "刚刚发布" within 10 minutes, then "25分钟前发布", "3小时前发布",
     * "2天前发布", and the date ("2024-03-05发布") from 30 days on.
     */
    public static String getSourceDate(long time) {
        long passed = System.currentTimeMillis() - time;
        // No count under 10 minutes, so the first count shown is "10分钟前发布".
        if (passed < 10 * MINUTE) {
            return "刚刚发布";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前发布";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前发布";
        } else if (passed < 30 * DAY) {
            return passed / DAY + "天前发布";
        }
        return getStringDate(time) + "发布";
    }

    /**
     * "MM-dd HH:mm", e.g. "03-05 14:30".
     */
    public static String getBillDate(long time) {
        return format("MM-dd HH:mm", new Date(time));
    }

    /**
     * Month of the time, 0-based (January is 0).
     */
    public static int getBillMonth(long time) {
        // Uses the device's zone, so near the end of a month the result depends on that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MONTH);
    }
}
