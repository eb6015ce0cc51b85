package rex.ibaselibrary.curr_pro_unique.bean;

import java.util.List;

/**
 * description: 货物名称分类，两级
 */
public class CategoryName {
    public String name;
    public List<CategoryListBean> categoryList;
    public transient boolean isChoose; //UI 选中状态

    public static class CategoryListBean {
        public String name;
        public transient boolean isChoose; //UI 选中状态
    }
}
