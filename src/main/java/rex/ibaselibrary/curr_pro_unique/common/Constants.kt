package rex.ibaselibrary.curr_pro_unique.common

import rex.ibaselibrary.BuildConfig

/**
 * App-wide keys and addresses. Plain vals (not const): Java reads them as
 * Constants.INSTANCE.getX().
 */
object Constants {
    val TAG = "ibase-app"

    /**
     * Server address, from the build setting SERVER_URL. Retrofit needs the trailing '/'.
     */
    val BASE_URL = BuildConfig.SERVER_URL.let { if (it.endsWith("/")) it else "$it/" }

    /**
     * Package name of the cargo-owner (guest) build; the truck build has another.
     */
    val PACKAGE_NAME_GUEST = "com.rexpq.guest"

    /**
     * "module" part of every image upload.
     */
    val UPLOAD_DIR = "truck"

    /**
     * Request code of the location picker, and the extra holding the PoiItem it returns.
     */
    val MAP_RESULT = 1001
    val MAP_RESULT_KEY = "map_result_poi"

    // Bundle keys
    val CARGO_ID = "cargo_id"
    val CARGO_NO = "cargo_no"
    val TRANSIT_ID = "transit_id"
    val USER_ID = "user_id"
    val PRICE_UNIT = "price_unit"
    val INDEX = "index"
    val TYPE = "type"
    val DATA = "data"
    val BALANCE = "balance"

    /**
     * Role (post) names of a cargo-side user; post is 1-based into these lists.
     */
    val roleList = listOf("个人货主", "企业货主", "物流公司", "信息部")
    val roleListSimple = listOf("货主", "企业", "物流", "信息部")

    val TEST_IMAGE = BASE_URL + "static/test_head.png"

    // Web pages (opened in WebActivity)
    val WEB_URL_TRUCK_LOGIN = BASE_URL + "h5/truck_login_agreement.html"
    val WEB_URL_GUEST_LOGIN = BASE_URL + "h5/guest_login_agreement.html"
    val WEB_URL_TRUCK_PRIVACY_AGREEMENT = BASE_URL + "h5/truck_privacy.html"
    val WEB_URL_GUEST_PRIVACY_AGREEMENT = BASE_URL + "h5/guest_privacy.html"
    val WEB_URL_CARGO_PRIVACY_AGREEMENT = BASE_URL + "h5/cargo_privacy.html"
    val WEB_URL_UMENG_PRIVACY_AGREEMENT = BASE_URL + "h5/umeng_privacy.html"
    val WEB_URL_LEGALITY_AGREEMENT_TRUCK = BASE_URL + "h5/truck_legality.html"
    val WEB_URL_LEGALITY_AGREEMENT_GUEST = BASE_URL + "h5/guest_legality.html"
    val WEB_URL_MEMBER_AGREEMENT = BASE_URL + "h5/member_agreement.html"
    val WEB_URL_INFO_FEE = BASE_URL + "h5/info_fee.html"
    val WEB_URL_TRANSPORT_CONTRACT = BASE_URL + "h5/transport_contract.html"
}
