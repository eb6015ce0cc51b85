/*
 * Lets a user rate a cargo order with the star row and tag the rating with reasons before posting
 * it. initView requires a cargo ID in the arguments, wires the stars and buttons, and creates a
 * flow-laid adapter. initData then fills that adapter with the tag set for the current rating.
 * Each star tap stores the rating in mStart and swaps between the negative and positive tag lists,
 * and each tag chip writes its selection back into its bean. Done joins the chosen tag names with
 * commas and sends them, with the ID and rating, to transitComment.
 */
package com.obbelix.easytransport.main.action

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.flow.FlowLayoutManager
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.FilerRectView

/**
 * 货单评分
 */
class EvaluateFragment : BaseMainFragment() {
    var mCargoId: String? = null
    var mCargoNo: String? = null
    /**
     * Rating from 1 up to the number of children in llStarContainer. It starts at 1, so initData
     * first shows starBad.
     */
    var mStart = 1
    /**
     * These beans live as long as the fragment, so a tag's selection is kept when the rating moves
     * between the two lists and back.
     */
    val starOk = arrayListOf<CommonFilterBean>(
        CommonFilterBean(1,"a","1","装卸及时","2",true,false),
        CommonFilterBean(1,"a","1","付款及时","3",true,false),
        CommonFilterBean(1,"a","1","定位精准","4",true,false)
    )
    val starBad = arrayListOf<CommonFilterBean>(
        CommonFilterBean(1,"a","1","收信息费","2",true,false),
        CommonFilterBean(1,"a","1","付款不及时","3",true,false),
        CommonFilterBean(1,"a","1","装卸拖延","4",true,false)
    )

    /**
     * Built near the end of initView. The star click handlers above read it only when tapped, so
     * by then it is set.
     */
    var mAdapterPacking: BaseQuickAdapter<CommonFilterBean, BaseViewHolder>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_evaluate
    }

    override fun initView() {
        arguments?.let {
            mCargoId = it.getString(Constants.CARGO_ID)
            mCargoNo = it.getString(Constants.CARGO_NO)
        }

        // Setup stops here without an ID, which lets the Done handler below rely on mCargoId being
        // non-null.
        if (TextUtils.isEmpty(mCargoId)) {
            toast("数据有误")
            LogUtils.log(this.javaClass, "数据有误")
            finish()
            return
        }


        requireView().findViewById<TextView>(R.id.tvComplaintDrivers).setOnClickListener {
            toast("暂不支持")
        }

        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            //评论
            val mAdapter = mAdapterPacking
            // Collects the selected option names from whichever list the adapter shows now, each
            // followed by a comma. For example, two chosen tags A and B give "A,B,".
            var sbAll = ""
            if (mAdapter != null) {
                val all = mAdapter.data
                all?.let {
                    for (item in all) {
                        if (item.isChoose) {
                            sbAll += item.optionName + ","
                        }
                    }
                }
            }

            // Drops the one trailing comma, so "A,B," becomes "A,B". If no tag is chosen, the
            // string stays empty and is sent that way.
            if (sbAll.isNotEmpty()) {
                val split = sbAll.substring(sbAll.lastIndex, sbAll.length)
                if (split == ",") {
                    sbAll = sbAll.substring(0, sbAll.lastIndex)
                }
            }

            APIService.get()
                    .transitComment(mCargoId!!, mStart.toString(), sbAll)
                    .ok(object : Observer<ApiResponse<Any>> {
                        override fun onChanged(apiResponse: ApiResponse<Any>?) {
                            toast(getString(R.string.do_ok))
                            dismissWaiting()
                            finish()
                        }
                    }).fail(object : Observer<String> {
                        override fun onChanged(m: String?) {
                            toast(m)
                            dismissWaiting()
                        }
                    })
                    .error(object : Observer<String> {
                        override fun onChanged(e: String?) {
                            toast(e)
                            dismissWaiting()
                        }
                    }).enqueue(this)
        }

        //返回
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }

        // Passes this fragment's own arguments on, so ComplaintFragment receives the same CARGO_ID
        // and CARGO_NO.
        requireView().findViewById<TextView>(R.id.tvComplaintDrivers).setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_EvaluateFragment_to_ComplaintFragment, arguments)
        }

        val starCount = requireView().findViewById<LinearLayout>(R.id.llStarContainer).childCount
        for (i in 0 until starCount) {
            // The star views are assumed to be ImageViews, because the cast below is applied to
            // every child.
            requireView().findViewById<LinearLayout>(R.id.llStarContainer).getChildAt(i).setOnClickListener {
                // A tap on the star at index i sets the rating to i + 1. For example, the third
                // star gives 3, which selects starOk and lights the stars at indexes 0 to 2.
                mStart = (i + 1)
                // Ratings 1 and 2 show the negative tags; 3 and above show the positive ones.
                if (mStart < 3) {
                    mAdapterPacking?.setNewData(starBad)
                } else {
                    mAdapterPacking?.setNewData(starOk)
                }
                for (j in 0 until requireView().findViewById<LinearLayout>(R.id.llStarContainer).childCount) {
                    val starView = requireView().findViewById<LinearLayout>(R.id.llStarContainer).getChildAt(j) as ImageView
                    if (j < mStart) {
                        starView.setImageResource(R.mipmap.icon_star)
                    } else {
                        starView.setImageResource(R.mipmap.icon_star_gray)
                    }
                }
            }
        }

        //评价
        mAdapterPacking = object : BaseQuickAdapter<CommonFilterBean, BaseViewHolder>(R.layout.item_evaluate_option, null) {
            // Shows the bean's current choice on the chip. The listener writes each toggle
            // straight into the bean, which is the state the Done handler reads.
            override fun convert(holder: BaseViewHolder, bean: CommonFilterBean) {
                val frv: FilerRectView? = holder.getView(R.id.frv)
                frv?.let {
                    it.text = bean.optionName
                    it.isSelected = bean.isChoose
                    it.setOnSelectChangeListener(object : FilerRectView.OnSelectChangeListener {
                        override fun select(itmView: FilerRectView, isSet: Boolean) {
                            bean.isChoose = isSet
                        }
                    })
                }
            }
        }

        // Lays the tag chips out in wrapping rows instead of a single column.
        val flowLayoutManager = FlowLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.rvEvaluate).layoutManager = flowLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvEvaluate).adapter = mAdapterPacking
        mAdapterPacking?.setEmptyViewDefault()
    }

    /**
     * Runs after initView has created the adapter and shows the tags for the current rating, the
     * negative ones for the default rating of 1.
     */
    override fun initData() {
        mAdapterPacking?.setNewData(if (mStart < 3) starBad else starOk)
    }
}
