package com.obbelix.easytransport.main.detail

import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.navigation.fragment.findNavController

import com.google.gson.Gson
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.obbelix.easytransport.main.chat.ChatOneFragment

import rex.ibaselibrary.activity.chat.CustomMessageCargo
import rex.ibaselibrary.curr_pro_unique.bean.GoodsDetail
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.CircleImageView

/**
 * 货源详情: the cargo and its shipper; call or chat the shipper, open the shipper's page, and
 * make an offer (a driver whose identity is not certified is sent to certification first).
 */
class SourceDetailFragment : BaseMainFragment() {
    /**
     * 货源id
     */
    var mCargoId: String = ""
    /**
     * This stays null until the detail loads. Until then the call, chat, shipper and offer taps do
     * nothing.
     */
    var mData: GoodsDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_source_detail
    }

    override fun initView() {
        arguments?.let {
            // A missing argument leaves the id empty, which is handled just below.
            mCargoId = it.getString(Constants.CARGO_ID, "")
        }
        if (TextUtils.isEmpty(mCargoId)) {
            toast("数据有误")
            LogUtils.log(this.javaClass, "数据有误")
            // Returning here sets up no listeners, and initData returns early for the same empty
            // id.
            finish()
            return
        }
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
        requireView().findViewById<TextView>(R.id.tvCallPhone).setOnClickListener {
            mData?.user?.let { user ->
                if (mData?.phoneAllow == 0) {
                    toast("货主不允许拨打电话")
                } else {
                    callPhone(user.phone, mCargoId)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvChat).setOnClickListener {
            mData?.user?.let { user ->
                // The chat opens with this cargo as a card, which the shipper can tap to open it.
                val card = CustomMessageCargo(textOf(R.id.tvFrom), textOf(R.id.tvTo), textOf(R.id.tvCargoDes), mCargoId)
                ChatOneFragment.start(findNavController(), R.id.action_sourceDetailFragment_to_ChatOneFragment, "${user.id}",
                        user.fullNameDes, Gson().toJson(card), "货源详情", requireActivity())
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlGuest).setOnClickListener {
            mData?.user?.let { user ->
                val bundle = Bundle().apply { putString(Constants.USER_ID, "${user.id}") }
                findNavController().navigate(R.id.action_sourceDetailFragment_to_guestDetailFragment, bundle)
            }
        }
        requireView().findViewById<TextView>(R.id.tvOffer).setOnClickListener {
            goOffer()
        }
    }

    override fun initData() {
        if (TextUtils.isEmpty(mCargoId)) return
        showWaiting()
        APIService.get().getGoodsDetail(mCargoId).ok {
            // A reply without data leaves the screen empty and mData null.
            it?.data?.let { data -> bindUI(data) }
            dismissWaiting()
        }.fail {
            toast(it)
            dismissWaiting()
        }.error {
            toast(it)
            dismissWaiting()
        }.enqueue(this)
    }

    private fun bindUI(data: GoodsDetail) {
        mData = data
        val from = data.loadAddressList?.firstOrNull()
        val to = data.unloadAddressList?.firstOrNull()
        requireView().findViewById<TextView>(R.id.tvFrom).text = from?.getMainDes() ?: ""
        requireView().findViewById<TextView>(R.id.tvTo).text = to?.getMainDes() ?: ""
        requireView().findViewById<TextView>(R.id.tvCargoDes).text =
                "${data.categoryName} · ${data.boxType}${data.weightStr}${data.sizeStr}"
        // A cargo without a load date (0) gives its load time as text only, e.g. "明天 08:00".
        requireView().findViewById<TextView>(R.id.tvLoadTime).text =
                (if (data.loadDate > 0) "${DateUtils.getStringDate(data.loadDate)} " else "") + (data.loadTime ?: "")
        requireView().findViewById<TextView>(R.id.tvTruckCount).text = data.serviceTagDes
        requireView().findViewById<TextView>(R.id.tvExpectPrice).text =
                if (data.expectPrice > 0) "${data.expectPriceYuan}元/${data.priceUnit}" else "电议"
        requireView().findViewById<TextView>(R.id.tvInfoFee).text = "信息费 ${data.infoFeeYuan}元"
        requireView().findViewById<TextView>(R.id.tvRemark).text = data.msg ?: ""
        data.user?.let { user ->
            bindImageHeader(requireView().findViewById<CircleImageView>(R.id.civIcon), user.head)
            requireView().findViewById<TextView>(R.id.tvGuestName).text = user.fullNameDes
            // praiseRate is a fraction shown with one decimal, e.g. 0.956 gives "好评率 95.6%".
            requireView().findViewById<TextView>(R.id.tvPraiseRate).text = "好评率 ${"%.1f".format(user.praiseRate * 100)}%"
            requireView().findViewById<TextView>(R.id.tvCargoCount).text = "发货 ${user.cargoCount}"
        }
    }

    private fun textOf(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * 报价: needs a login and a certified identity.
     */
    private fun goOffer() {
        // Before the detail has loaded, the offer tap does nothing.
        val data = mData ?: return
        if (!AccountUtils.isLogin()) {
            toast(getString(R.string.need_login_tip))
            findNavController().navigate(R.id.action_mainFragment_to_LoginFragment)
            return
        }
        showWaiting()
        APIService.get().getMyCenterInfo().ok {
            dismissWaiting()
            // Only the string "1" counts as certified. Any other status, or a reply without data,
            // leads to certification instead of the offer.
            if ("1" == it?.data?.idCardStatus) {
                val bundle = Bundle().apply {
                    putString(Constants.CARGO_ID, mCargoId)
                    // The order screen receives the cargo id and the cargo's price unit.
                    putString(Constants.PRICE_UNIT, data.priceUnit)
                }
                findNavController().navigate(R.id.action_sourceDetailFragment_to_OrderFragment, bundle)
            } else {
                toast("请先完成实名认证")
                findNavController().navigate(R.id.action_sourceDetailFragment_to_AuthPersonalFragment)
            }
        }.fail {
            toast(it)
            dismissWaiting()
        }.error {
            toast(it)
            dismissWaiting()
        }.enqueue(this)
    }
}
