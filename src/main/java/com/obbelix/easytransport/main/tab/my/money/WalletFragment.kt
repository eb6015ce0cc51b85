/*
 * Shows the account balance and leads to the transaction-details and withdraw screens. The balance
 * is fetched again on every resume through getMyCenterInfo. A successful reply writes balanceYuan
 * into tvMoney, and fail or error messages are shown as toasts. The withdraw click passes on
 * whatever text tvMoney currently shows, so the withdraw screen gets the balance from the last
 * successful load, or the layout's starting text if no load has finished.
 */
package com.obbelix.easytransport.main.tab.my.money

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.UserCenter
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils

class WalletFragment : BaseMainFragment() {
    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
        requireView().findViewById<LinearLayout>(R.id.llMoneyDetail).setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_WalletFragment_to_TransactionDetailsFragment)
        }
        requireView().findViewById<LinearLayout>(R.id.llWithdraw).setOnClickListener {
            // Reads the displayed text rather than a stored number, so an unparsable value reaches
            // the withdraw screen as-is and is treated as zero there.
            val money = requireView().findViewById<TextView>(R.id.tvMoney).text.toString()
            val controller = Navigation.findNavController(it)
            val bundle = Bundle().apply {
                putString(Constants.BALANCE, money)
            }
            controller.navigate(R.id.action_WalletFragment_to_WithdrawFragment, bundle)
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet
    }

    /**
     * Reloading on each resume refreshes the shown balance after returning from a withdrawal.
     */
    override fun onResume() {
        super.onResume()
        loadBalance()
    }

    fun loadBalance() {
        AccountUtils.getToken()
        APIService.get().getMyCenterInfo()
            .ok(object : Observer<ApiResponse<UserCenter>?> {
                override fun onChanged(apiResponse: ApiResponse<UserCenter>?) {
                    bindUI(apiResponse)
                }
            }).fail(object : Observer<String> {
                override fun onChanged(info: String) {
                    toast(info)
                }
            }).error(object : Observer<String> {
                override fun onChanged(error: String) {
                    toast(error)
                }
            }).enqueue(this)
    }

    private fun bindUI(apiResponse: ApiResponse<UserCenter>?) {
        // A null reply or a reply without data leaves the previous balance text unchanged.
        val center = apiResponse?.data ?: return
        requireView().findViewById<TextView>(R.id.tvMoney).text = "${center.balanceYuan}"
    }
}
