/*
 * Holds the data carried by a custom chat message: sender and receiver, display texts, a type tag
 * taken from the constants below, and fields that depend on the type, such as the target id or
 * coordinates. The public constructor builds a share message. buildLocationMsg uses the private
 * no-argument constructor to build a location message. toString lists most fields but leaves out
 * lng and lat.
 */
package rex.ibaselibrary.activity.chat;

public class CustomMessageCargo {

    public String from;
    public String to;

    public String title;
    public String des;
    public String action_title;

    /**
     * The type field carries one of these string values, grouped as actions, order and source info
     * pages, web source and share, and location.
     */
    public static final String TYPE_CARGO_ACTION_PUB = "cargo_action_pub";//发布
    public static final String TYPE_CARGO_ACTION_CHOOSE_DRIVER = "cargo_action_choose_driver";//选择司机
    public static final String TYPE_CARGO_ACTION_AUTH_DRIVER = "cargo_action_auth_driver";//认证司机
    public static final String TYPE_CARGO_ACTION_AUTH_COMPANY = "cargo_action_auth_company";//认证公司
    public static final String TYPE_CARGO_ACTION_AUTH_PERSONAL = "cargo_action_auth_personal";//车主认证
    public static final String TYPE_CARGO_ACTION_EVALUATE = "cargo_action_evaluate";//评价

    public static final String TYPE_CARGO_INFO_ORDER_DETIAL = "cargo_info_order_detail";//订单详情
    public static final String TYPE_CARGO_INFO_ORDER_LIST = "cargo_info_order_list";//订单列表
    public static final String TYPE_CARGO_INFO_ORDER_LIST_1 = "cargo_info_order_list_1";//（1）订单列表2待确认
    public static final String TYPE_CARGO_INFO_SOURCE_DETAIL = "cargo_info_source_detail";//货源详情

    public static final String TYPE_CARGO_GO_WEB_URL = "cargo_go_web_url";//去来源
    public static final String TYPE_CARGO_SHARE_IM = "cargo_share_im";//分享货源

    public static final String TYPE_CARGO_ACTION_SEND_LOACION     = "type_cargo_action_send_loacion";//定位
    /**
     * These fields are public, so callers may fill them directly; of the shown creation paths,
     * only buildLocationMsg sets lng and lat.
     */
    public String targetId;
    public String webUrl;
    public String lng;
    public String lat;

    public String type;

    /**
     * Builds a share message: title, action_title, webUrl and the coordinates stay null, and type
     * is always the share constant.
     */
    public CustomMessageCargo(String from, String to, String des, String targetId){
        this.from = from;
        this.to = to;
        this.des = des;
        this.targetId = targetId;
        this.type = TYPE_CARGO_SHARE_IM;
    }

    /**
     * Private, so the only way to build a message without a sender and receiver is a factory
     * method such as buildLocationMsg.
     */
    private CustomMessageCargo(){}

    /**
     * 生成定位分享
     */
    public  static CustomMessageCargo buildLocationMsg(String title,String des,String lng,String lat){
         // The coordinates are stored as the given strings without parsing, while from, to and
         // targetId stay null.
         CustomMessageCargo customMessageCargo = new CustomMessageCargo();
        customMessageCargo.title = title;
        customMessageCargo.des = des;
        customMessageCargo.lng = lng;
        customMessageCargo.lat = lat;
        customMessageCargo.type = TYPE_CARGO_ACTION_SEND_LOACION;
        customMessageCargo.action_title = "我的位置";
        return customMessageCargo;
    }

    @Override
    public String toString() {
        return "CustomMessageCargo{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", title='" + title + '\'' +
                ", des='" + des + '\'' +
                ", action_title='" + action_title + '\'' +
                ", targetId='" + targetId + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
