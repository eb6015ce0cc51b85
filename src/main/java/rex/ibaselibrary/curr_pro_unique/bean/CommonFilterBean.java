/*
 * One row of a filter list, used as a MultiItemEntity so an adapter can choose a layout from
 * getItemType, which returns type. Each row pairs a sort group (sortName, sortId) with one option
 * (optionName, optionId). It also carries whether it is selected, whether its group allows several
 * picks, and a pick limit.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//最常见的筛选 类
public class CommonFilterBean implements MultiItemEntity {
    public String sortName;
    public String sortId; //筛选id
    public String optionName;
    public String optionId;
    public boolean isChoose; //是否选中
    public boolean isMultiSelect; //是否多选
    public int maxMultiSelect; //最大选择的个数
    public int type;

    public CommonFilterBean() {
    }

    public String getSortName() {
        return sortName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * Sets only the name and selection, leaving type 0, every id null and isMultiSelect false.
     */
    public CommonFilterBean(String name, boolean choose) {
        this.sortName = name;
        this.isChoose = choose;
    }

    /**
     * Like the two-argument form, but it also sets isMultiSelect; type still stays 0.
     */
    public CommonFilterBean(String name, boolean choose, boolean isMulti) {
        this.sortName = name;
        this.isChoose = choose;
        this.isMultiSelect = isMulti;
    }

    /**
     * Sets maxMultiSelect to 0; use the eight-argument form to give a limit.
     */
    public CommonFilterBean(int type, String sortName, String sortId, String optionName, String optionId, boolean isMultiSelect, boolean isChoose) {
        this.type = type;
        this.sortName = sortName;
        this.sortId = sortId;
        this.optionName = optionName;
        this.optionId = optionId;
        this.isMultiSelect = isMultiSelect;
        this.isChoose = isChoose;
        this.maxMultiSelect = 0;
    }

    public CommonFilterBean(int type, String sortName, String sortId, String optionName, String optionId, boolean isMultiSelect, boolean isChoose, int maxMultiSelect) {
        this.type = type;
        this.sortName = sortName;
        this.sortId = sortId;
        this.optionName = optionName;
        this.optionId = optionId;
        this.isMultiSelect = isMultiSelect;
        this.isChoose = isChoose;
        this.maxMultiSelect = maxMultiSelect;
    }

    /**
     * Prints only sortName, optionName and isChoose.
     */
    @Override
    public String toString() {
        return "CommonFilterBean{" +
                "sortName='" + sortName + '\'' +
                ", optionName='" + optionName + '\'' +
                ", isChoose=" + isChoose +
                '}';
    }

    @Override
    public int getItemType() {
        return type;
    }
}
