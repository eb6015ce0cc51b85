package rex.ibaselibrary.curr_pro_unique.bean

import android.text.TextUtils

class OrderDetailV2 {

    //运单ID
    var transitId: Int = 0
    var status: Int = 0

    //-3运输中止
    var finishStatus: Int = 0

    var transitNo: String? = null   //运单号，可能null
    var cargoId: Int = 0
    var fromCity: String? = null    //出发城市名称如：潍坊市
    var fromCityCode: String? = null    //出发城市code如：370700
    var fromCounty: String? = null  //出发区县名称
    var fromCountyCode: String? = null  //出发区县code
    var fromProvince: String? = null    //出发省
    var fromProvinceCode: String? = null//出发省code如：370000
    var fromAddress: String? = null //出发详细地址
    var toCity: String? = null
    var toCityCode: String? = null
    var toCounty: String? = null
    var toCountyCode: String? = null
    var toProvince: String? = null
    var toProvinceCode: String? = null
    var toAddress: String? = null
    var cargoConfirmStatus: Int = 0 //货主确认接单 1:是 0:否
    var truckConfirmStatus: Int = 0 //司机确认接单 1:是 0:否
    var fromLat: Double = 0.toDouble()
    var fromLng: Double = 0.toDouble()
    var name: String? = null    //联系人姓名 用于评论列表显示
    var nickname: String? = null    //用户昵称
    var remarkName: String? = null  //备注姓名
    var phone: String? = null
    var head: String? = null    //用户头像
    var company: String? = null //货主公司名称
    var userId: String? = null  //货主id
    var infoFee: Int = 0  //信息费
    var transitFee: Int = 0//运费
    var loadTime: String? = null//装货时间
    var categoryName: String? = null//货物类别名称
    var price: Int = 0//运费 分
    var priceUnit: String? = null//运费单位 1吨/车
    var weight: Int = 0//重量
    var boxType: String? = null//车厢类型
    var createTime: Long = 0//运单的创建时间
    var truckName: String? = null//司机的队伍名称
    var serviceFeeStatus: Int = 0//信息费的支付状态
    var toLat: Double = 0.toDouble()
    var toLng: Double = 0.toDouble()
    var fromCountry: String? = null
    var fromCountryCode: String? = null
    var toCountry: String? = null
    var toCountryCode: String? = null


    val statusDes: String
        get() {
            // While status is 0, the cargo owner's confirmation is checked first. Once both sides
            // have confirmed, the text is empty, not a transport label.
            if (status == 0) {
                if (cargoConfirmStatus == 0) {
                    return "待货主确认"
                }
                return if (truckConfirmStatus == 0) {
                    "待司机确认"
                } else ""
            } else if (status == -3 || finishStatus == -3) {
                // A halt, -3 in status or in finishStatus, is reported even though the Status enum
                // has no entry for it, so filtering by that enum never selects halted orders.
                return "运输中止"
            } else if (status == 3) {
                return "运输中"
            } else if (status == 6) {
                return "运输结束"
            }
            // Any status other than 0, -3, 3 or 6 shows no text, so a new server status stays
            // blank instead of failing.
            return ""
        }

    /**
     * A null nickname is rendered as the text "null" by the string template.
     */
    val fullNameDes: String
        get() = "$nickname$remarkNameDes"

    val remarkNameDes: String
        get() = if (TextUtils.isEmpty(remarkName)) "" else "($remarkName)"

    /**
     * ALL(-1) is a list filter only. statusDes never produces it, because no single order carries
     * status -1.
     */
    enum class Status private constructor(var status: Int) {
        ALL(-1), CONFIRM(0), TRANSPORTATION(3), FINISH(6)
    }
}
