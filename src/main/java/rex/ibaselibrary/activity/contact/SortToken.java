package rex.ibaselibrary.activity.contact;

import java.io.Serializable;

/**
 * 类名：SortToken
 * 用途：排序标记
 *      主要用于索引排序中每个item的标记，例如在城市列表中，北京对应的排序标识为：Beijing；BJBJ；北京；B；北京一；
 *      在排序时，按照chName进行排序，并根据排序结果设置排序标识
 */
public class SortToken implements Serializable {
    /*
    简拼
     */
    public String simpleSpell = "";
    /*
    全拼
     */
    public String wholeSpell = "";

    /*
    中文名
     */
    public String chName = "";

    /*
    排序字符串
     */
    public String sortKey = "";

    /*
    排序取 A-Z 与 # 中的一个
     */
    public String sortABC = "";

    /*
    排序的可选字符串，
    可存储数字，可转为数值，然后再排序
     */
    public double optionalSortKey;
}
