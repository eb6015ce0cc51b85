package rex.ibaselibrary.curr_pro_unique.common

/**
 * LiveDataBus keys.
 */
object EventConstants {
    /** Account or profile changed; payload "". */
    val UPDATE_INFO = "update_info"
    /** An order changed; payload Int, the order tab (0..3) to show. */
    val UPDATE_INFO_ORDER = "update_info_order"
    /** Friend list changed; payload "". */
    val UPDATE_INFO_FRIEND_LIST = "update_info_friend_list"
    /** Car chosen; payload String "truckId|plate". */
    val EVENT_TYPE_CHOOSE_CAR_RESULT = "event_type_choose_car_result"
    /** Cash-out account chosen; payload CashOutType. */
    val EVENT_TO_CHOOSE_CASH_OUT_TYPE = "event_to_choose_cash_out_type"
    /** A new position was uploaded; payload "". */
    val EVENT_TYPE_NEW_POSTLOCATION = "event_type_new_postlocation"
    /** Runtime permissions granted; payload the list of permission names. */
    val ON_PERMISSIONS_GRANTED = "on_permissions_granted"
    /** Result of the client-side payment; payload Boolean. */
    val EVENT_PAY_RESULT_CLIENT = "event_pay_result_client"
    /** Count of all orders; payload Int. */
    val EVENT_TYPE_UPDATE_ORDER_NUM_ALL = "event_type_update_order_num_all"
    /** Logged out; payload "-1". */
    val EVENT_LOGOUT = "event_logout"
    /** Location upload to the freight platform started; payload "start". */
    val EVENT_LOCATION_OPEN = "event_location_open"
    /** Soft keyboard shown or hidden; payload Boolean. */
    val EVENT_TYPE_OPEN_SOFT = "event_type_open_soft"
}
