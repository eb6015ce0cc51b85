/*
 * Models a four-level tree, country to province to city to area, in which every level extends
 * BaseBean for its code and name. Each level's children is a list of the level below, except
 * IArea, whose children is an untyped Object, so typed nesting ends at areas. Every toString
 * prints its children, so printing a country prints its whole subtree.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import java.util.List;

/**
 * description: 新版的城市信息匹配 2021去掉了镇级别的
 */
public class CityInfo2021 {
    public static class BaseBean {
        public String code;
        public String name;

        public BaseBean() {
        }

        /**
         * Takes name first and code second, the reverse of the field order.
         */
        public BaseBean(String name, String code) {
            this.code = code;
            this.name = name;
        }
    }

    public static class IArea extends BaseBean {
        public Object children;

        @Override
        public String toString() {
            return "Area{" +
                    "code=" + code +
                    ", name='" + name + '\'' +
                    ", children=" + children +
                    '}';
        }
    }

    public static class ICity extends BaseBean {
        public List<IArea> children;

        @Override
        public String toString() {
            return "City{" +
                    "code=" + code +
                    ", name='" + name + '\'' +
                    ", children=" + children +
                    '}';
        }
    }

    public static class IProvince extends BaseBean {
        public List<ICity> children;

        /**
         * Only IProvince exposes a name getter; the other levels are read through the public
         * field.
         */
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Province{" +
                    "code=" + code +
                    ", name='" + name + '\'' +
                    ", children=" + children +
                    '}';
        }
    }

    /**
     * Top level; AddressHelper.initData keeps only these nodes' children.
     */
    public static class ICountry extends BaseBean {
        public List<IProvince> children;


        @Override
        public String toString() {
            return "Country{" +
                    "code=" + code +
                    ", name='" + name + '\'' +
                    ", children=" + children +
                    '}';
        }
    }
}
