/*
 * Shows the details of one consignment office. initView sets up the back button and three
 * adapters: two flow-wrapped tag lists and a horizontal image strip. initData reads an Int id from
 * the arguments and requests the detail. On success it fills the text views, shows or hides each
 * section, and feeds comma-split strings and image URLs into those adapters. The image strip and
 * the full-screen viewer share mImageList, so a tap opens the viewer at the same index, while fail
 * and error results appear as toasts.
 */
package com.obbelix.easytransport.consignment

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.base.BaseMainFragment
import com.rexpq.truck.R

import kotlinx.android.synthetic.main.fragment_consignment_detail.*

import rex.ibaselibrary.activity.ImageListActivity
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.ConsignorDetail
import rex.ibaselibrary.flow.FlowLayoutManager
import rex.ibaselibrary.http.APIService

class ConsignmentDetailFragment : BaseMainFragment() {

    var mAdapterHistoryArea: BaseQuickAdapter<String, BaseViewHolder>? = null
    var mAdapterType: BaseQuickAdapter<String, BaseViewHolder>? = null
    var mAdapterImage: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Backs both the image adapter and the viewer opened on tap; it is cleared and refilled on
     * each successful response, so positions in the strip match indices here.
     */
    val mImageList = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_consignment_detail
    }

    override fun initView() {
        ivLeft.setOnClickListener {
            finish(it)
        }
        mAdapterHistoryArea = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_hitstory_city,
            null
        ) {
            override fun convert(helper: BaseViewHolder, data: String) {
                helper.getView<TextView>(R.id.tvHisName).text = data
            }
        }
        rvHistoricalArea.layoutManager = FlowLayoutManager()
        rvHistoricalArea.adapter = mAdapterHistoryArea
        mAdapterType = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_hitstory_city_blue,
            null
        ) {
            override fun convert(helper: BaseViewHolder, data: String) {
                helper.getView<TextView>(R.id.tvHisName).text = data
            }
        }
        rvTransType.layoutManager = FlowLayoutManager()
        rvTransType.adapter = mAdapterType
        mAdapterImage = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_image,
            null
        ) {
            override fun convert(helper: BaseViewHolder, data: String) {
                bindImageRect(helper.getView(R.id.ivDes), data, 6)
            }
        }
        rvImage.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvImage.adapter = mAdapterImage
        // Passes the whole list with the tapped position so the viewer opens at that image and can
        // page through the rest.
        mAdapterImage?.setOnItemClickListener { _, _, position ->
            ImageListActivity.start(
                this,
                mImageList,
                position
            )
        }
    }

    override fun initData() {

        // Expects the caller to have stored an Int id under Constants.DATA before initData runs.
        val id = arguments?.get(Constants.DATA) as Int
        // The success, fail and error observers are all attached before enqueue(this), which comes
        // last in the chain.
        APIService.get().consignorDetail(id)
            .ok(Observer { res: ApiResponse<ConsignorDetail>? ->
                res?.let {
                    it.data?.let { data ->
                        bindImageHeader(civIcon, data.head)
                        tvPersonName.text = "${data.name}"
                        // The listener captures this response's data, so the number it dials is
                        // the one from the latest response; a null phone makes the tap do nothing.
                        tvCallPhone.setOnClickListener {
                            data.phone?.let {
                                callPhone(it, "托运部详情")
                            }
                        }

                        // Only a count above zero shows the contacts row, for example 3 shows "3"
                        // followed by the suffix text, while 0 hides the row.
                        if (data.dialTotal > 0) {
                            llDialHot.visibility = View.VISIBLE
                            tvDialTotal.text = "${data.dialTotal}人联系过"
                        } else {
                            llDialHot.visibility = View.GONE
                        }
                        // A null intro leaves the view's current text in place, and the same holds
                        // for a null address below.
                        data.intro?.let {
                            tvSelf.text = it
                        }

                        if (data.address != null) {
                            tvPosition.text = data.address
                        }

                        // Either "1" or the literal label counts as verified; TextUtils.equals
                        // treats null as unequal to both, so a null auth hides the badge.
                        if (TextUtils.equals("1", data.auth) || TextUtils.equals("已认证", data.auth)) {
                            ivAutoCompany.visibility = View.VISIBLE
                        } else {
                            ivAutoCompany.visibility = View.GONE
                        }


                        tvGoMap.setOnClickListener {
                            // Both coordinates must be strictly positive: lat 0.0 or a negative
                            // lng shows the toast and opens nothing.
                            if(!(data.lat > 0 && data.lng > 0)){
                                toast("没有数据")
                                return@setOnClickListener
                            }
                            // The marker URI lists longitude before latitude; the address is
                            // URI-encoded, and a null address becomes an empty name.
                            val uri = Uri.parse("https://uri.amap.com/marker?position=" + data.lng + "," + data.lat + "&name=" + Uri.encode(data.address ?: "") + "&src=配齐物流&callnative=1")
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        }

                        //托运业务
                        if (!TextUtils.isEmpty(data.bizType)) {
                            val spilitArrays = ArrayList<String>()
                            // Empty pieces are dropped when splitting, so "A,,B," becomes [A, B];
                            // a value with no comma is shown as one tag and the section stays
                            // visible.
                            if (data.bizType.contains(",")) {
                                val news =
                                    data.bizType.split(",".toRegex()).toTypedArray()
                                for (new in news) {
                                    if (!TextUtils.isEmpty(new)) {
                                        spilitArrays.add(new)
                                    }
                                }
                                mAdapterType?.setNewData(spilitArrays)
                                llTransType.visibility = View.VISIBLE
                            } else {
                                mAdapterType?.setNewData(arrayListOf(data.bizType))
                                llTransType.visibility = View.VISIBLE
                            }
                        } else {
                            llTransType.visibility = View.GONE
                        }

                        if (!TextUtils.isEmpty(data.route)) {
                            val spilitArrays = ArrayList<String>()
                            // Applies the same splitting as the business types, but feeds the
                            // route adapter and its title row.
                            if (data.route.contains(",")) {
                                for (new in data.route.split(",".toRegex()).toTypedArray()) {
                                    if (!TextUtils.isEmpty(new)) {
                                        spilitArrays.add(new)
                                    }
                                }
                                mAdapterHistoryArea?.setNewData(spilitArrays)
                                llHistoricalAreaTitle.visibility = View.VISIBLE
                            } else {
                                mAdapterHistoryArea?.setNewData(arrayListOf(data.route))
                                llHistoricalAreaTitle.visibility = View.VISIBLE
                            }
                        } else {
                            llHistoricalAreaTitle.visibility = View.GONE
                        }

                        //图片
                        mImageList.clear()
                        // The list is cleared first so a repeated response does not append to old
                        // images; a null or empty list hides the image section.
                        data.imageList.let { images ->
                            if(!images.isNullOrEmpty()){
                                llImages.visibility = View.VISIBLE
                                mImageList.addAll(images)
                                // The adapter receives mImageList itself, so the strip and the tap
                                // handler work from the same entries.
                                mAdapterImage?.setNewData(mImageList)
                            }else{
                                llImages.visibility = View.GONE
                            }
                        }
                    }
                }
            })
            .fail(Observer {
                // A fail result is toasted with whatever value it carries, and the error observer
                // below does the same.
                toast(it)
            })
            .error(Observer {
                toast(it)
            })
            .enqueue(this)
    }
}
