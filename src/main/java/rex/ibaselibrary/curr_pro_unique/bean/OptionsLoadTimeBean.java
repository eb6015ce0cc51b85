/*
 * Supplies data for a three-column load-time picker: 60 dates from today, five day periods, and
 * the hour choices for each period. It also turns a picked index triple into text. The lists are
 * public static fields built with Arrays.asList, so they are fixed-size and shared by every
 * caller.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rex.ibaselibrary.utils.DateUtils;

public class OptionsLoadTimeBean {

    /**
     * 第一个选择器的值
     */
    public static List<String> op1List = Arrays.asList("全天", "凌晨", "上午", "下午", "晚上");

    /**
     * 全天的值
     */
    public static List<String> op20List = Arrays.asList("都可以");

    /* 凌晨的值*/
    public static List<String> op21List = Arrays.asList("都可以", "1点", "2点", "3点", "4点", "5点", "6点");

    /**
     * 上午的时间
     */
    public static List<String> op22List = Arrays.asList("都可以", "7点", "8点", "9点", "10点", "11点", "12点");

    /**
     * 下午的时间
     */
    public static List<String> op23List = Arrays.asList("都可以", "13点", "14点", "15点", "16点", "17点", "18点");

    /**
     * 晚上的时间
     */
    public static List<String> op24List = Arrays.asList("都可以", "19点", "20点", "21点", "22点", "23点", "24点");

    /**
     * 根据选择器1的索引返回一个数组
     */
    public static List<String> getOp3List(int index1) {
        // Any index outside 0 to 4 returns null.
        switch (index1) {
            case 0:
                return op20List;
            case 1:
                return op21List;
            case 2:
                return op22List;
            case 3:
                return op23List;
            case 4:
                return op24List;
            default:
                return null;
        }
    }

    /**
     * 预约装车时间的描述
     */
    public static String getDataDes(int option0, int option1, int option2) {
        // option1 must be 0 to 4, or getOp3List returns null and this line throws
        // NullPointerException; option2 must fit that period's list. For option0 0, option1 2 and
        // option2 0, the result is today's date text plus ",上午"; with option2 3, ",9点" is appended
        // as well.
        String three = getOp3List(option1).get(option2);
        if ("都可以".equals(three)) {
            return getOp1ListStr().get(option0) + "," + op1List.get(option1);
        } else {
            return getOp1ListStr().get(option0) + "," + op1List.get(option1) + "," + three;
        }
    }

    /**
     * 用毫秒数的形式返回从今天起60天的所有日期
     */
    public static List<Long> getOp1List() {
        // This local list shadows the static op1List period labels.
        List<Long> op1List = new ArrayList<>();
        String time = DateUtils.getStringDate(new Date());
        for (int i = 0; i < 60; i++) {
            // Each day is derived from today's date text, so the list is rebuilt from the current
            // clock on every call.
            long afterTime = getDateAfterNDays(time, i);
            op1List.add(afterTime);
        }
        return op1List;
    }

    /**
     * 返回从今天起60天的所有日期
     */
    public static List<String> getOp1ListStr() {
        List<String> op1List = new ArrayList<>();
        String time = DateUtils.getStringDate(new Date());
        for (int i = 0; i < 60; i++) {
            long afterTime = getDateAfterNDays(time, i);
            op1List.add(DateUtils.getStringDate(new Date(afterTime)));
        }
        return op1List;
    }

    /**
     * 返回指定日期多少天之后的毫秒时间
     */
    public static long getDateAfterNDays(String date, int nums) {
        Calendar calendar = Calendar.getInstance();
        // Expects a date in year-month-day form separated by "-"; any other form fails in the
        // split indexing or in parseInt.
        String dates[] = date.split("-");
        // Calendar months start at 0, hence the minus 1; the hour, minute and second keep the
        // current time of day from getInstance.
        calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
        // Adds whole days as milliseconds: nums 2 adds 172,800,000.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + 1000L * 60 * 60 * 24 * nums);
        return calendar.getTimeInMillis();
    }
}
