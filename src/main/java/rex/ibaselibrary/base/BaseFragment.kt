/*
 * Base Fragment that caches its inflated root view and runs its setup hooks only once per
 * instance. When the view is recreated, for example after returning through Navigation, the same
 * view and state are reused instead of being rebuilt. On each start it either logs out of TIM or
 * listens for forced-offline events, depending on the "auto_login" preference, and stops listening
 * on stop. Helpers navigate up and publish values to LiveDataBus keys.
 */
package rex.ibaselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.tencent.qcloud.tim.uikit.utils.UmengUtils

import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.utils.PreferenceUtils

/**
 * Fragment的基类
 */
abstract class BaseFragment : Fragment() {
    /**
     * 是否是首页等级的UI
     */
    open fun isRootUI(): Boolean = true

    /**
     * 是否开启缓存
     */
    open val isOpenCacheUI: Boolean
        get() = true
    /**
     * Set after the first onViewCreated, so later view recreations skip initView, initViewModel
     * and initData.
     */
    private var isNavigationViewInit = false
    /**
     * The root view is kept across onDestroyView, so onCreateView can return the same instance.
     */
    var lastView: View? = null

    /** 布局ID  */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * The duration argument is accepted but not used, and a null receiver shows nothing.
     */
    fun CharSequence?.toast(duration: Int = 0) {
        if (this != null) {
            ToastUtil.toastYongMuXiangYaoDeShiMessage(this.toString())
        }
    }

    fun toast(message: CharSequence?) = message.toast()

    override fun onStart() {
        super.onStart()
        // When "auto_login" is false or unset, TIM is logged out each time the fragment starts;
        // otherwise the forced-offline listener is added.
        if (!PreferenceUtils.get("auto_login", false)) {
            AccountUtils.logoutTIM()
        } else {
            TUIKit.addIMEventListener(mIMEventListener)
        }
    }

    /**
     * Removes the listener added in onStart, so it is only active while the fragment is started.
     */
    override fun onStop() {
        super.onStop()
        TUIKit.removeIMEventListener(mIMEventListener)
    }

    override fun onResume() {
        super.onResume()
        // Umeng is told about the resume only when the fragment is visible, using the class's
        // simple name as the page name.
        if (isVisible) {
            UmengUtils.getInstance().onResume(javaClass.simpleName)
        }
    }

    /**
     * A forced-offline event from TIM logs the account out of TIM.
     */
    private val mIMEventListener: IMEventListener = object : IMEventListener() {
        override fun onForceOffline() {
            AccountUtils.logoutTIM()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (savedInstanceState != null) {
            LogUtils.log(javaClass, "检测到界面已被回收")
        }
        // The layout is inflated only once; later calls reuse the cached view.
        if (lastView == null) {
            lastView = inflater.inflate(getLayoutId(), container, false)
        }
        // A view can have only one parent, so the cached view is removed from its old container
        // before it is returned again.
        if (lastView?.parent != null) {
            (lastView!!.parent as ViewGroup).removeView(lastView)
        }
        // 缓存View，避免重叠绘制
        return lastView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super.onViewCreated and the three hooks run only the first time, in the order views,
        // ViewModel, data.
        if(!isNavigationViewInit) {
            super.onViewCreated(view, savedInstanceState)
            initView()
            initViewModel()
            initData()
            isNavigationViewInit = true
        }
    }



    /**
     * 初始化控件
     */
    abstract fun initView()

    /**
     * 初始化ViewModel
     */
    open fun initViewModel() {}

    /**
     * 加载数据
     */
    abstract fun initData()

    /**
     * 结束当前页面
     */
    fun finish() {
        findNavController().navigateUp()
    }

    /**
     * 结束当前页面
     */
    fun finishFragment() {
        findNavController().navigateUp()
    }

    /**
     * 结束当前页面
     */
    fun finish(view: View) {
        // Resolves the controller from the given view rather than from this fragment.
        Navigation.findNavController(view).navigateUp()
    }

    /**
     *  发布自定义事件
     *  @param type 事件key
     *  @param data 事件内容
     */
    fun updateEventInfo(type: String, data: Any? = "") {
        // Sets the value on the LiveData for this key, so observers of that key receive it.
        LiveDataBus.get().with(type).value = data
    }

    /**
     *  发布自定义事件
     *  @param event 事件内容
     */
    fun updateEventInfo(event: BaseEventInfo) {
        LiveDataBus.get().with(event.type).value = event.data
    }

    /**
     *  发布键盘开关事件
     *  @param data 是否开启
     */
    fun updateSoftStatus(data: Boolean) {
        // Uses the shared soft-keyboard event key, so observers of that key receive true for open
        // and false for closed.
        LiveDataBus.get().with(EventConstants.EVENT_TYPE_OPEN_SOFT).value = data
    }
}
