/*
 * Two-stage result listener for the location library. When authorisation succeeds, it starts
 * location reporting for the given shipping notes, passing the truck name and the detail user's
 * nickname. When that start succeeds, it posts "start" on the location-open event channel so
 * observers can react. A failure at either stage is only logged and recorded through TestUtils,
 * with no retry.
 */
package com.obbelix.easytransport.main.detail

import android.util.Log

import com.google.gson.Gson
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnResultListener

import rex.ibaselibrary.curr_pro_unique.bean.OfferDetail
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LocationOpenUtils

class LocationStartResultListener(
    private val detail: OfferDetail,
    private  val infos: Array<ShippingNoteInfo>
) : OnResultListener {
    /**
     * An authorisation failure ends the chain here, so start is never called and no event is
     * posted.
     */
    override fun onFailure(p0: String?, p1: String?) {
        Log.e("LocationOpenUtils", "detail auth $p0 , $p1")
        TestUtils.getInstance().addInfo("[省平台上传失败问题]detail auth $p0 , $p1")
    }

    override fun onSuccess(p0: MutableList<ShippingNoteInfo>?) {
        Log.e("LocationOpenUtils", "detail auth ${p0}")
        // The same infos array given at construction is reused for the start call, so both stages
        // work on the same shipping notes.
        LocationOpenUtils.getInstance().start(
            detail.truckName,
            detail.user?.nickname,
            "",
            infos, object : OnResultListener {
                override fun onSuccess(p0: MutableList<ShippingNoteInfo>?) {
                    // The event fires only after start reports success, never after authorisation
                    // alone.
                    LiveDataBus.get().with(EventConstants.EVENT_LOCATION_OPEN).postValue("start")
                    Log.e("LocationOpenUtils", "detail start p0 ${Gson().toJson(p0)}")
                }

                override fun onFailure(p0: String?, p1: String?) {
                    Log.e("LocationOpenUtils", "detail start $p0 , $p1")
                    TestUtils.getInstance().addInfo("\n[省平台上传失败]detail start $p0 , $p1\n")
                }
            }
        )
    }
}
