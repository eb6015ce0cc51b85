/*
 * Shows the freight-matching tab: a static map of the stored post location, a pulsing circle, a
 * notice banner, a list of best-match cargo and a button that turns cargo push on or off. initView
 * wires the views and listeners once, and initData reloads everything; onResume, pull-to-refresh
 * and a successful toggle all call initData. The profile reply, through bindUI, sets isOpenMatch
 * and isEmptyRoute. The start button reads both flags to choose between opening the route editor
 * and sending the toggle. Login is checked before the match and profile requests and before
 * opening cargo details.
 */
package com.obbelix.easytransport.main.tab.match

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import pub.devrel.easypermissions.EasyPermissions

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean
import rex.ibaselibrary.curr_pro_unique.bean.Notice
import rex.ibaselibrary.curr_pro_unique.bean.SimpleOpenMatchSave
import rex.ibaselibrary.curr_pro_unique.bean.UserCenter
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils

class MatchingFragment : BaseMainFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_matching
    }

    override fun isRootUI(): Boolean {
        return false
    }


    /**
     * Set by bindUI to true only when the profile's receiveCargoPush is 1. changeInfo sends its
     * inverse, so the button always flips the last state it received from the server.
     */
    var isOpenMatch = false

    /**
     * True when the profile route is empty. The start button then opens the route editor instead
     * of toggling push.
     */
    var isEmptyRoute = false

    /**
     * Built in initView, so it is null until then. The safe calls in initData cover a reply that
     * arrives earlier.
     */
    private var mAdapterMatch: BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>? = null


    /**
     * Returns false at once when the fragment has no activity. If coarse location is missing, it
     * starts the request with code 2 and also returns false, so a true result only means the
     * permission was already granted.
     */
    private fun checkPermissions(): Boolean {
        if (activity == null) return false
        return if (EasyPermissions.hasPermissions(
                activity!!, *perms
            )
        ) {
            true
        } else {
            EasyPermissions.requestPermissions(
                activity!!, "需要获取定位权限", 2, Manifest.permission.ACCESS_COARSE_LOCATION
            )
            false
        }
    }


    /**
     * Used by both checkPermissions and initData. The property initializer runs when the fragment
     * is constructed, so the array exists before either method can run.
     */
    private val perms = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Kept so onDestroy can reach the looping set and cancel it.
     */
    private var mAnimatorSet: AnimatorSet? = null

    /**
     * Both animators target ivCircle, so the view must already exist; initView calls this after
     * the layout is created.
     */
    private fun startAnim() {
        val animator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivCircle), "scaleX", 0.3f, 1f)
        val animator2 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivCircle), "scaleY", 0.3f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(animator).with(animator2)
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = 2000
        // The listener restarts the set on every end, so the pulse loops until onDestroy. Each
        // cycle scales ivCircle from 0.3 to 1 over 2000 ms.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Restart so the pulse keeps looping
                animatorSet.start()
            }
        })
        animatorSet.start()
        mAnimatorSet = animatorSet
    }

    override fun onDestroy() {
        super.onDestroy()
        // The looping pulse holds ivCircle; it ends with the fragment.
        mAnimatorSet?.removeAllListeners()
        mAnimatorSet?.cancel()
    }

    override fun initView() {
        // getMapView runs first so its location observer is registered before any later location
        // event.
        getMapView()

        startAnim()

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    initData()


                }

            })

            setEnableLoadmore(false)

        }

        // Binds one row per GoodsAllListBean. A null initial list gives an empty adapter until
        // setNewData fills it.
        mAdapterMatch = object : BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>(R.layout.item_matching, null) {
            override fun convert(helper: BaseViewHolder, item: GoodsAllListBean) {
                bindImageHeader(helper.getView(R.id.civIcon), item.head)

                helper.getView<TextView>(R.id.tvGuestName).text = item.fullNameDes
                helper.getView<TextView>(R.id.tvFrom).text = item.fromCity + " " + item.fromCounty
                helper.getView<TextView>(R.id.tvTo).text = item.toCity + " " + item.toCounty
                helper.getView<TextView>(R.id.tvCarDes).text = item.categoryName + " · " + item.boxType + item.weightStr + item.sizeStr

                // The label from DateUtils is shown as-is and is also compared below to pick the
                // text colour.
                var pubText = DateUtils.getSourceDate(item.createTime)


                helper.getView<TextView>(R.id.tvLatelyPub).text = pubText

                // Only an exact match with this label gets the highlight colour; any other label
                // gets the grey one.
                if (pubText == "刚刚发布") {
                    helper.getView<TextView>(R.id.tvLatelyPub).setTextColor(Color.parseColor("#FF9543"))
                } else {
                    helper.getView<TextView>(R.id.tvLatelyPub).setTextColor(Color.parseColor("#999999"))

                }

                helper.getView<TextView>(R.id.tvCargoCount).text = "发货 " + item.cargoCount

                // post is treated as 1-based, so post 3 reads index 2 of roleListSimple. A post of
                // 0 or below falls back to index 0.
                if (item.post > 0) {
                    helper.getView<TextView>(R.id.tvRoleType).text = Constants.roleListSimple.get(item.post - 1)
                } else {
                    helper.getView<TextView>(R.id.tvRoleType).text = Constants.roleListSimple.get(0)
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvMatch)?.let {
            it.layoutManager = linearLayoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.rvMatch)?.let {
            it.adapter = mAdapterMatch
        }


        // Opening a cargo needs login. The cargo id travels to the detail screen as a string under
        // Constants.CARGO_ID.
        mAdapterMatch?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                if (checkLogin()) {
                    var item = adapter.data.get(position) as GoodsAllListBean
                    var bundle = Bundle()
                    bundle.putString(Constants.CARGO_ID, item.id.toString())
                    Navigation.findNavController(view).navigate(R.id.action_mainFragment_to_sourceDetailFragment, bundle)
                }
            }

        })

        requireView().findViewById<LinearLayout>(R.id.llEditAddress).setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_MatchingEditAddressFragment, null)
        }
        requireView().findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_MatchingEditAddressFragment, null)
        }

        // The route check comes first, because without a route the toggle has nothing to match
        // against.
        requireView().findViewById<TextView>(R.id.tvStartMatch).setOnClickListener {

            if (isEmptyRoute) {
                findNavController().navigate(R.id.action_mainFragment_to_MatchingEditAddressFragment, null)
            } else {

                changeInfo()
            }
        }
        requireView().findViewById<TextView>(R.id.tvChangeRoute).setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_MatchingEditAddressFragment, null)
        }

        // Closing only hides the tip. initData shows it again on the next reload if the permission
        // is still missing.
        requireView().findViewById<ImageView>(R.id.ivCloseTip).setOnClickListener { requireView().findViewById<LinearLayout>(R.id.llNoPermissionTip).visibility = View.GONE }

        // Tapping the tip asks for the permission again; the Boolean result is not used here.
        requireView().findViewById<LinearLayout>(R.id.llNoPermissionTip).setOnClickListener { checkPermissions() }

    }

    /**
     * Sends the opposite of isOpenMatch: when push is off, 1 is sent to turn it on. On success it
     * calls initData, and the new profile then updates isOpenMatch. Every outcome dismisses the
     * waiting dialog.
     */
    private fun changeInfo() {
        showWaiting()
        val param = SimpleOpenMatchSave()
        param.receiveCargoPush = if (!isOpenMatch) 1 else 0


        APIHelper.getRequestBody(param)?.let {
            APIService.get().saveUserInfo(it)
                .ok(Observer { apiResponse ->
                    dismissWaiting()
                    initData()
                })
                .fail(Observer { s ->

                    dismissWaiting()
                    toast(s)

                })
                .error(Observer { s ->

                    dismissWaiting()
                    toast(s)

                })
                .enqueue(this@MatchingFragment)

        }

    }


    /**
     * Registers the observer before the early return, so a location saved later still draws the
     * map even when none is stored now.
     */
    private fun getMapView() {


        LiveDataBus.get().with(EventConstants.EVENT_TYPE_NEW_POSTLOCATION).observe(this@MatchingFragment, Observer<Any> {
            locationToImage()
        })

        // With no stored longitude there is nothing to draw, so the map request is skipped.
        if (TextUtils.isEmpty(AccountUtils.getPostLocation().lng)) {
            return
        }


        locationToImage()

    }

    /**
     * Places longitude before latitude in the location parameter. The log keeps only the text
     * before "&key=", so the key is not logged.
     */
    private fun locationToImage() {
        val mapUrl = "https://restapi.amap.com/v3/staticmap?location=" + AccountUtils.getPostLocation().lng + "," + AccountUtils.getPostLocation().lat + "&zoom=15&size=1080*1920&key=YOUR_AMAP_KEY"

        LogUtils.log(javaClass, "mapUrl:" + mapUrl.substringBefore("&key="))

        Glide.with(this@MatchingFragment)
            .load(mapUrl)
            .into(requireView().findViewById<ImageView>(R.id.ivMap))
    }

    /**
     * Runs on every resume, refresh and toggle, so each request here must be safe to repeat. The
     * permission tip is updated first; the notice request runs even when the user is logged out.
     */
    override fun initData() {
        activity?.let {
            if (EasyPermissions.hasPermissions(
                    it, *perms
                )
            ) {
                it.findViewById<LinearLayout>(R.id.llNoPermissionTip)?.visibility = View.GONE

            } else {
                it.findViewById<LinearLayout>(R.id.llNoPermissionTip)?.visibility = View.VISIBLE
            }
        }


        APIService.get().getNotice()
            .ok(Observer<ApiResponse<Notice>> {


                // A null reply or null data leaves the banner as it was. Empty content hides it;
                // otherwise the banner shows the text and a click opens notice.url in WebActivity.
                it?.let {
                    it.data?.let { notice ->
                        if (TextUtils.isEmpty(notice.content)) {
                            requireView().findViewById<LinearLayout>(R.id.llNeedSbHeSuan).visibility = View.GONE

                        } else {
                            requireView().findViewById<TextView>(R.id.tvNotice).text = notice.content

                            requireView().findViewById<LinearLayout>(R.id.llNeedSbHeSuan).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llNeedSbHeSuan).setOnClickListener {
                                activity?.let {

                                    WebActivity.start(it, notice.url)

                                }
                            }
                        }
                    }
                }


            })
            .fail(Observer { s ->

                toast(s)

            })
            .error(Observer { s ->

                toast(s)

            })
            .enqueue(this@MatchingFragment)

        // When logged out, checkLogin shows a toast and goes to the login screen, so resuming this
        // tab without a session leaves it.
        if (checkLogin()) {
            showWaiting()
            // The empty placeholder is shown before the request and hidden only when a non-empty
            // list arrives. Null data leaves both the list and the placeholder unchanged.
            requireView().findViewById<LinearLayout>(R.id.llEmptyMatch).visibility = View.VISIBLE

            APIService.get().getBestMatch()
                .ok(Observer { apiResponse ->
                    if (apiResponse?.data != null) {
                        mAdapterMatch?.setNewData(apiResponse?.data)

                        if (apiResponse?.data!!.size > 0) {
                            requireView().findViewById<LinearLayout>(R.id.llEmptyMatch).visibility = View.GONE

                        }
                    }

                })
                .fail(Observer { s ->

                    toast(s)

                })
                .error(Observer { s ->

                    toast(s)

                })
                .enqueue(this@MatchingFragment)


            if (AccountUtils.isLogin()) {

                var token = AccountUtils.getToken()

                // Every outcome of this request ends the pull-to-refresh and dismisses the waiting
                // dialog opened above. The best-match callbacks do neither.
                APIService.get().getMyCenterInfo()
                    .ok(Observer { apiResponse ->
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)

                        bindUI(apiResponse)


                        dismissWaiting()

                    })
                    .fail(Observer { s ->

                        dismissWaiting()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)

                        toast(s)

                    })
                    .error(Observer { s ->

                        dismissWaiting()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)

                        toast(s)

                    })
                    .enqueue(this@MatchingFragment)

            }
        }
    }

    /**
     * A null response or null data leaves the flags and the views unchanged.
     */
    private fun bindUI(response: ApiResponse<UserCenter>?) {

        response?.data?.let {

            isOpenMatch = (it.receiveCargoPush == 1)


            // When push is on, the match list and the pulsing circle show and the button offers to
            // pause. When it is off, both are hidden and the button takes the blue start style.
            if (isOpenMatch) {

                requireView().findViewById<LinearLayout>(R.id.llSourceList).visibility = View.VISIBLE



                requireView().findViewById<TextView>(R.id.tvStartMatch).text = "暂停听单"

                requireView().findViewById<TextView>(R.id.tvStartMatch).setTextColor(Color.parseColor("#45484E"))
                requireView().findViewById<TextView>(R.id.tvStartMatch).setBackgroundResource(R.drawable.bg_rect_gray_line_r6)

                requireView().findViewById<ImageView>(R.id.ivCircle).visibility = View.VISIBLE

            } else {

                requireView().findViewById<LinearLayout>(R.id.llSourceList).visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tvStartMatch).setBackgroundResource(R.drawable.bg_rect_blue_r6)

                requireView().findViewById<TextView>(R.id.tvStartMatch).text = "开始听单"

                requireView().findViewById<TextView>(R.id.tvStartMatch).setTextColor(Color.WHITE)


                requireView().findViewById<ImageView>(R.id.ivCircle).visibility = View.GONE


            }


            // Updated on every profile load, so the start button reflects the latest saved route.
            isEmptyRoute = TextUtils.isEmpty(it.route)


        }

    }

    /**
     * Reloading here refreshes the data after the user returns from the route editor, the login
     * screen or a cargo detail.
     */
    override fun onResume() {
        super.onResume()

        LogUtils.log(MatchingFragment::class.java, "Mactch onResume")

        initData()

    }


    /**
     * Returns true only for a logged-in user. Otherwise it shows the login tip and navigates to
     * the login fragment as a side effect.
     */
    private fun checkLogin(): Boolean {
        if (AccountUtils.isLogin()) {
            return true
        } else {
            toast(getString(R.string.need_login_tip))
            findNavController().navigate(R.id.action_mainFragment_to_LoginFragment, null)
            return false

        }
    }


}
