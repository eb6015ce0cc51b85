/*
 * Drives the profile tab: it shows the user's avatar, name, counters, balances, two auth statuses,
 * order badges and a health-code summary, and it turns taps into Navigation actions. The screen is
 * refreshed on every onResume and whenever an UPDATE_INFO event arrives on LiveDataBus. Both paths
 * go through initInfo, which either fetches the center info and hands it to bindUI or, when logged
 * out, resets everything through bindNoDataUI. Most taps first pass through checkLogin, which
 * redirects to login instead of navigating. Driver licence auth is a chain: goDriverAuth fetches
 * an OCR order, runs OCR, reports the finished order through uploadOcrSuccess and then navigates
 * after a delay.
 */
package com.obbelix.easytransport.main.tab

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit
import com.webank.mbank.ocr.WbCloudOcrSDK
import java.util.Calendar
import rex.ibaselibrary.cloudface.OcrUtils
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.bean.UserCenter
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.CircleImageView
import rex.ibaselibrary.view.MessageTipView

class MyFragment : BaseMainFragment() {

    /**
     * Holds -1 until a center-info response is bound, after which it copies healthCodeTestHours
     * from the last response.
     */
    var mHealthCodeTestHours :Int = -1;
    /**
     * Only wires click listeners; the data shown comes from initInfo later. Each listener that
     * calls checkLogin navigates only when the user is logged in, so a logged-out tap lands on the
     * login screen instead.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvName).setOnClickListener {
            if (checkLogin()) {
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_PersonInfoFragment, null)
            }
        }

        requireView().findViewById<CircleImageView>(R.id.civIcon).setOnClickListener {
            if (checkLogin()) {
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_PersonInfoFragment, null)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llSetting).setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_settingFragment)
        }

        // The wallet screen receives the balance as text through Constants.BALANCE rather than
        // fetching it again.
        requireView().findViewById<LinearLayout>(R.id.llWallet).setOnClickListener {
            if (checkLogin()) {
                // The value passed to the wallet is whatever tvBalanceNum currently shows: "0" when
                // logged out or before the first response, otherwise the balanceYuan text from the
                // last bindUI.
                val balance = requireView().findViewById<TextView>(R.id.tvBalanceNum).text.toString()
                val args = Bundle()
                args.putString(Constants.BALANCE, balance)
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_WalletFragment,args)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llConsignment).setOnClickListener {
            if (checkLogin()) {
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_ConsignmentPartFragment, null)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llMyCar).setOnClickListener {
            if (checkLogin()) {
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_MyCarsFragment)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rlCarsAuth).setOnClickListener {
            if (checkLogin()) {
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_MyCarsFragment)
            }
        }

        // The phone number is read once here, while the fragment is attached, and captured by the
        // listener.
        val phone = getString(R.string.help_phone_num)
        requireView().findViewById<LinearLayout>(R.id.llCallHelp).setOnClickListener {
            callPhone(phone,"首页联系客服")
        }

        requireView().findViewById<LinearLayout>(R.id.llComplaint).setOnClickListener {
            if (checkLogin()) {
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_ComplaintFragment, null)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llFangYiCode).setOnClickListener {

        }

        // TYPE 0 is passed so the add screen opens in that mode; the meaning of other values is
        // decided by the destination.
        requireView().findViewById<LinearLayout>(R.id.llAddFangYiCode).setOnClickListener {
            if (checkLogin()) {
                val bundle = Bundle()
                bundle.putInt(Constants.TYPE, 0)
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_AddFangYiCodeFragment, bundle)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llFangYiBaobei).setOnClickListener {
            if (checkLogin()) {
                Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_FangYiBaobeiFragment, null)
            }
        }

        // withIndex over a range starting at 0 makes count equal to i, so each child's listener
        // captures its own position.
        for ((count, i) in (0 until requireView().findViewById<LinearLayout>(R.id.llOrderStatus).childCount).withIndex()) {
            requireView().findViewById<LinearLayout>(R.id.llOrderStatus).getChildAt(i).setOnClickListener {
                if (checkLogin()) {
                    val bundle = Bundle()
                    // Position is shifted to the order list tab index: child 0 opens tab 1, child
                    // 1 opens tab 2, child 2 opens tab 3, and child 3 wraps to tab 0. Any child
                    // past index 3 would get its position plus one, e.g. child 4 opens tab 5.
                    var n = count
                    if (count == 3) {
                       n = 0
                    }else {
                        n++
                    }
                    bundle.putInt(Constants.INDEX, n)
                    Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_orderAllFragment,bundle)
                }
            }
        }
    }

    override fun isRootUI(): Boolean {
        return false
    }

    /**
     * Returns true only when AccountUtils reports a login; otherwise it shows the login-needed
     * toast, navigates to LoginFragment with the fragment's own controller and returns false, so
     * callers must guard their navigation with its result.
     */
    private fun checkLogin(): Boolean {
        if (AccountUtils.isLogin()) {
            return true
        }else {
            toast(getString(R.string.need_login_tip))
            findNavController().navigate(R.id.action_mainFragment_to_LoginFragment, null)
        }
        return false
    }

    /**
     * Logged-in users get a network request whose success binds the response; fail and error both
     * surface their message as a toast and leave the current views unchanged. Logged-out users get
     * the placeholder state immediately with no request.
     */
    private fun initInfo() {
        if (AccountUtils.isLogin()) {
            AccountUtils.getToken()
            APIService.get().getMyCenterInfo().ok {
                bindUI(it)
            }.fail {
                toast(it)
            }.error {
                toast(it)
            }.enqueue(this)
        }else {
            bindNoDataUI()
        }
    }

    /**
     * Puts every bound view back into its zero state, so stale data from a previous account does
     * not stay visible after logout.
     */
    private fun bindNoDataUI() {
        requireView().findViewById<CircleImageView>(R.id.civIcon).setImageResource(R.mipmap.icon_head_default)
        requireView().findViewById<TextView>(R.id.tvName)?.text = getString(R.string.click_login)

        requireView().findViewById<TextView>(R.id.tvTransitCount).text = "0"

        requireView().findViewById<TextView>(R.id.tvSuccessRate).text = "0%"

        requireView().findViewById<TextView>(R.id.tvDriverAge).text = "0年"

        requireView().findViewById<TextView>(R.id.tvBalanceNum).text = "0"
        requireView().findViewById<TextView>(R.id.tvBondNum).text = "0"
        requireView().findViewById<TextView>(R.id.tvPointsNum).text = "0"

        // Hides the person status icon and all three order badges, matching the GONE state bindUI
        // uses for a count of zero.
        requireView().findViewById<ImageView>(R.id.ivStatusPerson).visibility = View.GONE
        requireView().findViewById<MessageTipView>(R.id.tipToConfirmed).visibility = View.GONE
        requireView().findViewById<MessageTipView>(R.id.tipTransit).visibility = View.GONE
        requireView().findViewById<MessageTipView>(R.id.tipFinishTransit).visibility = View.GONE

        // Sends a total of 0 with the same event type bindUI uses for the real order sum, so
        // whatever handles it sees the count cleared.
        updateEventInfo(BaseEventInfo(EventConstants.EVENT_TYPE_UPDATE_ORDER_NUM_ALL,0))
    }

    /**
     * A null response, or a response whose data is null, returns without touching any view,
     * leaving whatever was shown before.
     */
    private fun bindUI(response: ApiResponse<UserCenter>?) {
        if (null == response) return
        else {
            val result = response.data
            result?.let {
                bindImageHeader(requireView().findViewById<CircleImageView>(R.id.civIcon), result.head)

                requireView().findViewById<TextView>(R.id.tvName).text = "${result.nickname}"

                requireView().findViewById<TextView>(R.id.tvTransitCount).text = "${result.transitCount}"

                // praiseRate is scaled by 100 and shown with one decimal, so a rate of 0.95 shows as
                // "95.0%".
                requireView().findViewById<TextView>(R.id.tvSuccessRate).text = "${"%.1f".format(result.praiseRate*100)}%"

                // Stores the nickname on ChatManagerKit, so the value is set outside this screen
                // as well as in tvName.
                ChatManagerKit.nickName = "${result.nickname}"

                val calendar: Calendar = Calendar.getInstance()
                // Driving years are the current calendar year minus driverLicenceYear; when the
                // difference is 5 the label shows "5年". If the licence year is set but the
                // difference is 0 or negative, the label keeps its earlier text.
                val drivingYears: Int = calendar.get(Calendar.YEAR) - result.driverLicenceYear
                if (result.driverLicenceYear > 0) {
                    if (drivingYears > 0) {
                        requireView().findViewById<TextView>(R.id.tvDriverAge).text = "${drivingYears}年"
                    }
                }else {
                    requireView().findViewById<TextView>(R.id.tvDriverAge).text = "0年"
                }

                requireView().findViewById<TextView>(R.id.tvBalanceNum).text = "${result.balanceYuan}"
                requireView().findViewById<TextView>(R.id.tvBondNum).text = "${result.depositYuan}"

                requireView().findViewById<TextView>(R.id.tvPointsNum).text = "${result.point}"

                // idCardStatus is matched as a string: "1" verified, empty or null pending, "0" in
                // progress, "-1" failed. Any other value leaves the icon, text and listener from
                // the previous bind. Each branch replaces the row's click listener, so only the
                // latest status decides what a tap does.
                if ("1" == result.idCardStatus) {
                    requireView().findViewById<ImageView>(R.id.ivPersonAuthStatus).setImageResource(R.mipmap.ic_renzheng)
                    requireView().findViewById<ImageView>(R.id.ivArrPersonAuth).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).text = "已认证"
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).setTextColor(Color.parseColor("#888888"))
                    // In the verified state the tap opens the personal auth screen without a login
                    // check, unlike the pending and failed branches.
                    requireView().findViewById<RelativeLayout>(R.id.rlPersonAuth).setOnClickListener {
                        Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_AuthPersonalFragment, null)
                    }
                }else if (TextUtils.isEmpty(result.idCardStatus)) {
                    requireView().findViewById<ImageView>(R.id.ivPersonAuthStatus).setImageResource(R.mipmap.ic_jinggao)
                    requireView().findViewById<ImageView>(R.id.ivArrPersonAuth).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).text = "待认证"
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).setTextColor(Color.parseColor("#F71F1F"))
                    requireView().findViewById<RelativeLayout>(R.id.rlPersonAuth).setOnClickListener {
                        if (checkLogin()) {
                            Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_AuthPersonalFragment, null)
                        }
                    }
                }else if ("0" == result.idCardStatus) {
                    requireView().findViewById<ImageView>(R.id.ivPersonAuthStatus).setImageResource(R.mipmap.ic_jinggao)
                    requireView().findViewById<ImageView>(R.id.ivArrPersonAuth).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).text = "认证中"
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).setTextColor(Color.parseColor("#F71F1F"))
                    requireView().findViewById<RelativeLayout>(R.id.rlPersonAuth).setOnClickListener {
                        Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_AuthPersonalFragment, null)
                    }
                }else if ("-1" == result.idCardStatus) {
                    requireView().findViewById<ImageView>(R.id.ivPersonAuthStatus).setImageResource(R.mipmap.ic_jinggao)
                    requireView().findViewById<ImageView>(R.id.ivArrPersonAuth).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).text = "认证失败"
                    requireView().findViewById<TextView>(R.id.tvPersonAuthStatus).setTextColor(Color.parseColor("#F71F1F"))
                    requireView().findViewById<RelativeLayout>(R.id.rlPersonAuth).setOnClickListener {
                        if (checkLogin()) {
                            Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_AuthPersonalFragment, null)
                        }
                    }
                }


                // driverStatus uses the same four string values as idCardStatus. Here the verified
                // and in-progress states only show a toast, while pending and failed start the OCR
                // flow after a login check.
                if ("1" == result.driverStatus) {
                    requireView().findViewById<ImageView>(R.id.ivDriverStatus).setImageResource(R.mipmap.ic_renzheng)
                    requireView().findViewById<ImageView>(R.id.ivArrDriverAuth).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).text = "已认证"
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).setTextColor(Color.parseColor("#888888"))
                    requireView().findViewById<RelativeLayout>(R.id.rlDriverAuth).setOnClickListener {
                        toast("已认证")
                    }
                }else if (TextUtils.isEmpty(result.driverStatus)) {
                    requireView().findViewById<ImageView>(R.id.ivDriverStatus).setImageResource(R.mipmap.ic_jinggao)
                    requireView().findViewById<ImageView>(R.id.ivArrDriverAuth).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).text = "待认证"
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).setTextColor(Color.parseColor("#F71F1F"))
                    requireView().findViewById<RelativeLayout>(R.id.rlDriverAuth).setOnClickListener {
                        if (checkLogin()) {
                            //驾驶证认证是ocr
                            goDriverAuth()
                        }

                    }
                }else if ("0" == result.driverStatus) {
                    requireView().findViewById<ImageView>(R.id.ivDriverStatus).setImageResource(R.mipmap.ic_jinggao)
                    requireView().findViewById<ImageView>(R.id.ivArrDriverAuth).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).text = "认证中"
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).setTextColor(Color.parseColor("#F71F1F"))
                    requireView().findViewById<RelativeLayout>(R.id.rlDriverAuth).setOnClickListener {
                        toast("认证中")
                    }
                }else if ("-1" == result.driverStatus) {
                    requireView().findViewById<ImageView>(R.id.ivDriverStatus).setImageResource(R.mipmap.ic_jinggao)
                    requireView().findViewById<ImageView>(R.id.ivArrDriverAuth).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).text = "认证失败"
                    requireView().findViewById<TextView>(R.id.tvDriverAuthStatus).setTextColor(Color.parseColor("#F71F1F"))
                    requireView().findViewById<RelativeLayout>(R.id.rlDriverAuth).setOnClickListener {
                        if (checkLogin()) {
                            goDriverAuth()
                        }
                    }
                }

                // Each badge appears only for a count above zero and shows the count as text; zero
                // or negative counts hide it.
                if (result.todoConfirmCount > 0) {
                    requireView().findViewById<MessageTipView>(R.id.tipToConfirmed).visibility = View.VISIBLE
                    requireView().findViewById<MessageTipView>(R.id.tipToConfirmed).setText("${result.todoConfirmCount}")
                }else {
                    requireView().findViewById<MessageTipView>(R.id.tipToConfirmed).visibility = View.GONE
                }

                if (result.doingTransitCount > 0) {
                    requireView().findViewById<MessageTipView>(R.id.tipTransit).visibility = View.VISIBLE
                    requireView().findViewById<MessageTipView>(R.id.tipTransit).setText("${result.doingTransitCount}")
                }else {
                    requireView().findViewById<MessageTipView>(R.id.tipTransit).visibility = View.GONE
                }

                if (result.doneTransitCount > 0) {
                    requireView().findViewById<MessageTipView>(R.id.tipFinishTransit).visibility = View.VISIBLE
                    requireView().findViewById<MessageTipView>(R.id.tipFinishTransit).setText("${result.doneTransitCount}")
                }else {
                    requireView().findViewById<MessageTipView>(R.id.tipFinishTransit).visibility = View.GONE
                }

                // The three badge counts are summed for the event, e.g. 2 to confirm, 1 in transit
                // and 0 done gives 3.
                val orderCount = result.todoConfirmCount+result.doingTransitCount+result.doneTransitCount
                updateEventInfo(BaseEventInfo(EventConstants.EVENT_TYPE_UPDATE_ORDER_NUM_ALL,orderCount))


                // A positive number of hours shows the code text with the hours as "Nh", e.g. 24
                // gives "24h"; zero or negative shows the dash and no-data text.
                mHealthCodeTestHours = result.healthCodeTestHours
                if (result.healthCodeTestHours > 0) {
                    requireView().findViewById<TextView>(R.id.tvFangYiCode).text = "绿码"
                    requireView().findViewById<TextView>(R.id.tvFangYiCodeDes).text = "${result.healthCodeTestHours}h"
                }else {
                    requireView().findViewById<TextView>(R.id.tvFangYiCode).text = "--"
                    requireView().findViewById<TextView>(R.id.tvFangYiCodeDes).text = "暂无数据"
                }
            }
        }
    }


    /**
     * A null response or null data ends the flow silently; only fail and error show a toast. The
     * returned order object is both passed to OcrUtils and later used for its orderNo.
     */
    private fun goDriverAuth() {
        APIService.get().getDriverLicenseOcrOrder().ok {
            if (it == null) return@ok
            else {
                it.data?.let {
                    LogUtils.log(javaClass, "getDriverLicenseOcrOrder:$it")
                    TestUtils.getInstance()
                        .addInfo("getDriverLicenseOcrOrder:$it")

                    // The cast needs the fragment to be attached; with a null activity it throws
                    // before OCR starts. The SDK mode selects the driver licence side for
                    // recognition.
                    OcrUtils(activity as Activity).startOcr(it,
                        WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide,
                        object : OcrUtils.OcrResult {
                            override fun success() {
                                // Inside this callback it still refers to the OCR order from the
                                // request above, so its orderNo is what gets reported.
                                uploadOcrSuccess(it.orderNo)
                                LogUtils.log(this@MyFragment.javaClass, "跳转认证详情：$view")
                                // Navigation waits 800 ms after success and is posted on the
                                // fragment's view; if the view is already gone nothing is
                                // scheduled.
                                view?.postDelayed({
                                    findNavController().navigate(R.id.action_PersonDetailInfoFragment_to_AuthDriverLicenseFragment)
                                },800)
                            }
                        })

                }
            }
        }.fail {
            toast(it)
        }.error {
            toast(it)
        }.enqueue(this)
    }

    /**
     * Reports a finished OCR order by number; a null orderNo sends nothing. Only success is
     * logged, while the fail and error handlers are empty, so a failed report is not shown to the
     * user.
     */
    internal fun uploadOcrSuccess(orderNo: String?) {
        orderNo?.let { number ->
            APIService.get().ocrFinish(number)
                .ok {
                    LogUtils.log(number.javaClass, "OCR上传成功")
                }.fail {

                }.error {

                }.enqueue(this)
        }
    }

    /**
     * Refreshing on each resume means coming back from login, wallet or auth screens reloads the
     * profile data.
     */
    override fun onResume() {
        super.onResume()
        initInfo()
    }
    
    /**
     * The observer is tied to this fragment as lifecycle owner, and every UPDATE_INFO post
     * triggers a full reload regardless of the payload, which is ignored.
     */
    override fun initData() {
        LiveDataBus.get().with(EventConstants.UPDATE_INFO).observe(this , { _ ->
            initInfo()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

}
