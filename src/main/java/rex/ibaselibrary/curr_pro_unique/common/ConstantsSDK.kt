package rex.ibaselibrary.curr_pro_unique.common

/**
 * Ids and keys of the outside SDKs. These are placeholders: no vendor service is reached here.
 * Plain vals (not const): Java reads them as ConstantsSDK.INSTANCE.getX().
 */
object ConstantsSDK {
    val TAG = "ibase-sdk"

    /**
     * Prefix of every IM account id: IM id = TIM_ID + server user id. The same for both builds,
     * so a driver and a cargo owner can reach each other.
     */
    val TIM_ID = "pq_"

    val BUGLY_APPID_CARGO = "BUGLY_APPID_CARGO"
    val BUGLY_APPID_GUEST = "BUGLY_APPID_GUEST"

    val UM_APPKEY_CARGO = "UM_APPKEY_CARGO"
    val UM_APPKEY_GUEST = "UM_APPKEY_GUEST"

    val WX_APP_ID_CARGO = "WX_APP_ID_CARGO"
    val WX_APP_ID_GUEST = "WX_APP_ID_GUEST"

    // Freight-platform location SDK (LocationOpenApi.auth)
    val LOCATION_APP_ID = "LOCATION_APP_ID"
    val LOCATION_APP_SECURITY = "LOCATION_APP_SECURITY"
    val LOCATION_ENTERPRISE_SENDER_CODE = "LOCATION_ENTERPRISE_SENDER_CODE"
    val LOCATION_ENVIRONMENT = "debug"
}
