/*
 * Opens a map screen centred on the user's reported position, which is parsed from the bean's
 * lnglat text, and labels it with the bean's location or an empty string.
 */
package com.obbelix.easytransport.main.detail

import android.view.View

import rex.ibaselibrary.activity.MapOneActivity
import rex.ibaselibrary.curr_pro_unique.bean.OfferDetail
import rex.ibaselibrary.utils.LogUtils

class OpenLocationClickListener(
    private val bean: OfferDetail.UserBean,
    private val fragment: OrderDetailFragment,
    private val detail: OfferDetail
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When lnglat is null, the click does nothing.
        bean.lnglat?.let {
            try {
                // "lng,lat"
                val strings = it.split(",")
                MapOneActivity.start(
                    fragment.activity,
                    strings[0].toDouble(),
                    strings[1].toDouble(),
                    bean.location ?: ""
                )
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.log(it.javaClass, "查看司机位置 error$e")
            }
        }
    }
}
