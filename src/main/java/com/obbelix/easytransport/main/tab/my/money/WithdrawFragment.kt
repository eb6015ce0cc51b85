/*
 * Takes a withdrawal amount and a payout account, checks them against the passed-in balance, and
 * posts a cash-out request. initData parses the Constants.BALANCE argument into mBalance. The
 * account arrives later through a LiveDataBus event from the cash-out type screen, which
 * rlChooseType opens. The submit click checks the input in a fixed order, then builds Req and
 * calls cashOut, with a waiting indicator that every outcome dismisses.
 */
package com.obbelix.easytransport.main.tab.my.money

import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.CashOutType
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.SoftKeyBoardUtil

class WithdrawFragment : BaseMainFragment() {
    /**
     * Stored when a type is chosen, but the submit handler reads only mAccount.
     */
    var mCashOutType: CashOutType? = null
    var mAccount: String? = null
    /**
     * Stays 0 when no arguments arrive, and then every submit fails the balance check.
     */
    var mBalance = 0.0f

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            val moneyStr =
                requireView().findViewById<AppCompatEditText>(R.id.etMoney).text.toString().trim()
            if (TextUtils.isEmpty(moneyStr)) {
                toast("请输入金额")
                return@setOnClickListener
            }
            val money = moneyStr.toFloatOrNull()
            // For example, "0" and "abc" are rejected here, and "12.5" passes.
            if (money == null || money <= 0) {
                toast("请输入金额")
                return@setOnClickListener
            }
            // For example, with a balance of 100.0 an amount of 150 is rejected and 100 passes; a
            // zero balance rejects any amount.
            if (mBalance == 0f || money > mBalance) {
                toast("余额不足")
                return@setOnClickListener
            }
            if (mAccount.isNullOrBlank()) {
                toast("请选择支付方式")
                return@setOnClickListener
            }
            // Sends the trimmed text as typed, not the parsed float, so "012.50" goes out
            // unchanged.
            val req = Req(mAccount!!, moneyStr)
            val body = APIHelper.getRequestBody(req)
            showWaiting()
            APIService.get().cashOut(body!!).ok(object : Observer<ApiResponse<Any>?> {
                override fun onChanged(t: ApiResponse<Any>?) {
                    toast("操作成功")
                    // Looks up the amount field through the activity to hide the keyboard before
                    // the screen closes.
                    activity?.let { act ->
                        SoftKeyBoardUtil.hideKeyBoard(
                            act,
                            act.findViewById<AppCompatEditText>(R.id.etMoney)
                        )
                    }

                    finish()
                    dismissWaiting()
                }
            }).fail(object : Observer<String> {
                    override fun onChanged(info: String) {
                        dismissWaiting()
                        toast(info)
                    }
                }).error(object : Observer<String> {
                    override fun onChanged(e: String) {
                        dismissWaiting()
                        toast(e)
                    }
                }).enqueue(this)
        }
        // Observed with this fragment as the lifecycle owner, so the choice made on the cash-out
        // type screen lands here when it is delivered.
        LiveDataBus.get()
            .with(EventConstants.EVENT_TO_CHOOSE_CASH_OUT_TYPE, CashOutType::class.java)
            .observe(this, object : Observer<CashOutType?> {
                override fun onChanged(cashOutType: CashOutType?) {
                    cashOutType?.let {
                        mCashOutType = cashOutType
                        mAccount = cashOutType.account
                        // The label is fixed text, whatever the chosen type contains.
                        requireView().findViewById<TextView>(R.id.tvALiPay).text = "银行卡"
                        // Shows only the last four characters of the account; for example, an
                        // account ending in 1234 displays 1234 after the prefix.
                        requireView().findViewById<TextView>(R.id.tvALiPayAccount).text =
                            "尾号${
                                mAccount!!.subSequence(
                                    mAccount!!.length - 4,
                                    mAccount!!.length
                                )
                            } "
                        requireView().findViewById<ImageView>(R.id.ivAliPay)
                            .setImageResource(R.mipmap.icon_withdraw)
                    }
                }
            })
        requireView().findViewById<RelativeLayout>(R.id.rlChooseType).setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_WithdrawFragment_to_CashOutTypeFragment)
        }
    }

    override fun initData() {
        arguments?.let {
            // The default applies when the key is missing; text that does not parse as a float
            // counts as zero.
            val money = it.getString(Constants.BALANCE, "0.00")
            mBalance = money.toFloatOrNull() ?: 0f
            // Formats the Float itself, so a passed balance of "100.00" is displayed as 100.0.
            requireView().findViewById<TextView>(R.id.tvBalanceDes).text = "可提现余额 ¥$mBalance"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_withdraw
    }

    /**
     * The request body for cashOut; fee carries the amount text exactly as entered.
     */
    inner class Req(var account: String, var fee: String)
}
