/*
 * Gives main fragments shared helpers: a progress dialog kept in a field and closed in onDestroy,
 * Glide image loading that is skipped when the host activity is gone or destroyed, a
 * confirm-then-dial phone flow, single-image picking through ImageSelector, empty views for quick
 * adapters, and a builder of filter lists. When a cargo id is given, the phone flow first reports
 * the contact to the server. The filter builder getStaticData resets the shared sortId and
 * optionId counters, then calls getOneSortList once per group. Because of this, ids are numbered
 * across the whole list, and getOneSortList reads sortId as the group it fills.
 */
package com.obbelix.easytransport.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.imageselector.utils.ImageSelector
import com.obbelix.easytransport.R

import pub.devrel.easypermissions.EasyPermissions

import rex.ibaselibrary.base.BaseFragment
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.ProgressDialogUtil

abstract class BaseMainFragment : BaseFragment() {

    /**
     * One progress dialog helper per fragment; showWaiting and dismissWaiting both go through it,
     * so a dismiss closes whatever a show opened.
     */
    var progressDialogUtil: ProgressDialogUtil = ProgressDialogUtil()
    /**
     * Handler created on the thread that constructs the fragment; nothing in this class posts to
     * it.
     */
    val mHandler = Handler()
    fun showWaiting() {
        progressDialogUtil.showProgressDialog(activity)
    }

    fun showWaiting(tip: String) {
        progressDialogUtil.showProgressDialog(activity, tip)
    }

    fun dismissWaiting() {
        progressDialogUtil.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the dialog here keeps it from outliving the fragment.
        dismissWaiting()
    }

    /**
     * 加载照片
     */
    fun bindImage(imageView: ImageView, url: String) {
        // A detached fragment has a null activity, and a destroyed activity cannot host a Glide
        // request, so in both cases nothing is loaded and the view keeps its current image.
        activity?.let {
            if (!it.isDestroyed) {
                // Decodes to at most 300x300 whatever the view size.
                Glide.with(it)
                    .load(url)
                    .override(300, 300)
                    .into(imageView)
            }

        }
    }

    /**
     * JvmName keeps this extension's JVM signature apart from the two-argument member of the same
     * name; the extension only forwards to it.
     */
    @JvmName("bindImageTo")
    fun ImageView.bindImage(url: String) = bindImage(this, url)

    @JvmName("bindImageHeaderTo")
    fun ImageView.bindImageHeader(url: String?) = bindImageHeader(this, url)

    fun bindImageHeader(imageView: ImageView, url: String?) {
        activity?.let {
            if (!it.isDestroyed) {
                // A null or empty url shows the default head icon and issues no request.
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageResource(R.mipmap.icon_head_default)
                } else {
                    Glide.with(it)
                        .load(url)
                        .override(300, 300)
                        .into(imageView)
                }
            }

        }
    }

    /**
     * 加载圆角照片
     */
    fun bindImageRect(imageView: ImageView, url: String, r: Int) {
        activity?.let {
            if (!it.isDestroyed) {
                // Corner radius r is in pixels; the target size is read from the view's width and
                // height as they are at call time.
                val options = RequestOptions.bitmapTransform(RoundedCorners(r))
                    .override(imageView.width, imageView.height)
                Glide.with(it)
                    .load(url)
                    .apply(options)
                    .into(imageView)
            }
        }

    }


    // --------------------------------
    // 打电话
    // --------------------------------

    fun callPhone(phoneNumber: String, cargoId: String?) {
        // With a cargo id, the contact is reported first with an empty truck user id; the dialog
        // flow below runs either way and does not wait for that request.
        cargoId?.let {
            updateCallStatus(it, "")
        }
        callPhone(phoneNumber)
    }

    private fun updateCallStatus(cargoId: String, truckUserId: String) {
        // The ok, fail and error handlers are empty, so the outcome never affects the call flow;
        // enqueue ties the request to this fragment.
        APIService.get().uploadTruckContact(cargoId, truckUserId)
            .ok {

            }.fail {
            }.error {
            }
            .enqueue(this)
    }

    fun callPhone(phoneNumber: String?) {
        // A null or empty number shows a toast and opens no dialog.
        if (TextUtils.isEmpty(phoneNumber)) {
            toast("没有数据")
            return
        }
        // Requires an attached fragment, since activity is force-unwrapped here.
        BaseChooseDialog(
            activity!!,
            "拨打电话",
            "是否确定呼叫$phoneNumber？",
            getString(R.string.cancel),
            getString(R.string.confirm),
            object : BaseChooseDialog.OnTextCallBack {
                // The callback's text argument is not used.
                override fun getText(text: String) {
                    activity?.let { it ->
                        if (EasyPermissions.hasPermissions(
                                it,
                                Manifest.permission.CALL_PHONE
                            )
                        ) {
                            // With CALL_PHONE granted, ACTION_DIAL opens the dialer with the
                            // number filled in rather than placing the call directly.
                            it.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
                        } else {
                            // Without the permission it is requested with request code 1; nothing
                            // in this class retries the dial afterwards, so the user has to start
                            // the flow again.
                            EasyPermissions.requestPermissions(
                                it,
                                "需要获取打电话的权限",
                                1,
                                Manifest.permission.CALL_PHONE
                            )
                        }
                    }
                }
            }).show()
    }

    // --------------------------------
    //  选择图片
    // --------------------------------

    companion object {
        /**
         * Request code under which the image selector returns its result; the private setter means
         * only this class can change it.
         */
        var PERSON_SELECT_PHOTO: Int = 12345
            private set
    }

    /**
     * Opens a single-choice picker with camera and preview enabled; when isCrop is true the crop
     * is square (ratio 1).
     */
    fun pickPhoto(isCrop: Boolean = false) {
        ImageSelector.builder()
            // 设置是否使用拍照功能
            .useCamera(true)
            // 设置是否使用图片剪切功能。
            .setCrop(isCrop)
            // 设置裁剪比例。
            .setCropRatio(1f)
            // 设置是否单选。
            .setSingle(true)
            .canPreview(true) // 是否可以预览图片
            .start(this, PERSON_SELECT_PHOTO) // 打开相册
    }

    // --------------------------------
    //  列表空布局
    // --------------------------------

    var sortId: Int = 0
    /**
     * sortId and optionId are shared counters: getOneSortList stamps sortId on each bean it builds
     * and advances optionId once per option.
     */
    var optionId: Int = 0
    /**
     * Inflates empty_view without a parent and overwrites the title or content only when the given
     * text is non-empty, so otherwise the layout's own text stays.
     */
    fun <T> BaseQuickAdapter<T, BaseViewHolder>.setEmptyViewDefault(
        title: String = "",
        content: String = ""
    ) {
        val view: View = View.inflate(this@BaseMainFragment.context, R.layout.empty_view, null)
        if (!TextUtils.isEmpty(title)) {
            val tvTitle: TextView = view.findViewById(com.rexpq.truck.R.id.tvTitle)
            tvTitle.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            val tvContent: TextView = view.findViewById(R.id.tvContent)
            tvContent.text = content
        }
        setEmptyView(view)
    }

    /**
     * Inflates any layout as the adapter's empty view.
     */
    fun <T> BaseQuickAdapter<T, BaseViewHolder>.setEmptyViewId(layoutId: Int) {
        val view: View = View.inflate(this@BaseMainFragment.context, layoutId, null)
        setEmptyView(view)
    }

    /**
     * Non-extension forms for callers that cannot use the extension syntax; JvmName avoids JVM
     * signature clashes with the extensions above.
     */
    @JvmName("setEmptyViewDefaultOf")
    fun <T> setEmptyViewDefault(adapter: BaseQuickAdapter<T, BaseViewHolder>, title: String = "", content: String = "") =
        adapter.setEmptyViewDefault(title, content)

    @JvmName("setEmptyViewIdOf")
    fun <T> setEmptyViewId(adapter: BaseQuickAdapter<T, BaseViewHolder>, layoutId: Int) = adapter.setEmptyViewId(layoutId)

    /**
     * 静态数据
     */
    fun getStaticData(
        carType: String? = null,
        currChoose: String? = null,
        isOnlyCar: Boolean = false
    ): List<CommonFilterBean> {
        // Counters restart on every call, so the first group gets sortId 1 and option ids start at
        // 0.
        sortId = 0
        optionId = 0
        val list: MutableList<CommonFilterBean> = ArrayList()
        // Example: isOnlyCar false and carType null gives group 1 (2 options, ids 0–1), group 2
        // (10 vehicle types, ids 2–11) and group 3 (4 cargo types, ids 12–15), each preceded by a
        // header bean, 19 beans in all.
        if (!isOnlyCar) {
            // 用车类型
            sortId++
            list.addAll(getOneSortList(arrayListOf("整车", "零担"), "用车类型", 0, currChoose))
        }
        // 车型
        sortId++
        list.addAll(
            getOneSortList(
                arrayListOf(
                    "微面车",
                    "小型货车",
                    "中型货车",
                    "大型货车",
                    "随吊自卸车",
                    "冷藏车",
                    "保温车",
                    "爬梯车",
                    "飞翼车",
                    "汽吊车"
                ), "车型", 0, currChoose
            )
        )
        // The size or length group is added only for a non-empty carType; a carType not listed
        // below still increments sortId but adds nothing, leaving a gap in group ids.
        if (!TextUtils.isEmpty(carType)) {
            // 车长
            sortId++
            when (carType) {
                "微面车" -> {
                    list.addAll(getOneSortList(arrayListOf("金杯车", "微面高栏", "微面厢式"), "大小", 0, currChoose))
                }
                "小型货车" -> {
                    list.addAll(getOneSortList(arrayListOf("4-6米高栏车","4-6米厢式车","4-6米自卸车","4-6米低栏车"), "车长", 0, currChoose))
                }
                "中型货车" -> {
                    list.addAll(
                        getOneSortList(
                            arrayListOf(
                                "6.8-8.8米高栏车",
                                "6.8-8.8米厢式车",
                                "6.8-8.8米自卸车",
                                "6.8-8.8米低栏车"
                            ),
                            "车长",
                            0,
                            currChoose
                        )
                    )
                }
                "大型货车" -> {
                    list.addAll(
                        getOneSortList(
                            arrayListOf(
                                "8-10米四桥高栏",
                                "8-10米四桥厢式",
                                "8-10米四桥低栏",
                                "10-13米拖车高栏",
                                "10-13米拖车低栏",
                                "10-13米拖车平板",
                                "10-13米拖车厢式",
                                "15-18米拖车平板",
                                "15-18米拖车厢式"
                            ), "车长", 0, currChoose
                        )
                    )
                }
                "随吊自卸车" -> {
                    list.addAll(getOneSortList(arrayListOf("小型","中型","大型"), "车长", 0, currChoose))
                }
                "冷藏车" -> {
                    list.addAll(getOneSortList(arrayListOf("小型","中型","大型"), "车长", 0, currChoose))
                }
                "保温车" -> {
                    list.addAll(getOneSortList(arrayListOf("小型","中型","大型"), "车长", 0, currChoose))
                }
                "爬梯车" -> {
                    list.addAll(getOneSortList(arrayListOf("小型","中型","大型"), "车长", 0, currChoose))
                }
                "飞翼车" -> {
                    list.addAll(getOneSortList(arrayListOf("小型","中型","大型"), "车长", 0, currChoose))
                }
                "汽吊车" -> {
                    list.addAll(getOneSortList(arrayListOf("5-10吨","10-25吨","30-50吨","75-100吨"), "车长", 0, currChoose))
                }
            }
        }
        // The cargo type group passes 99 as maxMultiSelect, making it the only multi-select group
        // built here.
        if (!isOnlyCar) {
            sortId ++
            list.addAll(getOneSortList(arrayListOf("不限", "农产品","机械设备","钢铁建材"), "货物类型",99,currChoose))
        }
        return list
    }

    /**
     * 添加一级数据
     */
    fun getOneSortList(
        optionNameList: List<String>, sortName: String, maxMultiSelect: Int = 0
        ,currChoose: String? = null
    ): List<CommonFilterBean> {
        // Builds one header bean (first argument 0, empty option name, id "-1"), then one bean per
        // option name with first argument 1; all carry the current sortId.
        val list: MutableList<CommonFilterBean> = ArrayList()
        val bean = CommonFilterBean(
            0, sortName, sortId.toString(), "", "-1",
            maxMultiSelect > 0, false, maxMultiSelect
        )
        list.add(bean)
        for (optionName in optionNameList) {
            // Each option takes optionId and then increments it, so ids stay unique across all
            // groups built since the last reset. An option is selected when currChoose contains
            // its name as a substring; for example, a currChoose of "小型货车" also marks the option
            // "小型".
            val bean1 = CommonFilterBean(
                1, sortName, sortId.toString(), optionName, optionId++.toString(),
                maxMultiSelect > 0,  currChoose!= null && currChoose.contains(optionName)
            )
            list.add(bean1)
        }
        return list
    }
}
