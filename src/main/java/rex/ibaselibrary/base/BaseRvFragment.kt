/*
 * Base list Fragment built on a fixed layout with a title bar, a SmartRefreshLayout and a
 * RecyclerView. initView wires the back button, pull-to-refresh, load-more and a BaseQuickAdapter.
 * Refresh and load-more update the page counter mPage and then call the subclass's initData, which
 * is expected to load that page. Subclasses supply the item layout and bind each item in
 * convertView.
 */
package rex.ibaselibrary.base

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import rex.ibaselibrary.R

import androidx.navigation.Navigation

/**
 * Fragment的基类
 */
abstract class BaseRvFragment<T> : BaseFragment() {
    /**
     * Every id looked up below must exist in this layout, or the view lookups fail.
     */
    override fun getLayoutId(): Int = R.layout.fragment_base_rv

    /**
     * The current page number: reset to 1 on refresh and increased by one on load-more, so two
     * load-mores after a refresh make it 3.
     */
    var mPage = 1
    /**
     * Assigned in initRv during initView; using it before the first initView throws.
     */
    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>

    /**
     * Subclasses that override this must call super, or the back button, refresh listeners and
     * adapter are never set up.
     */
    @CallSuper
    override fun initView() {
        // The back button navigates up from the clicked view's controller.
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }
        initSmartRefreshLayout()
        initRv()
    }

    /**
     * 根布局
     */
    fun setTopTitleView(): View = requireView().findViewById(R.id.titleRvBase)

    /**
     * 标题文本
     */
    fun getTitleTextView(): TextView = requireView().findViewById(R.id.tvTitle)

    /**
     * 左侧按钮
     */
    fun getLeftButton(): View = requireView().findViewById(R.id.ivLeft)

    /**
     * 初始化刷新控件
     */
    private fun initSmartRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayoutBase)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPage = 1
                    initData()
                    // The refresh indicator is closed after 1000 ms whether or not initData has
                    // finished.
                    refreshLayout.finishRefresh(1000)
                }

            })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayoutBase)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    // The page is increased before initData runs, so the loader sees the next page
                    // number.
                    mPage++
                    initData()
                    refreshLayout.finishLoadmore(1000)
                }
            })
    }

    /**
     * 初始化列表
     */
    private fun initRv() {
        // The adapter starts with no data and passes each item to convertView.
        mAdapter = object : BaseQuickAdapter<T, BaseViewHolder>(getItemRvLayoutId(), null) {
            override fun convert(helper: BaseViewHolder, item: T) {
                convertView(helper, item)
            }
        }
        //创建默认的线性LayoutManager
        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvBaseFragment).layoutManager = mLayoutManager
        //设置adapter
        requireView().findViewById<RecyclerView>(R.id.rvBaseFragment).adapter = mAdapter

        // The empty view is shown whenever the adapter holds no items.
        val emptyView = View.inflate(context, R.layout.empty_view, null)
        mAdapter.emptyView = emptyView

    }

    /**
     * 填充内容
     */
    abstract fun convertView(helper: BaseViewHolder, data: T)


    /**
     * 列表布局ID
     */
    @LayoutRes
    abstract fun getItemRvLayoutId(): Int
}
