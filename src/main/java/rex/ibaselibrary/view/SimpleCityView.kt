/*
 * Provides a province-to-city picker panel. A left list shows province names from AddressHelper,
 * and a three-column grid shows the chosen province's cities (or its areas), which the user
 * toggles in single or multi mode. Choices are held in mChooseList as (province index, item index)
 * pairs, and every grid rebuild in updateCity derives each item's checked state from that list.
 * show() seeds the list by matching city names against mCacheData (given through setOldChoose),
 * then reset() reloads the provinces. The OK button turns each pair into a name through getCity
 * and hands the names to OnResult; close and a successful OK both hide and reset the panel.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import rex.ibaselibrary.R
import rex.ibaselibrary.curr_pro_unique.AddressHelper
import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean
import rex.ibaselibrary.utils.LogUtils

/**
 *@description 省市选择 单独出现的
 */
class SimpleCityView : LinearLayout {
    private var mAdapterProvince: BaseQuickAdapter<String, BaseViewHolder>? = null
    private var mAdapterCity: BaseQuickAdapter<CommonFilterBean, BaseViewHolder>? = null
    private var rvProvince: RecyclerView? = null
    private var rvCity: RecyclerView? = null
    private var tvTitle: TextView? = null
    private var tvTip: TextView? = null
    /**
     * Name of the province shown in the grid, used for the area lookup in updateCity while the row
     * comes from mCurrProvinceP; both are set together on province click and in reset.
     */
    private var mCurrProvince = ""
    /**
     * Row index of the highlighted province; the province adapter compares each row's position
     * with it to pick the highlighted style.
     */
    private var mCurrProvinceP = 0
    private var helper: AddressHelper? = null
    /**
     * Backing list of the grid, rebuilt in place by updateCity, so the city click handler can
     * index it directly with the adapter position.
     */
    private var mDataCity = ArrayList<CommonFilterBean>()
    /**
     * Earlier selection handed to setOldChoose; only items with isChoose set count when
     * isContainChoose matches names.
     */
    var mCacheData: ArrayList<CommonFilterBean>? = null
    private var isSingle = true//选择本类型 多选/单选
    var isOpenArea = false      //第三级是否开放区
    var callType=0              //调用来源，不属于本功能性质变量，这边只是储存
    private val mChooseList = ArrayList<Pair<Int, Int>>()//目前所有选项，省坐标与第几个
    private var mOnResult: OnResult? = null

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    fun setOnResult(impl: OnResult) {
        this.mOnResult = impl
    }

    /**
     * Returns to the first province and rebuilds the grid, but leaves mChooseList untouched, so
     * selections survive. helper is first assigned here; before that, updateCity only logs and
     * getCity returns null.
     */
    fun reset() {
        this.mCurrProvinceP = 0
        mDataCity.clear()

        helper = AddressHelper.getInstance()
        mAdapterProvince?.setNewData(helper?.provinceListStr)
        mCurrProvince = helper?.provinceListStr?.get(0) ?: ""

        updateCity()
    }

    /**
     * 根据坐标获取省市名称
     */
    fun getCity(p: Int, c: Int): Pair<String, String>? {
        try {
            helper?.let {
                val pro = it.provinceListStr.get(p)
                val citys = it.getCityListStr(pro)
                // In open-area mode a province with one city lists that city's areas, so c is an
                // area index there.
                if (isOpenArea && citys.size == 1) {
                    return Pair(pro, it.getAreaListStr(pro, citys[0])[c])
                }
                return Pair(pro, citys[c])
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    /**
     * 更新省市
     */
    fun updateCity() {
        helper?.let {
            val citys = it.getCityListStr(it.provinceListStr[mCurrProvinceP])
            mDataCity?.clear()
            // When a province has exactly one city and isOpenArea is set, the grid shows that
            // city's areas instead, and the chosen pair indexes an area, as getCity resolves it.
            if (isOpenArea && citys != null && citys.size == 1) {//存在开放区情况
                val areas = helper?.getAreaListStr(mCurrProvince, citys[0])
                areas?.forEachIndexed { index, s ->
                    val bean = CommonFilterBean()
                    bean.optionName = s
                    bean.isChoose = isChoose(Pair(mCurrProvinceP, index))
                    mDataCity?.add(bean)
                }
            } else {
                citys?.forEachIndexed { index, s ->
                    val bean = CommonFilterBean()
                    bean.optionName = s
                    bean.isChoose = isChoose(Pair(mCurrProvinceP, index))
                    mDataCity?.add(bean)
                }
            }
            mAdapterCity?.setNewData(mDataCity)
        }
        LogUtils.log(javaClass, "updateCity  ${mChooseList}")
    }

    /**
     * Matches by name only, so a city name found in mCacheData is marked in every province whose
     * list contains it; a null mCacheData gives false.
     */
    fun isContainChoose(city: String): Boolean {
        mCacheData?.forEach {
            if (it.isChoose && it.optionName == city) {
                return true
            }
        }
        return false
    }

    /**
     * 清空所有选项
     */
    fun clearChoose() {
        mChooseList.clear()
        updateCity()
    }

    /**
     * Linear scan comparing both indices of each stored pair; an empty list gives false.
     */
    fun isChoose(newChoose: Pair<Int, Int>): Boolean {
        mChooseList.forEach {
            if (it.first == newChoose.first && it.second == newChoose.second) {
                return true
            }
        }
        return false
    }

    /**
     * 判断是否可以添加或者以及移除
     */
    fun checkBoxChoose(newChoose: Pair<Int, Int>) {
        if (isChoose(newChoose)) {
            if (isSingle) {
                mChooseList.clear()
            } else {
                mChooseList.remove(newChoose)
            }
        } else {
            if (isSingle) {
                mChooseList.clear()
                mChooseList.add(newChoose)
            } else {
                mChooseList.add(newChoose)
            }
        }
        updateCity()
    }

    /**
     * Only stores the data; it becomes index pairs when show runs, not here.
     */
    fun setOldChoose(data: ArrayList<CommonFilterBean>) {
        mCacheData = data
        reset()
        LogUtils.log(javaClass, "mCacheData:${mCacheData}")
    }

    /**
     * The selection is rebuilt from mCacheData on each call, so choices left from an earlier
     * unconfirmed showing are dropped.
     */
    fun show(title: String, tip: String, isSingle: Boolean) {
        tvTitle?.text = title
        tvTip?.text = tip
        this.isSingle = isSingle//初始化是单选还是多选
        mChooseList.clear()
        helper?.provinceListStr?.forEachIndexed { index, s ->
            val citys = helper?.getCityListStr(s)
            citys?.forEachIndexed { index1, s1 ->
                if (isContainChoose(s1)) {
                    mChooseList.add(Pair(index, index1))
                }
            }
        }
        // reset runs after the scan, so the first province's grid is drawn with the restored
        // checks.
        reset()
        visibility = View.VISIBLE
    }


    private fun initView(attrs: AttributeSet?) {
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        View.inflate(context, R.layout.view_sp_city_view, this)
        rvProvince = findViewById(R.id.rvProvince)
        rvCity = findViewById(R.id.rvCity)
        tvTitle = findViewById(R.id.tvTitle)
        tvTip = findViewById(R.id.tvTip)
        findViewById<View>(R.id.ivClose).setOnClickListener {
            visibility = View.GONE
            reset()
        }
        // Pairs that getCity cannot resolve are skipped; if none remain, a toast appears and the
        // panel stays open.
        findViewById<View>(R.id.tvOk).setOnClickListener {
            //1维是省 2维是市
            val result = ArrayList<String>()
            mChooseList?.forEach {
                getCity(it.first, it.second)?.let {
                    result.add(it.second)
                }
            }
            if (result.size == 0) {
                Toast.makeText(context, "未选择", Toast.LENGTH_SHORT).show()
            } else {
                LogUtils.log(javaClass, "目前选择城市 $result")
                mOnResult?.result(result)
                visibility = View.GONE
                reset()
            }
        }

        mAdapterProvince = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_choose_province_s,
            null
        ) {
            override fun convert(helper: BaseViewHolder, data: String) {
                helper.getView<TextView>(R.id.tvName).text = data
                // The highlight follows mCurrProvinceP rather than a per-item flag, so the
                // province click handler calls notifyDataSetChanged to redraw both the old and the
                // new row.
                if (helper.adapterPosition == mCurrProvinceP) {
                    helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#437CFF"))
                    helper.getView<View>(R.id.rlBg).setBackgroundColor(Color.WHITE)
                    helper.getView<View>(R.id.vBlue).visibility = View.VISIBLE
                } else {
                    helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#333333"))
                    helper.getView<View>(R.id.rlBg).setBackgroundColor(Color.parseColor("#f5f5f5"))
                    helper.getView<View>(R.id.vBlue).visibility = View.GONE
                }
            }
        }
        rvProvince?.layoutManager = LinearLayoutManager(context)
        rvProvince?.adapter = mAdapterProvince

        mAdapterCity = object : BaseQuickAdapter<CommonFilterBean, BaseViewHolder>(
            R.layout.item_filter_option,
            null
        ) {
            override fun convert(helper: BaseViewHolder, bean: CommonFilterBean) {
                helper.getView<TextView>(R.id.tvOptionName)?.let {
                    it.text = bean.optionName
                    it.isSelected = bean.isChoose
                }
                if (bean.isChoose) {
                    //选中
                    helper.getView<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.ivSelect).visibility = View.GONE
                }
            }
        }

        // Three columns per row.
        rvCity?.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(context, 3)
        rvCity?.adapter = mAdapterCity

        // 事件
        mAdapterProvince?.setOnItemClickListener { a, v, index ->
            mCurrProvinceP = index
            mCurrProvince = helper?.provinceListStr?.get(index) ?: ""
            mAdapterProvince?.notifyDataSetChanged()
            updateCity()
        }

        // The flags set here are replaced when checkBoxChoose calls updateCity and builds new
        // beans from mChooseList, so that list decides what ends up checked.
        mAdapterCity?.setOnItemClickListener { a, v, index ->
            if (isSingle) {//单选
                mDataCity.forEach {
                    it.isChoose = false
                }
                mDataCity[index].isChoose = true
            } else {
                mDataCity[index].isChoose = mDataCity[index].isChoose.not()
            }
            mAdapterCity?.setNewData(mDataCity)
            checkBoxChoose(Pair(mCurrProvinceP, index))
        }
    }

    /**
     * Receives the chosen names in mChooseList order; for open-area provinces these are area
     * names.
     */
    interface OnResult {
        fun result(city: List<String>)
    }
}
