/*
 * Shows another user's profile, keyed by a user id taken from the fragment arguments, and lets the
 * viewer add or remove that user as a contact. initView checks the id, wires the buttons and
 * builds the adapter for the cargo-history list. initData fetches the profile through APIService
 * and passes it to bindUI, which fills the views and records in mIsContact whether the user is
 * already a contact. addFriend and delFriend call the server, post a friend-list update event and
 * then call initData again, so the button label and mIsContact follow the new server state.
 */
package com.obbelix.easytransport.main.detail

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.obbelix.easytransport.main.chat.ChatOneFragment

import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.bean.OtherPerson
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.CircleImageView

/**
 * 对方信息
 */
class GuestDetailFragment : BaseMainFragment() {
    /**
     * 是否是联系人
     */
    var mIsContact: Boolean = false

    /**
     * 对方的id
     */
    var mOtherUserId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_guest_info
    }

    /**
     * Created empty in initView. bindUI replaces its list whenever the profile carries a cargo
     * list, and the row click listener reads rows back out of adapter.data.
     */
    var mAdapterHistoryGoods: BaseQuickAdapter<OtherPerson.CargoList, BaseViewHolder>? = null

    override fun initView() {
        // If there is no arguments bundle, mOtherUserId keeps its empty default, and the check
        // below rejects it.
        arguments?.let {
            mOtherUserId = it.getString(Constants.USER_ID, "")
        }
        // Nothing can be fetched or changed without an id, so the screen closes, and the return
        // skips all listener and adapter setup.
        if (TextUtils.isEmpty(mOtherUserId)) {
            toast("数据有误")
            LogUtils.log(this.javaClass, "数据有误")
            finish()
            return
        }
        // mIsContact stays false until bindUI has read the server's isContact flag, so a tap made
        // before the profile loads takes the add path.
        requireView().findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            if (mIsContact) {
                delFriend()
            } else {
                addFriend()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }

        mAdapterHistoryGoods = object : BaseQuickAdapter<OtherPerson.CargoList, BaseViewHolder>(R.layout.item_history_goods, null) {
            override fun convert(helper: BaseViewHolder, model: OtherPerson.CargoList) {
                val tvFrom: TextView = helper.getView(R.id.tvFrom)
                tvFrom.text = "${model.fromCity} ${model.fromCounty}"
                val tvTo: TextView = helper.getView(R.id.tvTo)
                tvTo.text = "${model.toCity} ${model.toCounty}"

                // The weight text, and the size text only when sizeMin is above zero, are joined
                // straight after the box type with no separator. For example, category "Steel",
                // box "Flat" and weightStr "10t" give "Steel | Flat10t".
                var cargoMsg = "${model.categoryName} | ${model.boxType}"
                cargoMsg += model.weightStr

                if (model.sizeMin > 0) {
                    cargoMsg += model.sizeStr
                }
                val tvCarDes: TextView = helper.getView(R.id.tvCarDes)
                tvCarDes.text = cargoMsg
                val tvTime: TextView = helper.getView(R.id.tvTime)
                tvTime.text = DateUtils.getStringDate(model.createTime)
            }

        }
        mAdapterHistoryGoods?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as OtherPerson.CargoList
            model.let {
                // A cargoId of 0 counts as invalid and stays on this screen. Any other id is
                // passed as a string under Constants.CARGO_ID to the source detail destination.
                if (it.cargoId == 0) {
                    toast("数据有误")
                    LogUtils.log(this.javaClass, "数据有误")
                } else {
                    val bundle = Bundle().apply {
                        putString(Constants.CARGO_ID, "${it.cargoId}")
                    }
                    Navigation.findNavController(view).navigate(R.id.action_guestDetailFragment_to_sourceDetailFragment, bundle)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvHistoricalGoods).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvHistoricalGoods).adapter = mAdapterHistoryGoods
    }

    private fun delFriend() {
        showWaiting()
        // On success, the friend-list event is posted for other listeners and initData fetches the
        // profile again, which resets mIsContact and the tvAdd label. Each of the three outcomes
        // dismisses the waiting dialog that showWaiting opened.
        APIService.get().deleteContact(mOtherUserId).ok {
            toast(getString(R.string.do_ok))
            updateEventInfo(BaseEventInfo(EventConstants.UPDATE_INFO_FRIEND_LIST))
            initData()
            dismissWaiting()
        }.fail {
            toast(message = it)
            dismissWaiting()
        }.error {
            toast(message = it)
            dismissWaiting()
        }.enqueue(this)
    }

    /**
     * Mirrors delFriend but calls addContact. The re-fetch in initData is what switches tvAdd to
     * the remove label.
     */
    private fun addFriend() {
        showWaiting()
        APIService.get().addContact(mOtherUserId).ok {
            toast(getString(R.string.do_ok))
            updateEventInfo(BaseEventInfo(EventConstants.UPDATE_INFO_FRIEND_LIST))
            initData()
            dismissWaiting()
        }.fail {
            toast(message = it)
            dismissWaiting()
        }.error {
            toast(message = it)
            dismissWaiting()
        }.enqueue(this)
    }

    /**
     * Also reached again after an add or remove, so it repeats the id guard. A successful response
     * whose data is null changes no views but still dismisses the waiting dialog.
     */
    override fun initData() {
        if (TextUtils.isEmpty(mOtherUserId)) {
            toast("无法访问")
            finish()
            return
        }
        showWaiting()
        APIService.get().getOtherInfo(mOtherUserId).ok {
            it?.data?.let { data ->
                bindUI(data)
            }
            dismissWaiting()
        }.fail {
            toast(message = it)
            dismissWaiting()
        }.error {
            toast(message = it)
            dismissWaiting()
        }.enqueue(this)
    }

    private fun bindUI(otherPerson: OtherPerson?) {
        otherPerson?.run {
            // Only an isContact value of exactly 1 counts as a contact. Any other value shows the
            // add label.
            mIsContact = isContact == 1
            if (mIsContact) {
                requireView().findViewById<TextView>(R.id.tvAdd).text = getString(R.string.del_friend)
            } else {
                requireView().findViewById<TextView>(R.id.tvAdd).text = getString(R.string.add_friend)
            }
            requireView().findViewById<CircleImageView>(R.id.civIcon).bindImageHeader(head)
            requireView().findViewById<TextView>(R.id.tvPersonName).text = fullNameDes.toString()

            // A null cargoList, company or signature leaves those views as they already are
            // instead of clearing them.
            cargoList?.let {
                mAdapterHistoryGoods?.setNewData(it)
            }
            company?.let {
                requireView().findViewById<TextView>(R.id.tvCompanyName).text = "$it"
            }
            signature?.let {
                requireView().findViewById<TextView>(R.id.tvIntro).text = it
            }
            // The rate is multiplied by 100 and shown with one decimal, so 0.95 shows as "好评率 95.0%".
            requireView().findViewById<TextView>(R.id.tvPraiseRate).text = "好评率 ${"%.1f".format(praiseRate * 100)}%"
            requireView().findViewById<TextView>(R.id.tvSuccessRate).text = "成功率 ${"%.1f".format(successRate * 100)}%"
            requireView().findViewById<TextView>(R.id.tvCount).text = "发货${cargoCount}"
            // The listener is set here rather than in initView, so the chat icon does nothing
            // until a profile has loaded. Each later bindUI call replaces it.
            requireView().findViewById<ImageView>(R.id.ivChat).setOnClickListener {
                ChatOneFragment.start(findNavController(), R.id.action_guestDetailFragment_to_ChatOneFragment, mOtherUserId,
                        fullNameDes, "", "货主详情", activity!!)
            }

        }
    }

}
