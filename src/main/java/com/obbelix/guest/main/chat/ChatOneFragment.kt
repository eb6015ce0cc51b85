/*
 * Opens one-to-one chats through the Navigation component and runs the chat screen they lead to.
 * The companion start checks login first, then goChat builds a C2C ChatInfo and navigates with a
 * bundle. On the screen itself, initView asks for storage, camera and microphone permissions when
 * any is missing. Each onResume leaves the page when there is no chat info or the app is not
 * logged in; otherwise it customizes the chat layout.
 */
package com.obbelix.guest.main.chat

import android.Manifest
import android.os.Bundle
import android.text.TextUtils

import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.obbelix.easytransport.main.chat.ChatLayoutHelper
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import pub.devrel.easypermissions.EasyPermissions

import rex.ibaselibrary.activity.chat.ChatFragment
import rex.ibaselibrary.activity.chat.ChatUtils
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK
import rex.ibaselibrary.utils.LogUtils

class ChatOneFragment : ChatFragment() {


    override fun initView() {
        super.initView()
        val perms = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        // hasPermissions is true only when all three are granted, so the request appears if any
        // one is missing; request code 1 identifies it, and activity!! throws if the fragment is
        // not attached.
        if (!EasyPermissions.hasPermissions(activity!!, *perms))
            EasyPermissions.requestPermissions(
                this, "为了聊天完整体验需要以下权限",
                1, *perms
            )
    }




    override fun onResume() {
        super.onResume()
        // Without chat info there is nothing to show, so the page is left at once, with no login
        // check.
        if (mChatInfo == null) {
            finish()
            return
        }
        //检查登录状态，未登录则关闭页面
        ChatUtils.checkLogin(object : ChatUtils.OnCheckLoginImpl {
            override fun ok() {
                // This runs on every resume that passes the login check, so the layout
                // customization is applied again each time the page returns to the foreground.
                ChatLayoutHelper(activity).customizeChatLayout(mChatLayout, activity)
            }

            override fun appNotLogin() {
                finish()
            }

            override fun error(err: String) {

            }
        })

    }

    fun finish() {
        // Leaving pops back to the previous destination in the navigation graph.
        findNavController().navigateUp()
    }

    companion object {
        /**
         * A null nickName is passed on as "", and customMessageCargo defaults to an empty string
         * when the caller has no message.
         */
        fun start(
            navController: NavController,
            navToId: Int,
            userId: String,
            nickName: String?,
            customMessageCargo: String = ""
        ) {
            ChatUtils.checkLogin(object : ChatUtils.OnCheckLoginImpl {
                override fun ok() {
                    goChat(userId, nickName ?: "", customMessageCargo, navController, navToId)
                }

                override fun appNotLogin() {
                    ToastUtil.toastShortMessage("登陆失效请重新登陆")
                }

                override fun error(err: String) {
                }
            })
        }

        private fun goChat(
            userId: String,
            nickName: String,
            customMessageCargo: String,
            navController: NavController,
            navToId: Int
        ) {
            // An empty userId only shows a toast; nothing is navigated.
            if (TextUtils.isEmpty(userId)) ToastUtil.toastLongMessage("请选择正确聊天对象")
            else {
                // The chat id is the ConstantsSDK.TIM_ID prefix followed by the user id, so userId
                // "42" becomes TIM_ID + "42".
                val newUserId = ConstantsSDK.TIM_ID + userId
                val info = ChatInfo()
                info.type = TIMConversationType.C2C
                info.id = newUserId
                info.chatName = if (TextUtils.isEmpty(nickName)) "" else nickName
                //跳转Chat
                val bundle = Bundle()
                bundle.putSerializable("chatInfo", info)
                // The custom message goes in the bundle under "custom_msg" even when it is empty.
                bundle.putString("custom_msg", customMessageCargo)
                LogUtils.log(javaClass, "navigate",customMessageCargo)
                navController.navigate(
                    navToId,
                    bundle
                )

            }
        }


    }

}
