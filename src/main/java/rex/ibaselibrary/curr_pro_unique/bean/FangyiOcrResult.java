/*
 * Extends Invoice with a test time and a test duration in hours. getFormatTimeDes returns "未识别"
 * when testTime is 0L, and otherwise the time formatted by DateUtils.getFormat6.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import rex.ibaselibrary.utils.DateUtils;

/**
 * description: 防疫结果
 */
public class FangyiOcrResult extends Invoice {
    private long testTime;  //检测时间
    public long testHours; //检测小时数

    public String getFormatTimeDes() {
        if (testTime == 0L) {
            return "未识别";
        }
        return DateUtils.getFormat6(testTime);
    }
}
