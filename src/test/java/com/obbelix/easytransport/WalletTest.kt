/*
 * Robolectric tests of a seeded driver's wallet. The first test adds a bank card from the cash-out
 * account list, withdraws part of the balance to it, and checks the wallet, the server's balance,
 * its withdrawals and bills tables, and the bill row. The second test checks that an empty amount
 * and an amount above the balance are refused without changing anything. Amounts show in yuan on
 * screen and are kept in fen on the server, so a typed 120 is 12000. openWallet returns only once
 * the balance shows, and row() waits for the first data row of a list.
 */
package com.obbelix.easytransport

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.obbelix.easytransport.main.tab.my.money.AddCashOutTypeFragment
import com.obbelix.easytransport.main.tab.my.money.CashOutTypeFragment
import com.obbelix.easytransport.main.tab.my.money.TransactionDetailsFragment
import com.obbelix.easytransport.main.tab.my.money.WalletFragment
import com.obbelix.easytransport.main.tab.my.money.WithdrawFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 15: wallet and bills, withdrawal, adding a cash-out account. */
class WalletTest : AppTest() {

    // a driver of the starting data, with 500.00 yuan (50000 fen) to withdraw
    private val phone = "13900000001"
    private val card = "6222021234567890123"

    @Test
    fun addedCardIsOfferedAndAWithdrawalLowersTheBalanceAndShowsAsABill() {
        launch()
        login(phone)
        val wallet = openWallet()
        wallet.click(R.id.llWithdraw)
        val withdraw = waitForScreen<WithdrawFragment>()
        // The withdraw screen shows the balance with one decimal, while the wallet shows two.
        assertEquals("可提现余额 ¥500.0", withdraw.textOf(R.id.tvBalanceDes))

        // no account yet: add a bank card from the account list
        withdraw.click(R.id.rlChooseType)
        val types = waitForScreen<CashOutTypeFragment>()
        types.click(R.id.tvAdd)
        dialogRow("银行卡").performClick()
        idle()
        val add = waitForScreen<AddCashOutTypeFragment>()
        add.type(R.id.etBankNum, card)
        add.type(R.id.etPhone, phone)
        add.find<CheckBox>(R.id.cbAccept).isChecked = true
        add.click(R.id.tvDone)

        // back on the list, the card is offered; picking it hands it to the withdrawal
        val list = waitForScreen<CashOutTypeFragment>()
        val row = row(list, R.id.rvCashOutType)
        // The row names the card 6222021234567890123 by its last four digits, followed by a space.
        assertEquals("尾号0123 ", row.findViewById<TextView>(R.id.tvDes).text.toString())
        val account = server.table("cashAccounts").single().asJsonObject
        assertEquals(card, account.get("account").asString)
        assertEquals("bank", account.get("type").asString)
        assertEquals(phone, account.get("phone").asString)
        row.performClick()
        idle()
        val back = waitForScreen<WithdrawFragment>()
        waitUntil("chosen card") { back.textOf(R.id.tvALiPayAccount) == "尾号0123 " }

        back.type(R.id.etMoney, "120")
        back.click(R.id.tvDone)
        val after = waitForScreen<WalletFragment>()
        // 500.00 - 120 leaves 380.00 on screen, matching 50000 - 12000 = 38000 fen on the server.
        waitUntil("lowered balance") { after.textOf(R.id.tvMoney) == "380.00" }
        assertEquals(38000, server.balance(phone))
        val withdrawal = server.table("withdrawals").single().asJsonObject
        // The withdrawal's fee field holds the whole amount, 120 yuan as 12000 fen.
        assertEquals(12000, withdrawal.get("fee").asInt)
        assertEquals(card, withdrawal.get("account").asString)

        after.click(R.id.llMoneyDetail)
        val bills = waitForScreen<TransactionDetailsFragment>()
        val bill = row(bills, R.id.rvBaseFragment)
        assertEquals("提现", bill.findViewById<TextView>(R.id.tvFeeType).text.toString())
        assertEquals("-120.00", bill.findViewById<TextView>(R.id.tvFeeNum).text.toString())
        // The bill's shown order number ends with the billNo the server gave it.
        assertTrue(bill.findViewById<TextView>(R.id.tvFeeOrderNum).text.toString()
            .endsWith(server.table("bills").single().asJsonObject.get("billNo").asString))
    }

    @Test
    fun emptyAmountAndAmountAboveTheBalanceAreRefused() {
        launch()
        login(phone)
        openWallet().click(R.id.llWithdraw)
        val withdraw = waitForScreen<WithdrawFragment>()

        withdraw.click(R.id.tvDone)
        // With etMoney left empty, the first tap is refused with this prompt.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())

        // 500.01 is one fen above the 500.00 balance, the smallest amount that must be refused.
        withdraw.type(R.id.etMoney, "500.01")
        withdraw.click(R.id.tvDone)
        idle()
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertTrue(currentScreen() is WithdrawFragment)
        // The refusal changes neither the balance nor the withdrawals table.
        assertEquals(50000, server.balance(phone))
        assertEquals(0, server.table("withdrawals").size())
    }

    // ---------------------------------------------------------------- helpers

    /** My tab, then the wallet, once it shows the server's balance. */
    private fun openWallet(): WalletFragment {
        openMyPage().click(R.id.llWallet)
        val wallet = waitForScreen<WalletFragment>()
        waitUntil("balance") { wallet.textOf(R.id.tvMoney) == "500.00" }
        return wallet
    }

    /** The first data row of a list (not its empty view). */
    private fun row(screen: Fragment, list: Int): View {
        var row: View? = null
        waitUntil("first row") {
            row = screen.requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0)?.itemView
                ?.takeIf { it.findViewById<View>(R.id.tvName) != null || it.findViewById<View>(R.id.tvFeeType) != null }
            row != null
        }
        return row!!
    }
}
