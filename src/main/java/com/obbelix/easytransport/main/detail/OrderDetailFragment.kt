/*
 * Shows one transport order and drives it through its life: loading the detail, confirming or
 * cancelling it, paying an information fee, advancing delivery stages, uploading photos and
 * opening the contract, help and health-code screens. getData fetches the order by transit id or
 * cargo id and hands the result to bindUI. bindUI caches it in mData and the m-prefixed fields,
 * redraws every section and rebinds the click handlers that depend on it. Each server action shows
 * a waiting dialog, dismisses it on ok, fail or error, and usually calls getData again so the
 * screen follows the server state. Refreshes also come from onResume, the UPDATE_INFO_ORDER bus
 * event and the client payment-result event.
 */
package com.obbelix.easytransport.main.detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.activity.wxpay.PayReq
import rex.ibaselibrary.activity.wxpay.PayUtils
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.base.dialog.BaseChooseDialog2
import rex.ibaselibrary.base.dialog.CancelOrderReasonChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.bean.CarInTransit
import rex.ibaselibrary.curr_pro_unique.bean.OfferDetail
import rex.ibaselibrary.curr_pro_unique.bean.TransitConfirmReq
import rex.ibaselibrary.curr_pro_unique.bean.TransitSavePicReq
import rex.ibaselibrary.curr_pro_unique.bean.TransitSaveReq
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LocationOpenUtils
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.CircleImageView
import rex.ibaselibrary.view.TransitFeeStatusView
import rex.ibaselibrary.view.TruckstatusView

/**
 * State lives in the mutable fields below. They are filled from the arguments in initData and
 * overwritten by each bindUI, so handlers always read the values of the latest successful load.
 */
class OrderDetailFragment : BaseMainFragment() {

    /**
     * Order number shown in the header. It is set only when the detail carries one, and it is
     * passed on to the EvaluateFragment destination.
     */
    var mTransitNo: String? = null
    /**
     * Primary key for every order request. It is taken from the arguments and then replaced with
     * the id of each loaded detail.
     */
    var mTransitId: String? = null
    /**
     * Fallback lookup key, used by getData only while mTransitId is null.
     */
    var mCargoId: String? = null
    /**
     * Last detail passed to bindUI. It is null until the first load succeeds, which the
     * health-code and location helpers check before using it.
     */
    var mData: OfferDetail? = null
    /**
     * Which photo slot the next picked image belongs to: 0 before unloading, 1 after unloading,
     * any other value the receipt. It is set just before pickPhoto and read when the upload
     * finishes.
     */
    var mCurrImage = 0
    /**
     * Order status from the latest detail, -1 before any load. acceptOrder refuses to send once it
     * is 3 or more.
     */
    var mStatus = -1
    var mNeedDeposit = 0
    var mCancelDialog: CancelOrderReasonChooseDialog? = null
    /**
     * Payment parameters for the server-side check that runs when the client payment-result event
     * reports success. Cleared once that check passes or the client reports failure.
     */
    var payMap: HashMap<String, String>? = null
    var isPriceConfirm = false
    /**
     * Information fee as received. It is divided by 100 for display, so 1250 shows as 12.5元; zero
     * or less means no fee is offered.
     */
    var mInfoFee = 0
    var mInfoFeeStatus = 0//0待支付  1已支付
    /**
     * Whether the current user may see and pay the information fee. Taken from each detail; false
     * skips both the fee row and the payment prompt.
     */
    var mHasPermissionInfoFee:Boolean = true
    var isFangyi = true

    /**
     * Layout inflated by the base fragment. initView and bindUI look up all views in it through
     * requireView, so they must run after it exists.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_info_new
    }

    /**
     * Wires the handlers that do not depend on order data; data-dependent listeners are attached
     * later in bindUI.
     */
    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener { finish(it) }

        //客服电话
        val phone = this.getString(R.string.help_phone_num)
        // The reason dialog is built once and reused by both give-up buttons. Its callback
        // receives either the literal "phone", which calls the help number through callPhone
        // instead of cancelling, or the chosen reason text, which becomes the cancel remark.
        mCancelDialog = CancelOrderReasonChooseDialog(activity!!, object : CancelOrderReasonChooseDialog.OnTextCallBack {
            override fun getText(text: String) {
               if("phone" == text){
                   callPhone(phone, "中止订单")
               }else{
                   giveUpOrder(text)
               }
            }

        })
        // Both help buttons log the same MobclickAgent event and call the same number with the
        // same tag.
        requireView().findViewById<TextView>(R.id.tvCallHelp).setOnClickListener {
            MobclickAgent.onEvent(activity,"id_contact_customer_service")
            callPhone(phone, "订单详情投诉")
        }
        requireView().findViewById<TextView>(R.id.tvCallHelp2).setOnClickListener {
            MobclickAgent.onEvent(activity,"id_contact_customer_service")
            callPhone(phone, "订单详情投诉")
        }

        requireView().findViewById<LinearLayout>(R.id.llShowCargoDetail).setOnClickListener {
                // Toggles by reading the current visibility, so the label and arrow icon always
                // match whether the cargo detail panel is open.
                if (requireView().findViewById<LinearLayout>(R.id.llCargoDetail).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.llCargoDetail).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvShowCargoDetail).text = "展开详情"
                    requireView().findViewById<ImageView>(R.id.ivShowCargoDetail).setImageResource(R.mipmap.ic_open_detail)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llCargoDetail).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvShowCargoDetail).text = "收起详情"
                    requireView().findViewById<ImageView>(R.id.ivShowCargoDetail).setImageResource(R.mipmap.ic_close_detail)
                }
        }

        requireView().findViewById<TextView>(R.id.tvInfoFeeDes).setOnClickListener {
            viewInfoFeeDetail()
        }

        // Each photo slot records its index before opening the picker, because upLoadImage reads
        // mCurrImage only after the picker returns.
        requireView().findViewById<ImageView>(R.id.ivLoadBefore).setOnClickListener {
            mCurrImage = 0
            pickPhoto()
        }

        requireView().findViewById<ImageView>(R.id.ivLoadAfter).setOnClickListener {
            mCurrImage = 1
            pickPhoto()
        }

        requireView().findViewById<ImageView>(R.id.ivCallBack).setOnClickListener {
            mCurrImage = 2
            pickPhoto()
        }

        requireView().findViewById<TextView>(R.id.tvConfirm2).setOnClickListener(
            ConfirmClickListener(this)
        )

        //被拒合同
        requireView().findViewById<TextView>(R.id.tvPreviewContract1).setOnClickListener {
            viewContract()
        }
        //未被拒合同
        requireView().findViewById<TextView>(R.id.tvPreviewContract2).setOnClickListener {
            viewContract()
        }
        //被拒放弃
        requireView().findViewById<TextView>(R.id.tvGiveUpOrder1).setOnClickListener {
            mCancelDialog?.show()
        }
        //未被拒放弃
        requireView().findViewById<TextView>(R.id.tvRefuseContract2).setOnClickListener {
            mCancelDialog?.show()
        }


        // Observes the client payment result for this fragment's lifecycle. true refreshes the
        // order and, when payMap holds parameters, starts the server-side check in queryPayResult.
        // false re-enables the confirm button with its default label and drops payMap so no check
        // runs.
        LiveDataBus.get().with(EventConstants.EVENT_PAY_RESULT_CLIENT, Boolean::class.java)
            .observe(this, Observer {
                LogUtils.log(this@OrderDetailFragment.javaClass, "收到支付回调：" + it.toString())
                if (it) {
                    getData()
                    if (payMap != null) {
                        queryPayResult(payMap!!)
                        LogUtils.log(payMap!!.javaClass, "queryPayResult:")
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvConfirm2).text = "确认订单"
                    requireView().findViewById<TextView>(R.id.tvConfirm2).isEnabled = true
                    LogUtils.log(this@OrderDetailFragment.javaClass, "客户端支付已经失败无需二次校验...")
                    payMap = null
                }
            })
    }

    /**
     * Shows the given message in a reminder dialog whose callback opens the AddFangYiCodeFragment
     * destination with TYPE 0 and no transit id; the callback ignores the text it receives.
     * acceptOrder calls this when the server answers with code -2.
     */
    fun showFangyiMsg(msg: String) {
        activity?.apply {
            BaseChooseDialog(this, this.getString(R.string.remind), msg, "取消", "上传", object : BaseChooseDialog.OnTextCallBack{
                override fun getText(text: String) {
                    val bundle = Bundle()
                    bundle.putInt(Constants.TYPE, 0)
                    findNavController().navigate(R.id.orderDetailFragment_to_AddFangYiCodeFragment, bundle)
                }
            }).show()
        }
    }


    /**
     * Decides whether confirming needs a fee prompt. It goes straight to acceptOrder when the user
     * lacks fee permission, the fee is zero or less, or the fee is already paid. Otherwise it
     * shows the amount, e.g. 800 as 8.0元; the "left" answer confirms without paying and any other
     * answer starts payForDeposit.
     */
    internal fun checkInfoFee() {
        if (!mHasPermissionInfoFee || mInfoFee <= 0 || mInfoFeeStatus == 1) {
            //无需支付信息费
            acceptOrder()
        } else {
            activity?.apply {
                BaseChooseDialog2(this, this.getString(R.string.remind), "是否支付信息费" + mInfoFee / 100.0f + "元", "继续确认", "去支付", object : BaseChooseDialog2.OnTextCallBack{
                    override fun getText(text: String) {
                        if ("left" == text) {
                            acceptOrder()
                        } else {
                            //去支付
                            payForDeposit()
                        }
                    }
                }).show()
            }
        }
    }


    /**
     * Sends the truck id and transit id to confirm the order. A -2 result, either as the ok code
     * or as a failure message containing "-2:", goes to showFangyiMsg with that prefix removed, so
     * "-2:abc" displays "abc". Any other success refreshes the screen.
     */
    private fun acceptOrder() {
        val req = TransitConfirmReq()
        req.truckId = mData?.let { it.truckId.toString() }
        req.transitId = mTransitId
        // The guard sits after the request fields are filled but before anything is sent, so
        // statuses 3 and 6 never reach the server from here.
        if (mStatus >= 3) {
            LogUtils.log(this@OrderDetailFragment.javaClass, "该订单已确认")
            return
        }
        val body = APIHelper.getRequestBody(req)
        if (body != null) {
            showWaiting()
            APIService.get().transitConfirm(body)
                .ok(Observer {
                    if (it.code == -2) {
                        showFangyiMsg(it.msg)
                    } else {
                        toast("确认成功")
                        getData()
                    }
                    dismissWaiting()
                })
                .fail(Observer {
                    if (it != null && it.contains("-2:")) {
                        showFangyiMsg(it.replace("-2:", ""))
                    } else {
                        toast(it)
                    }
                    dismissWaiting()
                })
                .error(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .enqueue(this)
        }
    }

    /**
     * Cancels the order with the reason chosen in mCancelDialog as the cancel remark, then reloads
     * so the screen shows the new status.
     */
    private fun giveUpOrder(reason: String) {
        LogUtils.log(this@OrderDetailFragment.javaClass, "giveUpOrder:" + reason)
        val req = TransitSaveReq()
        req.transitId = mTransitId
        req.cancelRemark = reason
        val body = APIHelper.getRequestBody(req)
        if (body != null) {
            showWaiting()
            APIService.get().transitCancel(body)
                .ok(Observer {
                    toast("取消成功")
                    dismissWaiting()
                    getData()
                })
                .fail(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .error(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .enqueue(this)
        }
    }

    /**
     * Opens the WEB_URL_TRANSPORT_CONTRACT page in WebActivity, with transitId and the logged-in
     * user id appended as query parameters.
     */
    private fun viewContract() {
        activity?.apply {
            WebActivity.start(this, Constants.WEB_URL_TRANSPORT_CONTRACT + "?transitId=" + mTransitId + "&userId=" + AccountUtils.getUserId())
        }
    }

    private fun viewInfoFeeDetail() {
        activity?.apply {
            WebActivity.start(this, Constants.WEB_URL_INFO_FEE)
        }
    }

    private fun departConfirm(req: TransitSaveReq) {
        if (mData != null && mData!!.cargoDepartConfirmStatus == 1) {
            transitSave(APIHelper.getRequestBody(req), false, 3)
        } else {
            transitSave(APIHelper.getRequestBody(req))
        }
    }


    /**
     * Opens the EvaluateFragment destination, passing mTransitId under the CARGO_ID key and the
     * order number under CARGO_NO. Does nothing before a transit id is known.
     */
    private fun goEvaluate() {
        if (mTransitId != null) {
            val bundle = Bundle()
            bundle.putString(Constants.CARGO_ID, mTransitId)
            bundle.putString(Constants.CARGO_NO, mTransitNo)
            findNavController().navigate(R.id.action_OrderDetailFragment_to_EvaluateFragment, bundle)
        }
    }

    /**
     * Reads the lookup ids from the arguments. TextUtils.isEmpty treats null and "" alike, so the
     * fragment finishes only when neither id is usable. It also subscribes to UPDATE_INFO_ORDER,
     * the same event transitSave posts, so any such broadcast reloads this screen.
     */
    override fun initData() {
        arguments?.apply {
            mTransitId = getString(Constants.TRANSIT_ID)
            mCargoId = getString(Constants.CARGO_ID)
        }
        if (TextUtils.isEmpty(mTransitId) && TextUtils.isEmpty(mCargoId)) {
            toast("订单id不存在")
            finish()
        }
        LogUtils.log(this@OrderDetailFragment.javaClass, "mTransitId", mTransitId.toString())

        LiveDataBus.get().with(EventConstants.UPDATE_INFO_ORDER).observe(this, Observer {
            getData()
        })

    }

    /**
     * Posts a save request. With isNotFinish true, as after a photo upload, it toasts and reloads
     * in place. With the default false it toasts, broadcasts UPDATE_INFO_ORDER so observers
     * refresh, then closes the fragment. A null body sends nothing and shows no waiting dialog.
     */
    private fun transitSave(req: RequestBody?, isNotFinish: Boolean = false, nextPositin: Int = -1) {
        if (req != null) {
            showWaiting()
            APIService.get().transitSave(req)
                .ok(Observer {
                    dismissWaiting()
                    if (isNotFinish) {
                        toast("上传成功")
                        getData()
                    } else {
                        toast("确认成功")
                        updateEventInfo(BaseEventInfo(EventConstants.UPDATE_INFO_ORDER, 0))
                        finish()
                    }
                })
                .fail(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .error(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .enqueue(this)
        }
    }

    /**
     * Looks the order up by transit id when known, otherwise by cargo id; with neither, it only
     * dismisses the waiting dialog it just showed. A response without data leaves the screen as it
     * was.
     */
    private fun getData() {
        showWaiting()
        val call = if (mTransitId != null) {
            APIService.get().getTransitDetail(mTransitId!!)
        } else if (mCargoId != null) {
            APIService.get().getTransitDetailByCargoId(mCargoId)
        } else {
            null
        }
        if (call != null) {
            call.ok(Observer {
                dismissWaiting()
                if (it.data != null) {
                    bindUI(it.data)
                }
            })
            .fail(Observer {
                toast(it)
                dismissWaiting()
            })
            .error(Observer {
                toast(it)
                dismissWaiting()
            })
            .enqueue(this)
        } else {
            dismissWaiting()
        }
    }

    /**
     * Caches the detail, then redraws the screen from it. mData and mStatus are set first because
     * checkFangyi and later handlers read them. mTransitId is replaced with detail.id, so later
     * requests use it even when the load went by cargo id.
     */
    private fun bindUI(detail: OfferDetail) {
        mData = detail
        mStatus = detail.status
        var isComment: Boolean

        isComment = detail.truckCommentStatus == 1

        if (!isComment) {

            requireView().findViewById<TextView>(R.id.tvGoEvaluate).text = "立即评价"
        } else {
            requireView().findViewById<TextView>(R.id.tvGoEvaluate).text = "已评价"
        }
        // The listener captures isComment at bind time, so a tap sees the evaluation state from
        // the latest load.
        requireView().findViewById<TextView>(R.id.tvGoEvaluate).setOnClickListener {
            if (!isComment) {
                goEvaluate()
            } else {
                toast("已评价")
            }
        }
        // Maps the order status to a title and a bottom panel. Status 0 picks panel 0 while the
        // cargo side has not confirmed and panel 1 while only the truck side has not; 3 maps to 2,
        // -3 to 3 and 6 to 4. Any other status, or 0 with both sides confirmed, leaves the panels
        // as they were.
        if (mStatus == 0) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "待确认订单"
            if (detail.cargoConfirmStatus == 0) {
                showStatusUI(0)
            } else if (detail.truckConfirmStatus == 0) {
                showStatusUI(1)
            }
        } else if (mStatus == 3) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "运输中"
            showStatusUI(2)
        } else if (mStatus == -3) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "订单中止"
            showStatusUI(3)
        } else if (mStatus == 6) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "运输完成"
            showStatusUI(4)
            requireView().findViewById<TransitFeeStatusView>(R.id.transitFeeStatusView).setTransitStatus(detail.transitFeeStatus)
            // The llLuoDiBaobei row shows only for a status-6 order whose toRiskLevel is above 1.
            if (detail.toRiskLevel > 1) {
                requireView().findViewById<LinearLayout>(R.id.llLuoDiBaobei).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llLuoDiBaobei).setOnClickListener {
                    findNavController().navigate(R.id.orderDetailFragment_to_FangYiBaobeiFragment)
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.llLuoDiBaobei).visibility = View.GONE
            }
        }




        val user = detail.user
        if (user != null) {
            requireView().findViewById<TextView>(R.id.tvSeeDriverPosition).setOnClickListener (
                OpenLocationClickListener(user, this, detail)
            )
            // phoneAllow 1 selects the blue phone icon; any other value shows the plain one.
            if (detail.phoneAllow == 1) {
                requireView().findViewById<ImageView>(R.id.ivCallPhone).setImageResource(R.mipmap.ic_blue_phone)
            } else {
                requireView().findViewById<ImageView>(R.id.ivCallPhone).setImageResource(R.mipmap.icon_call_phone)
            }
            requireView().findViewById<ImageView>(R.id.ivCallPhone).setOnClickListener (
                PhoneOrRemindClickListener(user, this, detail)
            )
            requireView().findViewById<ImageView>(R.id.ivChat).setOnClickListener (
                ChatClickListener(user, this, detail)
            )
            if (!TextUtils.isEmpty(user.head)) {
                bindImage(requireView().findViewById<ImageView>(R.id.civIcon), user.head)
            } else {
                requireView().findViewById<CircleImageView>(R.id.civIcon).setImageResource(R.mipmap.icon_head_default)
            }
            requireView().findViewById<TextView>(R.id.tvName).text = user.fullNameDes.toString()
            // post is 1-based into Constants.roleList, so post 2 reads index 1. Zero or negative
            // falls back to the first role.
            if (user.post > 0) {
                requireView().findViewById<TextView>(R.id.tvTruckInfo).text = Constants.roleList[user.post - 1]
            } else {
                requireView().findViewById<TextView>(R.id.tvTruckInfo).text = Constants.roleList[0]
            }
            // This replaces the PhoneOrRemindClickListener set above, so CallCargoPhoneClickListener is
            // the one that handles taps.
            requireView().findViewById<ImageView>(R.id.ivCallPhone).setOnClickListener (
                CallCargoPhoneClickListener(user, this, detail)
            )
        }
        // also returns its receiver, so the elvis branch runs only when the image URL is null; the
        // slot then shows the camera placeholder. The same pattern covers the next two slots.
        detail.beforeUnloadImage?.also {
            bindImage(requireView().findViewById(R.id.ivLoadBefore), it)
        } ?: requireView().findViewById<ImageView>(R.id.ivLoadBefore).setImageResource(R.mipmap.icon_camera)

        detail.afterUnloadImage?.also {
            bindImage(requireView().findViewById<ImageView>(R.id.ivLoadAfter), it)
        } ?: requireView().findViewById<ImageView>(R.id.ivLoadAfter).setImageResource(R.mipmap.icon_camera)

        detail.receiptImage?.also {
            bindImage(requireView().findViewById(R.id.ivCallBack), it)
        } ?: requireView().findViewById<ImageView>(R.id.ivCallBack).setImageResource(R.mipmap.icon_camera)

        mTransitId = detail.id
        mInfoFee = detail.infoFee
        mInfoFeeStatus = detail.infoFeeStatus
        mHasPermissionInfoFee = detail.isHasPermissionInfoFee
        LogUtils.log(detail.javaClass, "mTransitId: " + mTransitId)
        LogUtils.log(detail.javaClass, "mHasPermissionInfoFee: " + mHasPermissionInfoFee)
        checkFangyi()

        // The fee row hides when the user lacks permission or the fee is zero or less. An unpaid
        // fee gets a pay button that goes through checkInfoFee, so it shares the prompt logic with
        // confirming.
        if (!mHasPermissionInfoFee || mInfoFee <= 0) {
            requireView().findViewById<LinearLayout>(R.id.llInfoFee).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llInfoFee).visibility = View.VISIBLE
            if (mInfoFeeStatus == 1) {
                requireView().findViewById<TextView>(R.id.tvGoToPayInfoFee).text = "已支付"
            } else {
                requireView().findViewById<TextView>(R.id.tvGoToPayInfoFee).text = "去支付"
                requireView().findViewById<TextView>(R.id.tvGoToPayInfoFee).setOnClickListener {
                    checkInfoFee()
                }
            }
        }

        // Both fees are divided by 100 as floats before display, e.g. 35000 becomes "350.0元".
        requireView().findViewById<TextView>(R.id.tvFeeSumNum).text = (detail.transitFee / 100.0f).toString() + "元"
        requireView().findViewById<TextView>(R.id.tvInfoFeeSumNum).text = (detail.infoFee / 100.0f).toString() + "元"

        // settleType 1 shows platform payment with a paid or pending label taken from
        // transitFeeStatus. Any other type shows offline payment and clears the status label.
        if (detail.settleType == 1) {
            requireView().findViewById<TextView>(R.id.tvInvoicePayType).text = "平台支付"
            requireView().findViewById<TextView>(R.id.tvPayTypeForTransit).text = "平台支付"
            if (detail.transitFeeStatus == 1) {
                requireView().findViewById<TextView>(R.id.tvGoToPayStatus).text = "已支付"
            } else {
                requireView().findViewById<TextView>(R.id.tvGoToPayStatus).text = "待支付"
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvGoToPayStatus).text = ""
            requireView().findViewById<TextView>(R.id.tvInvoicePayType).text = "线下支付"
            requireView().findViewById<TextView>(R.id.tvPayTypeForTransit).text = "线下支付"
        }


        // apply also returns its receiver, so run fills the placeholder only when the order number
        // is null. mTransitNo keeps its earlier value in that case.
        detail.no?.apply {
                requireView().findViewById<TextView>(R.id.tvTroNo).text = "订单编号  $this"
                mTransitNo = this
        } ?: run {
            requireView().findViewById<TextView>(R.id.tvTroNo).text = "订单编号  暂未生成"
        }


        detail.loadTime?.apply {
            requireView().findViewById<TextView>(R.id.tvTimeDesUnLoad).text = this
        }

        requireView().findViewById<TextView>(R.id.tvGoodsType).text = detail.categoryName + detail.weightStr + detail.sizeStr
        if (detail.boxType != null && detail.boxType.contains(",")) detail.boxType = detail.boxType?.replace(",", " | ")
        requireView().findViewById<TextView>(R.id.tvNeedCarType).text = detail.truckCountDes.toString()
        requireView().findViewById<TextView>(R.id.tvServiceTag).text = detail.serviceTag.toString()

        //处理状态流转
        var nextStatus = -1
        // Each delivery stage offers the next one: 1 leads to 3, 3 to 5 and 5 to 6. Any other
        // stage shows the final truck state and hides the button; nextStatus then stays -1, so no
        // listener is attached.
        requireView().findViewById<TextView>(R.id.tvChangeTruckStatus).visibility = View.VISIBLE
        if (detail.deliverStatus == 1) {
            requireView().findViewById<TruckstatusView>(R.id.truckstatusView).setStatus(0)
            requireView().findViewById<TextView>(R.id.tvChangeTruckStatus).text = "确认到达出发地"
            nextStatus = 3
        } else if (detail.deliverStatus == 3) {
            requireView().findViewById<TruckstatusView>(R.id.truckstatusView).setStatus(1)
            requireView().findViewById<TextView>(R.id.tvChangeTruckStatus).text = "确认到达目的地"
            nextStatus = 5
        } else if (detail.deliverStatus == 5) {
            requireView().findViewById<TruckstatusView>(R.id.truckstatusView).setStatus(2)
            requireView().findViewById<TextView>(R.id.tvChangeTruckStatus).text = "确认卸货完毕"
            nextStatus = 6
        } else {
            requireView().findViewById<TruckstatusView>(R.id.truckstatusView).setStatus(3)
            requireView().findViewById<TextView>(R.id.tvChangeTruckStatus).visibility = View.GONE
        }
        if (nextStatus > 0) {
            requireView().findViewById<TextView>(R.id.tvChangeTruckStatus).setOnClickListener {
                changeTruckStatus(nextStatus)
            }
        }

        // At most three load addresses are shown, one row each, with province, city and county
        // joined by spaces; null entries are skipped. Rows 2 and 3 are only made visible here,
        // never hidden again.
        if (detail.loadAddressList != null && detail.loadAddressList?.isEmpty() == false) {
            if (detail.loadAddressList != null && detail.loadAddressList!!.size > 0) {
                val s = detail.loadAddressList!!.get(0)
                s?.apply {
                    requireView().findViewById<TextView>(R.id.tvFrom).text = province + " " + city + " " + county
                    requireView().findViewById<TextView>(R.id.tvFromExt).text = address.toString()
                }
            }
            if (detail.loadAddressList != null && detail.loadAddressList!!.size > 1) {
                requireView().findViewById<RelativeLayout>(R.id.rlLoad2).visibility = View.VISIBLE
                val s = detail.loadAddressList!!.get(1)
                s?.apply {
                    requireView().findViewById<TextView>(R.id.tvFrom2).text = province + " " + city + " " + county
                    requireView().findViewById<TextView>(R.id.tvFromExt2).text = address.toString()
                }
            }
            if (detail.loadAddressList != null && detail.loadAddressList!!.size > 2) {
                requireView().findViewById<RelativeLayout>(R.id.rlLoad3).visibility = View.VISIBLE
                val s = detail.loadAddressList!!.get(2)
                s?.apply {
                    requireView().findViewById<TextView>(R.id.tvFrom3).text = province + " " + city + " " + county
                    requireView().findViewById<TextView>(R.id.tvFromExt3).text = address.toString()
                }
            }
        }

        // Unload addresses follow the same three-row rule, but rows 2 and 3 become visible only
        // when their entry is not null.
        if (detail.unloadAddressList != null && detail.unloadAddressList?.isEmpty() == false) {
            val s = detail.unloadAddressList!!.get(0)
            s?.apply {
                requireView().findViewById<TextView>(R.id.tvTo).text = province + " " + city + " " + county
                requireView().findViewById<TextView>(R.id.tvToExt).text = address.toString()
            }

            if (detail.unloadAddressList != null && detail.unloadAddressList!!.size > 1) {
                val s = detail.unloadAddressList!!.get(1)
                s?.apply {
                    requireView().findViewById<RelativeLayout>(R.id.rlUnload2).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvToUnLoad2).text = province + " " + city + " " + county
                    requireView().findViewById<TextView>(R.id.tvToExtUnLoad2).text = address.toString()
                }
            }
            if (detail.unloadAddressList != null && detail.unloadAddressList!!.size > 2) {
                requireView().findViewById<RelativeLayout>(R.id.rlUnload3).visibility = View.VISIBLE
                val s = detail.unloadAddressList!!.get(2)
                s?.apply {
                    requireView().findViewById<TextView>(R.id.tvToUnLoad3).text = province + " " + city + " " + county
                    requireView().findViewById<TextView>(R.id.tvToExtUnLoad3).text = address.toString()
                }
            }
        }
    }

    /**
     * Hides the health-code section when there is no detail or both ends are valid. Otherwise it
     * shows each end's limit and recorded hours and two buttons. Each button opens the
     * AddFangYiCodeFragment destination with TYPE 1 for the origin or 2 for the destination, plus
     * the transit id. Each label tells whether that end is already uploaded.
     */
    private fun checkFangyi() {
        if (mData != null) {
            if (mData!!.fromHealthCodeValid && mData!!.toHealthCodeValid) {
                requireView().findViewById<LinearLayout>(R.id.llNeedHeSuanCode).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llNeedHeSuanCode).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvFangyiStatus).text = "出发地限制" + mData!!.fromHealthCodeLimit + "h 识别:" + mData!!.fromHealthCodeHours + "\n目的地限制" + mData!!.toHealthCodeLimit + "h 识别:" + mData!!.toHealthCodeHours
                if (mData!!.fromHealthCodeValid) {
                    requireView().findViewById<TextView>(R.id.tvFromCode).text = "出发地已上传"
                } else {
                    requireView().findViewById<TextView>(R.id.tvFromCode).text = "出发地健康码"
                }
                requireView().findViewById<TextView>(R.id.tvFromCode).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt(Constants.TYPE, 1)
                    bundle.putString(Constants.TRANSIT_ID, mTransitId)
                    findNavController().navigate(R.id.orderDetailFragment_to_AddFangYiCodeFragment, bundle)
                }

                if (mData!!.toHealthCodeValid) {
                    requireView().findViewById<TextView>(R.id.tvToCode).text = "目的地已上传"
                } else {
                    requireView().findViewById<TextView>(R.id.tvToCode).text = "目的地健康码"
                }
                requireView().findViewById<TextView>(R.id.tvToCode).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt(Constants.TYPE, 2)
                    bundle.putString(Constants.TRANSIT_ID, mTransitId)
                    findNavController().navigate(R.id.orderDetailFragment_to_AddFangYiCodeFragment, bundle)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNeedHeSuanCode).visibility = View.GONE
        }
    }


    /**
     * Reports the next delivery stage. Location tracking starts for stage 3 and stops for stage 5
     * before the request is sent, so it happens whether or not the server accepts the change.
     * mTransitId must be set, since the !! throws otherwise.
     */
    private fun changeTruckStatus(nextStatus: Int) {
        val req = TransitConfirmReq()
        req.status = nextStatus
        if (nextStatus == 3) {
            //上报开始定位
            uploadLocationStart()
        }

        if (nextStatus == 5) {
            //上报结束定位
            uploadLocationEnd()
        }
        val body = APIHelper.getRequestBody(req)
        if (body != null) {
            showWaiting()
            APIService.get().changeDeliverStatus(mTransitId!!, body)
                .ok(Observer {
                    toast("确认成功")
                    dismissWaiting()
                    getData()
                })
                .fail(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .error(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .enqueue(this)
        }
    }

    /**
     * Reloads on every resume, which also covers returning from the photo picker, WebActivity and
     * the navigated destinations.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Converts the cached detail into shipping notes and starts location tracking through
     * LocationOpenUtils.auth, with a listener holding the detail and the notes. requireNoNulls
     * throws IllegalArgumentException if the conversion yields any null entry. Nothing happens
     * before the first load.
     */
    private fun uploadLocationStart() {
        LogUtils.log(this@OrderDetailFragment.javaClass, "uploadLocationStart")
        if (mData != null) {
            val shippingNoteInfos: Array<ShippingNoteInfo> = CarInTransit.convertShippingNoteInfo(mData!!).requireNoNulls()
            LocationOpenUtils.getInstance()
                .auth(LocationStartResultListener(mData!!, shippingNoteInfos))
        }
    }

    /**
     * Stops tracking for the same shipping notes, passing the truck name and the user's nickname,
     * which is null when the detail has no user.
     */
    private fun uploadLocationEnd() {
        LogUtils.log(this@OrderDetailFragment.javaClass, "uploadLocationEnd")
        if (mData != null) {
            val shippingNoteInfos: Array<ShippingNoteInfo> = CarInTransit.convertShippingNoteInfo(mData!!).requireNoNulls()
            LocationOpenUtils.getInstance()
                .stop(mData!!.truckName, mData!!.user?.nickname, "", shippingNoteInfos)
        }
    }

    /**
     * First hides every bottom panel and fee control and disables the pay-type label, then shows
     * only the ones for the given type, so switching states never leaves a stale panel visible.
     * llBottomAll is not in that reset list, so once type 3 hides it, later calls leave it hidden.
     */
    private fun showStatusUI(type: Int) {
        requireView().findViewById<LinearLayout>(R.id.llBottomAction1).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llBottomAction2).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llBottomAction3).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llWaitConfirm).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llOrderedUI).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llFinishAction).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvChangeWeight).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvChangeTransitFee).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvChangeInfoFee).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvInvoicePayType).setEnabled(false)
        requireView().findViewById<LinearLayout>(R.id.llAboutFee).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llTransitFeeStatus).visibility = View.GONE
        when (type) {
            0 -> {
                //已预约，未确认
                requireView().findViewById<LinearLayout>(R.id.llBottomAction1).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llWaitConfirm).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llAboutFee).visibility = View.VISIBLE
            }
            1 -> {
                //已确认
                requireView().findViewById<LinearLayout>(R.id.llBottomAction2).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llAboutFee).visibility = View.VISIBLE
            }
            2 -> {
                //运输中
                requireView().findViewById<LinearLayout>(R.id.llBottomAction1).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llOrderedUI).visibility = View.VISIBLE
            }
            3 -> {
                //已中止
                requireView().findViewById<LinearLayout>(R.id.llBottomAll).visibility = View.GONE
            }
            4 -> {
                //已完成
                requireView().findViewById<LinearLayout>(R.id.llTransitFeeStatus).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llBottomAction3).visibility = View.VISIBLE
                requireView().findViewById<TransitFeeStatusView>(R.id.transitFeeStatusView).setStatus(-1)
            }

        }
    }


    /**
     * Requests payment parameters for the information fee and hands them, with the request body,
     * to PayObserver. The transit id must be a decimal integer string, since toInt throws
     * NumberFormatException otherwise.
     */
    private fun payForDeposit() {

        if (mTransitId == null) return

        val id = mTransitId!!.toInt()

        showWaiting("支付中...")

        val req = PayReq()
        req.bizType = 3//信息费
        req.bizId = id

        val body = APIHelper.getRequestBody(req)
        if (body != null) {

            showWaiting()
            APIService.get()
                .getPayInfo(body)
                .ok(PayObserver(body, this))
                .fail(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .error(Observer {
                    toast(it)
                    dismissWaiting()
                })
                .enqueue(this)
        }
    }


    /**
     * Checks with the server, through PayUtils.queryStatus, that the payment for the map's tradeNo
     * went through. On success it clears payMap and confirms the order through acceptOrder. On a
     * negative answer it queries again with the same callback, so it keeps polling until success.
     * Without a tradeNo no query is made.
     */
    private fun queryPayResult(map: Map<String, String>): Boolean {
        LogUtils.log(map.javaClass, "客户端支付开始服务端二次校验...")
        showWaiting("支付二次校验中...")
        val uid = map["tradeNo"]
        if (uid != null) {

            PayUtils.queryStatus(uid, this, object : PayUtils.ResultCallback {
                override fun result(isOK: Boolean, tradeNo: String, callback: PayUtils.ResultCallback) {
                    if (isOK) {
                        payMap = null
                        dismissWaiting()
                        ToastUtil.toastShortMessage("支付校验成功")
                        acceptOrder()
                    } else {
                        LogUtils.log(javaClass, "继续支付校验中......")
                        showWaiting("支付二次校验中...")
                        PayUtils.queryStatus(tradeNo, this@OrderDetailFragment, callback)
                    }
                }
            })
        }
        return false
    }

    /**
     * Handles only the photo picker result. It uploads the first path in "select_result" and
     * ignores an empty or missing list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(this@OrderDetailFragment.javaClass, data.toString(), resultCode.toString())
        if (requestCode == PERSON_SELECT_PHOTO) {
            if (data != null) {
                val selected = data.getStringArrayListExtra("select_result")
                if (selected != null && selected.size > 0) {
                    upLoadImage(selected[0])
                }
            }
        }
    }


    /**
     * Uploads the picked file as the multipart part "file", keeping its file name, together with
     * Constants.UPLOAD_DIR as a second part. The returned URL is saved into the field chosen by
     * mCurrImage; e.g. 1 fills afterUnloadImage and targets the after-unload view. The local file
     * is shown at once while transitSave reloads the detail.
     */
    private fun upLoadImage(image: String) {
        if (TextUtils.isEmpty(image)) {
            toast(getString(R.string.upload_fail))
            return
        }
        showWaiting()
        val file = File(image)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        // MultipartBody.Part is used to send also the actual file name
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val dirFile = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.UPLOAD_DIR)
        APIService.get().uploadImage(dirFile, body)
            .ok(Observer {
                // A missing data object or imageUrl becomes "", which is then reported as a failed
                // upload.
                val url = it.data?.imageUrl ?: ""
                var imageView = requireView().findViewById<ImageView>(R.id.ivLoadBefore)
                if (TextUtils.isEmpty(url)) {
                    toast(getString(R.string.upload_fail))
                } else {

                    val req = TransitSavePicReq()
                    req.transitId = mTransitId
                    if (mCurrImage == 0) {
                        req.beforeUnloadImage = url
                    } else if (mCurrImage == 1) {
                        req.afterUnloadImage = url
                        imageView = requireView().findViewById<ImageView>(R.id.ivLoadAfter)
                    } else {
                        req.receiptImage = url
                        imageView = requireView().findViewById<ImageView>(R.id.ivCallBack)
                    }
                    transitSave(APIHelper.getRequestBody(req), true)

                    bindImage(imageView, image)
                }
                dismissWaiting()
            })
            .fail(Observer {
                toast(it)
                dismissWaiting()
            })
            .error(Observer {
                toast(it)
                dismissWaiting()
            })
            .enqueue(this)
    }


}
