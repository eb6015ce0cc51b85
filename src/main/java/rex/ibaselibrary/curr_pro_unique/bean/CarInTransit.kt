/*
 * Shipment-in-transit record holding origin and destination region codes, coordinates and driver
 * and truck details. The companion turns these records, or a single OfferDetail, into
 * ShippingNoteInfo arrays. The two lastSafeCode getters pick which region code goes into each
 * note.
 */
package rex.ibaselibrary.curr_pro_unique.bean

import android.text.TextUtils
import com.hdgq.locationlib.entity.ShippingNoteInfo

open class CarInTransit {
    var fromCountryCode: String? = null
    var fromCountry: String? = null
    var fromProvinceCode: String? = null
    var fromCityCode: String? = null
    var fromCountyCode: String? = null
    var toCountryCode: String? = null
    var toCountry: String? = null
    var toProvinceCode: String? = null
    var toCityCode: String? = null
    var toCountyCode: String? = null

    var fromLng: Double = 0.0
    var fromLat: Double = 0.0
    var toLng: Double = 0.0
    var toLat: Double = 0.0
    var transitNo: String? = null
    var remarkName: String? = null
    var head: String? = null
    var name: String? = null
    var nickname: String? = null
    var company: String? = null
    var phone: String? = null
    var fromCity: String? = null
    var fromCounty: String? = null
    var toCity: String? = null
    var toCounty: String? = null
    var fromAddress: String? = null
    var toAddress: String? = null
    var truckName: String? = null
    /**
     * Returns fromCountryCode unless it equals "000". In that case it takes the first non-empty
     * code among county, city and province, in that order.
     */
    open val lastSafeCodeFrom: String?
        get() = if ("000" != fromCountryCode) {
            fromCountryCode
        } else if (!TextUtils.isEmpty(fromCountyCode)) {
            fromCountyCode
        } else if (!TextUtils.isEmpty(fromCityCode)) {
            fromCityCode
        } else {
            // When county, city and province are all empty, this falls back to the country code,
            // which is "000" here. For example, county "", city "X" returns "X" at the earlier
            // branch.
            if (!TextUtils.isEmpty(fromProvinceCode)) fromProvinceCode else fromCountryCode
        }
    /**
     * Same selection as lastSafeCodeFrom, applied to the destination codes.
     */
    open val lastSafeCodeTo: String?
        get() = if ("000" != toCountryCode) {
            toCountryCode
        } else if (!TextUtils.isEmpty(toCountyCode)) {
            toCountyCode
        } else if (!TextUtils.isEmpty(toCityCode)) {
            toCityCode
        } else {
            if (!TextUtils.isEmpty(toProvinceCode)) toProvinceCode else toCountryCode
        }

    override fun toString(): String {
        return "CarInTransit(fromCountryCode=$fromCountryCode, fromCountry=$fromCountry, fromProvinceCode=$fromProvinceCode, fromCityCode=$fromCityCode, fromCountyCode=$fromCountyCode, toCountryCode=$toCountryCode, toCountry=$toCountry, toProvinceCode=$toProvinceCode, toCityCode=$toCityCode, toCountyCode=$toCountyCode, fromLng=$fromLng, fromLat=$fromLat, toLng=$toLng, toLat=$toLat, transitNo=$transitNo, remarkName=$remarkName, head=$head, name=$name, nickname=$nickname, company=$company, phone=$phone, fromCity=$fromCity, fromCounty=$fromCounty, toCity=$toCity, toCounty=$toCounty, fromAddress=$fromAddress, toAddress=$toAddress, truckName=$truckName)"
    }


    companion object {
        /**
         * Fills one note per record at the same index, so every slot is non-null. An empty list
         * gives an empty array.
         */
        fun convertShippingNoteInfo(list: List<CarInTransit>): Array<ShippingNoteInfo?> {
            val infoArr = arrayOfNulls<ShippingNoteInfo>(list.size)
            val size = list.size
            for (i in 0 until size) {
                val acceptOrder = list[i]
                val info = ShippingNoteInfo()
                info.shippingNoteNumber = acceptOrder.transitNo
                // Every note gets the same fixed serial number "0000".
                info.serialNumber = "0000"
                info.vehicleNumber = acceptOrder.truckName
                info.driverName = acceptOrder.nickname
                // The region code comes from the fallback getter, not straight from a single code
                // field.
                info.startCountrySubdivisionCode = acceptOrder.lastSafeCodeFrom
                info.startLongitude = acceptOrder.fromLng
                info.startLatitude = acceptOrder.fromLat
                // The parts are joined with no separator. Any null part shows up as the text
                // "null" through Kotlin's nullable string plus.
                info.startLocationText = acceptOrder.fromCountry + acceptOrder.fromCity + acceptOrder.fromCounty + acceptOrder.fromAddress
                info.endCountrySubdivisionCode = acceptOrder.lastSafeCodeTo
                info.endLongitude = acceptOrder.toLng
                info.endLatitude = acceptOrder.toLat
                info.endLocationText = acceptOrder.toCountry + acceptOrder.toCity + acceptOrder.toCounty + acceptOrder.toAddress
                infoArr[i] = info
            }
            return infoArr
        }

        //单个运单,数组长度为1
        fun convertShippingNoteInfo(offerDetail: OfferDetail): Array<ShippingNoteInfo?> {
            val infoArr = arrayOfNulls<ShippingNoteInfo>(1)
            val info = ShippingNoteInfo()
            // The note number comes from the offer's id, not from a transitNo.
            info.shippingNoteNumber = offerDetail.id
            info.serialNumber = "0000"
            info.vehicleNumber = offerDetail.truckName
            val user = offerDetail.user
            // driverName is null when the offer has no user.
            info.driverName = user?.nickname
            // This code is copied directly from the offer, without the lastSafeCode fallback.
            info.startCountrySubdivisionCode = offerDetail.fromCountryACode
            info.startLongitude = offerDetail.fromLng
            info.startLatitude = offerDetail.fromLat
            info.startLocationText = offerDetail.fromDes
            info.endCountrySubdivisionCode = offerDetail.toCountryACode
            info.endLongitude = offerDetail.toLng
            info.endLatitude = offerDetail.toLat
            info.endLocationText = offerDetail.toDes
            infoArr[0] = info
            return infoArr
        }
    }
}
