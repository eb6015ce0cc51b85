/*
 * Lists the user's saved cash-out accounts and reloads them on every resume, so a card added on
 * the add screen appears on return. The add button offers a one-item chooser, and only the bank
 * card entry navigates to AddCashOutTypeFragment. Tapping a row publishes that CashOutType on the
 * LiveDataBus channel EVENT_TO_CHOOSE_CASH_OUT_TYPE and closes the screen. The adapter is created
 * in initView, filled by bindUI after each fetch, and starts with no data.
 */
package com.obbelix.easytransport.main.tab.my.money

import android.widget.RelativeLayout
import android.widget.TextView

import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import rex.ibaselibrary.base.dialog.BaseListChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.CashOutType
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LiveDataBus

class CashOutTypeFragment:BaseMainFragment() {

    override fun getLayoutId() = R.layout.fragment_cash_out_type

    /**
     * Null until initView runs, which is why every use goes through ?. .
     */
    var mAdapter:BaseQuickAdapter<CashOutType,BaseViewHolder>? = null

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
        requireView().findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            context?.run {
                BaseListChooseDialog(this, getString(R.string.band_cash_out_type), arrayListOf("银行卡"),
                    object : BaseListChooseDialog.OnTextCallBack<String> {
                        override fun getText(text: String) {
                            if ("银行卡" == text) {
                                // Here it is the clicked add view from the outer listener; inside
                                // context?.run, this is the Context. The view is used to find the
                                // NavController.
                                Navigation.findNavController(it).navigate(
                                    R.id.action_CashOutTypeFragment_to_AddCashOutTypeFragment
                                )
                            }
                        }
                    }
                ).show()

            }


        }

        mAdapter = object :BaseQuickAdapter<CashOutType,BaseViewHolder>(R.layout.item_cash_out_type,null){
            override fun convert(helper: BaseViewHolder, item: CashOutType?) {
                item?.let {
                    helper.getView<TextView>(R.id.tvName).text ="银行卡"
                    // Shows the last four characters, so account "6222001234" becomes "尾号1234 ".
                    // The subSequence range is only valid for accounts of at least four
                    // characters.
                    helper.getView<TextView>(R.id.tvDes).text ="尾号"+it.account.subSequence(it.account.length-4,it.account.length) +" "
                }

            }
        }
        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvCashOutType).run {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
        mAdapter?.run { setEmptyViewDefault(this)}

        // position indexes the adapter's current data list, so the item sent is the one that was
        // tapped.
        mAdapter?.setOnItemClickListener { _, _, position ->

            mAdapter?.run {

                data?.run {

                    val item =this[position]

                    val bus = LiveDataBus.get().with(EventConstants.EVENT_TO_CHOOSE_CASH_OUT_TYPE)
                    // Setting the value delivers the chosen account to observers of the channel
                    // before this screen finishes.
                    bus.value = item
                    finish()
                }

            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Calls initData on each resume, so each return triggers a fresh request and waiting
        // indicator.
        initData()
    }

    override fun initData() {
        showWaiting()

        APIService.get().getCashOutType()
            .ok {
                bindUI(it)
                dismissWaiting()
            }
            .fail {
                dismissWaiting()
                toast(it)
            }
            .error {
                dismissWaiting()
                toast(it)
            }
            .enqueue(this)
    }

    private fun bindUI(response: ApiResponse<List<CashOutType>>?) {



        mAdapter?.run {
            // Replaces the whole list with the latest response rather than appending.
            setNewData(response?.data)
        }
    }
}
