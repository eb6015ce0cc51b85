/*
 * Groups five option lists for vehicle authentication, each made of TypeBean id, code and name
 * entries.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import java.util.List;

public class AuthCarBaseList {
    //货物种类
    public List<TypeBean> cargo_category;
    //车牌颜色
    public List<TypeBean> plate_color;
    //能源类型
    public List<TypeBean> energy_type;
    //车型
    public List<TypeBean> truck_type;
    //业务类型
    public List<TypeBean> biz_type;

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing AuthCarBaseList.
     */
    public class TypeBean {
        public int id;
        public String code;
        public String name;

        @Override
        public String toString() {
            return "TypeBean{" +
                    "id=" + id +
                    ", code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
