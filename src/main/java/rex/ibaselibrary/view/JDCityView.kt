/*
 * A cascading region picker that walks through four levels, from province to city, county and
 * countryside, with one radio button per level and one list of choices. Choosing a row stores it
 * in the slot for the current level. The view then asks AddressHelper for the next level's list
 * and checks the next radio button, whose listener sets mCurrAddressType and reloads the list.
 * Lists load only after the companion mCityInfo has been set. Results go to the OnResult callback.
 * A history strip, turned on by the history attribute, offers past city codes read from
 * PreferenceUtils.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import rex.ibaselibrary.R
import rex.ibaselibrary.curr_pro_unique.AddressHelper
import rex.ibaselibrary.curr_pro_unique.bean.CityInfo2021
import rex.ibaselibrary.flow.FlowLayoutManager
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.utils.PreferenceUtils

class JDCityView : LinearLayout {

    private var tvHistoricalArea: TextView? = null
    private var rvHistoricalArea: RecyclerView? = null
    private var rvArea: RecyclerView? = null
    private var rgAddress: RadioGroup? = null
    private var rbProvince: RadioButton? = null
    private var rbCity: RadioButton? = null
    private var rbCounty: RadioButton? = null
    private var rbCountryside: RadioButton? = null

    private var tvFilterResetCity: TextView? = null
    private var tvFilterDoneCity: TextView? = null
    private var mAdapterArea: BaseQuickAdapter<CityInfo2021.BaseBean, BaseViewHolder>? = null
    private var mAdapterHistoryArea: BaseQuickAdapter<CityInfo2021.BaseBean, BaseViewHolder>? = null
    private var tvBack: TextView? = null
    private var tvTitle: TextView? = null


    /**
     * Every call that makes the view visible also runs reset(), including the one in
     * showWithTitle, so the picker starts from the province level each time it is shown.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            reset()
        }
    }


    var callType: Int = 0

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initView(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    /**
     * This is the index of the level whose list is showing. Values 0 to 3 match the four radio
     * buttons, and the checked-change listener keeps it in step with the checked button.
     */
    private var mCurrAddressType = 0
    /**
     * There is one slot per level, indexed like mCurrAddressType. A picked bean from AddressHelper
     * is stored here as it is, and the code of slot n is the parent code used to load level n + 1.
     */
    private var mCurrAddress: ArrayList<CityInfo2021.BaseBean> = arrayListOf(
        CityInfo2021.BaseBean(),
        CityInfo2021.BaseBean(),
        CityInfo2021.BaseBean(),
        CityInfo2021.BaseBean()
    )

    /**
     * The back button sends these four blank beans, so the listener gets a full-length list with
     * nothing chosen.
     */
    private var mNullAddress: ArrayList<CityInfo2021.BaseBean> = arrayListOf(
        CityInfo2021.BaseBean(),
        CityInfo2021.BaseBean(),
        CityInfo2021.BaseBean(),
        CityInfo2021.BaseBean(),
    )


    /**
     * DEFAULT marks the level being chosen. doneOnclick finds it by name, not by identity.
     * DEFAULT_EMPTY fills the levels below it, and DEFAULT_ALL heads the history list.
     */
    private val DEFAULT = CityInfo2021.BaseBean("请选择", "")
    private val DEFAULT_ALL = CityInfo2021.BaseBean("全部", "")
    private val DEFAULT_EMPTY = CityInfo2021.BaseBean("", "")


    /**
     * This returns true only when the list for `type` was replaced. Level 0 always succeeds once
     * mCityInfo is set. Levels 1 to 3 need a non-empty child list of the previous slot's code. Any
     * other type, such as 4, leaves the list and the result untouched.
     */
    internal fun updateAddressRyUI(type: Int): Boolean {
        var result = false
        if (mCityInfo != null) {
            AddressHelper.getInstance().apply {
                when (type) {
                    0 -> {
                        result = true
                        mAdapterArea?.setNewData(provinces)
                    }
                    1 -> {
                        val cityList = getCityList(mCurrAddress[0].code)
                        if (cityList.isNotEmpty()) {
                            result = true
                            mAdapterArea?.setNewData(cityList)
                        }
                    }
                    2 -> {
                        getAreaList(mCurrAddress[1].code).apply {
                            if (!this.isNullOrEmpty()) {
                                result = true
                                mAdapterArea?.setNewData(this)
                            }
                        }
                    }
                    3 -> {
                        getPart(mCurrAddress[2].code).apply {
                            if (!this.isNullOrEmpty()) {
                                result = true
                                mAdapterArea?.setNewData(this)
                            }
                        }


                    }
                }
            }
        }



        // The button labels are refreshed even when no list was loaded, so a pick that stops the
        // cascade still shows its name.
        rbProvince?.text = mCurrAddress[0].name
        rbCity?.text = mCurrAddress[1].name
        rbCounty?.text = mCurrAddress[2].name
        rbCountryside?.text = mCurrAddress[3].name
        // 设置已经 选择了的地址
        val pleaseChoose = resources.getString(R.string.please_choose)
        val blueRes = context.resources.getColor(R.color.blue)
        val blackRes = context.resources.getColor(R.color.text_33)
        // The loop's own `result` shadows the outer one. The value returned below is the outer
        // flag from the list load.
        for (i in 0..3) {
            (rgAddress?.getChildAt(i) as RadioButton).let {
                /**
                 * 1.位置在当前类型之后
                 * 2.没选中的 字段是默认的字段
                 */
                val result = i > mCurrAddressType && pleaseChoose == it.text.toString()
                LogUtils.log(
                    this@JDCityView.javaClass,
                    "$i > $mCurrAddressType:${i > mCurrAddressType} " + "==== ${it.text}   $pleaseChoose result $result"
                )
                // For example, at level 1 a button at index 2 whose label is the please_choose
                // string turns black. Every other button, including the current one, turns blue.
                if (result) {
                    it.setTextColor(blackRes)
                } else
                    it.setTextColor(blueRes)

            }
        }
        return result
    }

    fun reset() {
        // Slot 0 starts as DEFAULT because province is the level being chosen, and the lower slots
        // start blank.
        mCurrAddress = arrayListOf(DEFAULT, DEFAULT_EMPTY, DEFAULT_EMPTY, DEFAULT_EMPTY)
        // Checking a button that is already checked does not fire the listener, so in that case
        // the type and list are reset here directly. Otherwise checking rbProvince reaches
        // updateAddressRyUI through the listener.
        if (null != rbProvince && rbProvince!!.isChecked) {
            mCurrAddressType = 0
            updateAddressRyUI(mCurrAddressType)
        } else {
            rbProvince?.isChecked = true
        }

        for (i in 0..3) {
            (rgAddress?.getChildAt(i) as RadioButton).let {
                it.isSelected = if (i == 0) true else false
            }
        }
        if (history) {
            val result = mutableListOf<CityInfo2021.BaseBean>().apply {
                add(DEFAULT_ALL)
            }
            val tampResult = mutableListOf<String>()
            // 找到 历史中记录中的地址
            val setData = PreferenceUtils.getSetData(PreferenceUtils.KEY_ADDRESS_HISTORY_CODE)
            // At most the first 8 stored codes are shown, in the order the stored set returns
            // them. Codes that getBeanByCode cannot resolve are skipped, and DEFAULT_ALL always
            // stays first.
            if (null != setData && setData.size > 0) {
                rvHistoricalArea?.visibility = View.VISIBLE
                tvHistoricalArea?.visibility = View.VISIBLE
                mutableListOf<String>().let {
                    it.addAll(setData)
                    if (it.size > 8) {
                        tampResult.addAll(it.subList(0, 8))
                    } else {
                        tampResult.addAll(it)
                    }
                }
            }

            tampResult.forEach {
                val beanByCode = AddressHelper.getInstance().getBeanByCode(it)
                if (null != beanByCode) {
                    result.add(beanByCode)
                }
            }
            mAdapterHistoryArea?.setNewData(result)

        }
    }


    /**
     * This is read once from the styled attributes, so a view built without attrs never shows
     * history.
     */
    private var history = false


    private fun initView(attrs: AttributeSet?) {

        inflate(context, R.layout.view_jd_city_view, this)
        tvHistoricalArea = findViewById<TextView>(R.id.tvHistoricalArea)
        rvHistoricalArea = findViewById(R.id.rvHistoricalArea)
        rvArea = findViewById(R.id.rvArea)
        rgAddress = findViewById(R.id.rgAddress)
        rbProvince = findViewById(R.id.rbProvince)
        rbCity = findViewById(R.id.rbCity)
        rbCounty = findViewById(R.id.rbCounty)
        rbCountryside = findViewById(R.id.rbCountryside)
        tvFilterResetCity = findViewById(R.id.tvFilterResetCity)
        tvFilterDoneCity = findViewById(R.id.tvFilterDoneCity)
        tvTitle = findViewById(R.id.tvTitle)
        tvBack = findViewById(R.id.tvBack)
        tvFilterResetCity?.setOnClickListener {
            reset()
        }

        tvFilterDoneCity?.setOnClickListener {
            doneOnclick()
        }

        tvBack?.setOnClickListener {
            mOnResult?.result(mNullAddress)
        }



        // The history strip's visibility is set from the attribute. The visibility set in reset()
        // applies only when history is true.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.JDCityView).apply {
                history = this.getBoolean(R.styleable.JDCityView_history, false)
                if (history) {
                    tvHistoricalArea?.visibility = View.VISIBLE
                    rvHistoricalArea?.visibility = View.VISIBLE
                } else {
                    tvHistoricalArea?.visibility = View.GONE
                    rvHistoricalArea?.visibility = View.GONE
                }
            }
        }

        rvArea?.layoutManager = LinearLayoutManager(context)
        mAdapterArea = object : BaseQuickAdapter<CityInfo2021.BaseBean, BaseViewHolder>(
            R.layout.item_choose_city, null
        ) {
            override fun convert(helper: BaseViewHolder?, item: CityInfo2021.BaseBean) {
                helper?.getView<TextView>(R.id.tvAddressDes)?.text = item.name
                // A row is colored when its code equals slot 2's code, whatever level the list is
                // showing.
                if (TextUtils.equals(
                        mCurrAddress[2].code,
                        item.code
                    )
                ) {

                    helper?.getView<TextView>(R.id.tvAddressDes)
                        ?.setTextColor(Color.parseColor("#437CFF"))
                } else {
                    helper?.getView<TextView>(R.id.tvAddressDes)
                        ?.setTextColor(Color.parseColor("#333333"))
                }
            }

        }
        rvArea?.adapter = mAdapterArea



        mAdapterHistoryArea = object : BaseQuickAdapter<CityInfo2021.BaseBean, BaseViewHolder>(
            R.layout.item_hitstory_city, null
        ) {
            override fun convert(helper: BaseViewHolder?, item: CityInfo2021.BaseBean) {
                helper?.getView<TextView>(R.id.tvHisName)?.text = item.name
            }

        }
        rvHistoricalArea?.layoutManager = FlowLayoutManager()
        rvHistoricalArea?.adapter = mAdapterHistoryArea

        // The DEFAULT_ALL row sends null. Any other row sends the same bean three times, in place
        // of separate levels.
        mAdapterHistoryArea?.setOnItemClickListener { adapter, view, position ->
            val data = (adapter.data[position] as CityInfo2021.BaseBean)
            if ("全部" == data.name) {
                mOnResult?.result(null)

            } else {
                mOnResult?.result(arrayListOf(data, data, data))
            }
        }

        // `nextType` is the next level. The pick is stored in the current slot, then the next
        // level's list is tried. If that list is empty, the current level is treated as the last
        // one.
        mAdapterArea?.setOnItemClickListener { adapter, view, position ->
            val nextType = mCurrAddressType + 1
            // For example, picking a province at level 0 gives nextType 1. The province is stored
            // in slot 0, and its cities are requested.
            mCurrAddress[mCurrAddressType] = mAdapterArea?.data!![position]
            val loaded = updateAddressRyUI(nextType)
            //当前进入到详细地址成功，并且不是末尾是 “乡镇”
            if (loaded && nextType < 4) {
                // 更新 当前最新的一个
                val currencBtn = (rgAddress?.getChildAt(nextType) as RadioButton)
                // 如果是已经选中了的情况下的省市,选中的条目全部置为有效
                for (index in 0..3) {
                    val button = rgAddress?.getChildAt(index) as RadioButton
                    // Levels above the new one are marked selected. From nextType down, the slots
                    // are blanked so that choices made under the old parent are dropped.
                    if (index < nextType) {
                        button.isSelected = true
                    } else {
                        // The slot gets the blank bean; the picked bean belongs to the shared
                        // address data and stays as it is.
                        mCurrAddress[index] = DEFAULT_EMPTY
                        button.isSelected = false
                    }
                }
                // Checking the button fires the checked-change listener, which sets
                // mCurrAddressType to nextType and loads that list again.
                mCurrAddress[nextType] = DEFAULT
                // 自动变成下一个
                currencBtn.isChecked = true
            } else {
                (rgAddress?.getChildAt(mCurrAddressType) as RadioButton).text = mAdapterArea?.data!![position].name
            }
            mAdapterArea?.notifyDataSetChanged()

            // A pick at level 2 finishes the selection right away, whether or not a countryside
            // list was loaded.
            if (nextType == 3) {
                doneOnclick()
            }

        }
        // Any button change, by the user or by code, reloads the list for the new level from the
        // current slots.
        rgAddress?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbProvince -> mCurrAddressType = 0
                R.id.rbCity -> mCurrAddressType = 1

                R.id.rbCounty -> mCurrAddressType = 2
                R.id.rbCountryside -> mCurrAddressType = 3
            }
            updateAddressRyUI(mCurrAddressType)
        }

        // This runs last, because reset() needs the radio children, the adapters and the listeners
        // set up above.
        reset()
    }


    /**
     * Slots still holding the DEFAULT placeholder are blanked before delivery. Only a non-empty
     * city name, in slot 1, has its code added to the history set. The listener receives the
     * view's own mCurrAddress list, not a copy.
     */
    fun doneOnclick() {
        for (i in 0 until mCurrAddress.size) {
            if (DEFAULT.name == mCurrAddress[i].name) {
                mCurrAddress[i] =  DEFAULT_EMPTY
            }
        }

        if (!TextUtils.isEmpty(mCurrAddress[1].name)) {
            LogUtils.log(this@JDCityView.javaClass, "mCurrAddress", mCurrAddress.toString())
            // 历史地址记录
            PreferenceUtils.addSetData(
                PreferenceUtils.KEY_ADDRESS_HISTORY_CODE,
                mCurrAddress[1].code
            )
        }
        mOnResult?.result(mCurrAddress)
    }


    private var mOnResult: OnResult? = null

    /**
     * The callback gets null for the history entry DEFAULT_ALL, three copies of a bean for any
     * other history entry, four blank beans for back, and the four slots for done.
     */
    fun interface OnResult {

        fun result(address: List<CityInfo2021.BaseBean>?)
    }

    fun setOnResult(impl: OnResult) {
        mOnResult = impl
    }

    companion object {
        /**
         * This is shared by every JDCityView. While it is null, updateAddressRyUI loads no list.
         */
        var mCityInfo: List<CityInfo2021.ICountry>? = null
    }


    /**
     * Setting visibility here goes through the override above, so the title is shown on a freshly
     * reset picker.
     */
    fun showWithTitle(title: String) {
        tvTitle?.text = title
        tvTitle?.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }
}
