/*
 * Runs a one-to-one chat screen on top of ChatFragment. The companion's start logs an analytics
 * event and checks login, then goChat builds a C2C ChatInfo and navigates with it in a bundle.
 * Each time the screen is resumed it leaves if there is no chat info; otherwise it checks login
 * again and customizes the chat layout. initView adds a complaint button that offers to dial a
 * help number, asks for media permissions and loads preset phrases into TipFragment.
 * onActivityResult turns a place picked on the map into a custom location message.
 */
package com.obbelix.easytransport.main.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.obbelix.easytransport.R
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.component.face.TipFragment
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.umeng.analytics.MobclickAgent
import java.util.HashMap
import pub.devrel.easypermissions.EasyPermissions
import rex.ibaselibrary.activity.chat.ChatFragment
import rex.ibaselibrary.activity.chat.ChatUtils
import rex.ibaselibrary.activity.chat.CustomMessageCargo
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

class ChatOneFragment : ChatFragment() {
    companion object {
        /**
         * The analytics event is sent before the login check, so it is counted even when login
         * fails. The error callback is empty, so that failure gives the user no feedback.
         */
        fun start(
            navController: NavController,
            navToId: Int,
            userId: String,
            nickName: String?,
            customMessageCargo: String = "",
            tag: String = "",
            activity: Activity
        ) {
            val attr = HashMap<String, Any>()
            attr["type"] = tag
            MobclickAgent.onEventObject(activity, "id_go_chat", attr)//产品使用过程中自定义事件

            ChatUtils.checkLogin(object : ChatUtils.OnCheckLoginImpl {
                override fun error(err: String) {

                }

                override fun ok() {
                    goChat(userId, nickName ?: "", customMessageCargo, navController, navToId)
                }

                override fun appNotLogin() {
                    ToastUtil.toastShortMessage("登陆失效请重新登陆")
                }

            })
        }

        internal fun goChat(
            userId: String,
            nickName: String,
            customMessageCargo: String,
            navController: NavController,
            navToId: Int
        ) {
            // An empty user ID stops here with a toast and never navigates.
            if (TextUtils.isEmpty(userId)) {
                ToastUtil.toastLongMessage("请选择正确聊天对象")
                return
            }
            // ConstantsSDK.TIM_ID is prepended to the user ID, so the same user ID always leads to
            // the same conversation ID.
            val chatId = ConstantsSDK.TIM_ID + userId

            //构建信息
            val chatInfo = ChatInfo()
            chatInfo.type = TIMConversationType.C2C//会话类型：单聊
            chatInfo.id = chatId//会话 ID
            chatInfo.chatName = if (TextUtils.isEmpty(nickName)) "" else nickName //会话昵称

            val bundle = Bundle()
            bundle.putSerializable("chatInfo", chatInfo)
            // The chat screen reads custom_msg as a list and sends each non-empty entry as a card;
            // an empty string, when no custom cargo was given, sends nothing.
            bundle.putStringArrayList("custom_msg", arrayListOf(customMessageCargo))

            LogUtils.log(
                javaClass,
                "navigate",
                customMessageCargo
            )
            navController.navigate(navToId, bundle)
        }
    }

    override fun onResume() {
        super.onResume()
        // Without chat info there is nothing to show, so the screen navigates up with no login
        // check.
        if (null == mChatInfo) {
            finish()
            return
        }

        // This runs on every resume, so the layout is customized again each time. appNotLogin
        // leaves the screen, while error leaves it as it is.
        ChatUtils.checkLogin(object : ChatUtils.OnCheckLoginImpl {
            override fun error(err: String) {

            }

            override fun ok() {
                ChatLayoutHelper(activity).customizeChatLayout(mChatLayout, activity)
            }

            override fun appNotLogin() {
                finish()
            }
        })
    }

    fun finish() {
        findNavController().navigateUp()
    }

    override fun initView() {
        super.initView()
        //客服右上角显示
        mTitleBar?.apply {
            rightGroup?.visibility = View.VISIBLE
            rightIcon?.visibility = View.GONE
            rightTitle?.text = "投诉举报"
            this.setOnRightClickListener {
                callPhoneHelp()
            }
        }

        //权限校验
        val perms =
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            )
        // Three permissions are checked but four are requested. Location is therefore asked for
        // only when one of the other three is missing; if all three are already granted, it is
        // never requested here.
        if (!EasyPermissions.hasPermissions(activity!!, *perms))
            EasyPermissions.requestPermissions(
                this,
                "为了聊天完整体验需要以下权限",
                1,
                *arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )

        // Preset phrases are fetched again every time initView runs.
        initData()
    }

    private fun initData() {
        // Each entry's text is collected in server order, and null data yields an empty tip list.
        // On fail or error, setData is not called.
        APIService.get().getImPresetWord().ok {
            val tips = ArrayList<String>()
            val list = it?.data
            if (null != list) {
                for (data in list) {
                    tips.add(data.text)
                }
            }
            TipFragment.setData(tips)
        }.fail {

        }.error {

        }.enqueue(this)
    }

    fun callPhoneHelp() {
        // The same resource string is used both in the dialog message and in the tel: URI.
        val phoneNumber = getString(R.string.help_phone_num)

        val attr = HashMap<String, Any>()
        attr["type"] = "投诉举报"
        MobclickAgent.onEventObject(activity, "id_call_phone", attr)//产品使用过程中自定义事件

        //弹窗
        activity?.let {
            BaseChooseDialog(
                it,
                "投诉举报",
                "是否确定呼叫${phoneNumber}？",
                it.getString(R.string.cancel),
                it.getString(R.string.confirm),
                object :
                    BaseChooseDialog.OnTextCallBack {
                    // Runs on confirm. ACTION_DIAL only opens the dialer with the number filled
                    // in, but the code still requires CALL_PHONE first. Without that permission it
                    // only requests it, so the user must confirm again after granting. Request
                    // code 1 is shared with the request in initView.
                    override fun getText(text: String) {
                        activity?.let {
                            if (EasyPermissions.hasPermissions(
                                    it,
                                    Manifest.permission.CALL_PHONE
                                )
                            ) {
                                it.startActivity(
                                    Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:$phoneNumber")
                                    )
                                )
                            } else {
                                EasyPermissions.requestPermissions(
                                    it, "需要获取打电话的权限", 1,
                                    Manifest.permission.CALL_PHONE
                                )
                            }
                        }
                    }
                }
            ).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This log is written for every activity result, not only for map results.
        LogUtils.log(
            ChatOneFragment::class.java, "收到发送位置"
        )
        // Only a MAP_RESULT with RESULT_OK, non-null extras and a PoiItem under MAP_RESULT_KEY
        // sends a message; a cancel or any missing part sends nothing.
        if (requestCode == Constants.MAP_RESULT) { //发送位置信息
            if (resultCode == Activity.RESULT_OK && data != null) {

                val bundle = data.extras
                if (null != bundle) {
                    val poiItem: PoiItem? = bundle.get(Constants.MAP_RESULT_KEY) as PoiItem?
                    poiItem?.let {
                        //构造数据
                        val desc = "${it.provinceName} ${it.cityName} ${it.adName}"
                        // Snippet and title are joined with no separator, so snippet "12 Road" and
                        // title "Park" give "12 RoadPark".
                        val address = it.snippet + it.title
                        // Coordinates are sent as the Double's default decimal string.
                        val longitude = it.latLonPoint.longitude.toString()
                        val latitude = it.latLonPoint.latitude.toString()

                        //格式化自定义数据
                        val locationObj = CustomMessageCargo.buildLocationMsg(
                            desc, address, longitude, latitude
                        )

                        //发送自定义格式消息 出去
                        val message = MessageInfoUtil.buildCustomMessage(Gson().toJson(locationObj))
                        // The location is serialized to JSON with Gson and sent as a custom
                        // message.
                        mChatLayout.sendMessage(message, false)
                    }
                }

            }
        }
    }
}
