/*
 * Holds one cargo owner's offer as a row in an offer list. It extends CarInTransit with offer and
 * cargo ids, paired confirmation flags for the cargo owner and the driver at each stage, and
 * weight and volume ranges. Read-only properties turn those raw fields into display text: the name
 * combines the inherited nickname with an optional remark, and UtilsUI formats the ranges.
 */
package rex.ibaselibrary.curr_pro_unique.bean

import android.text.TextUtils
import rex.ibaselibrary.utils.UtilsUI

/**
 * Inherits nickname, remarkName, head and the from/to address fields that the properties and
 * toString below read.
 */
class OfferListCargo : CarInTransit() {
    var offerId: String? = null
    var cargoId: String? = null
    var status: Int = 0
    var rongId: String? = null
    var toProvince: String? = null
    var fromProvince: String? = null
    var userId: String? = null
    var cargoUserId: String? = null
    var cargoDepartConfirmStatus: Int = 0//货主确认发车
    var truckDepartConfirmStatus: Int = 0//司机确认发车
    var cargoConfirmStatus: Int = 0     //货主确认接单
    var truckConfirmStatus: Int = 0  //司机确认接单
    var cargoArriveConfirmStatus: Int = 0 //货主确认到达
    var truckArriveConfirmStatus: Int = 0 //司机确认到达
    var cargoPayConfirmStatus: Int = 0  //货主确认是否支付
    var truckPayConfirmStatus: Int = 0 //司机确认打款
    /**
     * Unlike the other flags in these pairs, cargoCommentStatus, cargoPriceConfirmStatus and
     * truckPriceConfirmStatus are left out of toString.
     */
    var cargoCommentStatus: Int = 0
    var truckCommentStatus: Int = 0 //司机确认评论
    var cargoPriceConfirmStatus: Int = 0
    var truckPriceConfirmStatus: Int = 0
    var id: Int = 0

    var cargoCount: Int = 0
    var categoryName: String? = null
    var boxType: String? = null
    /**
     * Each min and max pair goes to UtilsUI in that order, so min comes first.
     */
    var weightMin = 0.0  //最小重量 kg
    var weightMax = 0.0  //最大重量 kg
    var sizeMin = 0.0  //最小体积 m³
    var sizeMax = 0.0  //最大体积 m³
    var praiseRate = 0.0//好评率
    var post: Int = 0
    /**
     * The default of 1 means "no" under the inline comment's encoding, so a new object starts as
     * not allowing the phone.
     */
    var phoneAllow: Int = 1 //0 是 1 否

    /**
     * With nickname "Li" and remarkName "boss" this gives "Li(boss)"; a null nickname is rendered
     * as the text "null".
     */
    val fullNameDes: String
        get() = "$nickname$remarkNameDes"

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing remark adds nothing, not "()".
     */
    val remarkNameDes: String
        get() = if (TextUtils.isEmpty(remarkName)) "" else "($remarkName)"

    val weightStr: String
        get() = UtilsUI.getWeightInfo(weightMin, weightMax)

    val sizeStr: String
        get() = UtilsUI.getSizeInfo(sizeMin, sizeMax)

    override fun toString(): String {
        // String fields are wrapped in single quotes, and null values print as null.
        return "OfferListCargo{" +
                "offerId=" + offerId +
                ", cargoId=" + cargoId +
                ", fromCity='" + fromCity + '\'' +
                ", fromCounty='" + fromCounty + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                ", toCity='" + toCity + '\'' +
                ", toCounty='" + toCounty + '\'' +
                ", toAddress='" + toAddress + '\'' +
                ", status=" + status +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", company='" + company + '\'' +
                ", phone='" + phone + '\'' +
                ", rongId='" + rongId + '\'' +
                ", toProvince='" + toProvince + '\'' +
                ", fromProvince='" + fromProvince + '\'' +
                ", userId='" + userId + '\'' +
                ", cargoDepartConfirmStatus=" + cargoDepartConfirmStatus +
                ", truckDepartConfirmStatus=" + truckDepartConfirmStatus +
                ", cargoConfirmStatus=" + cargoConfirmStatus +
                ", truckConfirmStatus=" + truckConfirmStatus +
                ", cargoArriveConfirmStatus=" + cargoArriveConfirmStatus +
                ", truckArriveConfirmStatus=" + truckArriveConfirmStatus +
                ", cargoPayConfrimStatus=" + cargoPayConfirmStatus +
                ", truckCommentStatus=" + truckCommentStatus +
                ", truckPayConfirmStatus=" + truckPayConfirmStatus +
                ", id=" + id +
                '}'
    }
}
