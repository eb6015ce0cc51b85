/*
 * Shows a bottom-anchored dialog with five fixed cancellation reasons and reports the user's
 * choice through OnTextCallBack. Which five reasons appear depends on what
 * XApplication.instance().isGuest() returns when onCreate runs. onCreate builds the view, fills
 * mData and wires three buttons plus item clicks. Item clicks keep one entry flagged isChoose and
 * store it in mCancelOrderReason. The confirm button forwards that entry's reason text, the help
 * button forwards the literal "phone", and the cancel button only dismisses.
 */
package rex.ibaselibrary.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import rex.ibaselibrary.R
import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.curr_pro_unique.bean.CancelOrderReason

class CancelOrderReasonChooseDialog(context: Context, private val onTextCallBack: OnTextCallBack?) : Dialog(context, R.style.CustomDialog) {
    /**
     * Holds the entry last tapped in the list; it stays null until an item click, and the confirm
     * button checks it before reporting anything.
     */
    var mCancelOrderReason: CancelOrderReason? = null
    /**
     * Backing list for the adapter; item clicks index into it by adapter position, so its order
     * must match the rows shown.
     */
    val mData = ArrayList<CancelOrderReason>()

    /**
     * Receives either a reason string from the list or the literal "phone" from the help button.
     */
    interface OnTextCallBack {
        fun getText(text: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window may be null; when it exists the dialog spans the full width and sits at the
        // bottom with the shared dialog animation.
        val window = window
        if (window != null) {
            window.setWindowAnimations(R.style.BaseDialogAnim)
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val contentView = View.inflate(context, R.layout.dialog_list_choose_cancel_reason, null)
        val tvCancel = contentView.findViewById<View>(R.id.tvCancel)
        val tvChoose = contentView.findViewById<View>(R.id.tvChoose)
        val tvCallHelp = contentView.findViewById<View>(R.id.tvCallHelp)
        val rvList = contentView.findViewById<RecyclerView>(R.id.rvList)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        tvChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mCancelOrderReason != null) {
                    if (onTextCallBack != null) {
                        // This runs only when a reason was picked and a callback exists. Without a
                        // callback a toast is shown and the dialog is dismissed.
                        onTextCallBack.getText(mCancelOrderReason!!.reason)
                    } else {
                        ToastUtil.toastShortMessage("请选择")
                    }
                } else {
                    // Nothing picked yet: the dialog stays open for a choice.
                    ToastUtil.toastShortMessage("请选择")
                    return
                }
                dismiss()
            }
        })
        tvCallHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reports the fixed marker "phone" instead of a reason, so the receiver must tell
                // it apart from reason strings; this works even when nothing was picked.
                onTextCallBack?.getText("phone")
                dismiss()
            }
        })

        // Shows the reason and tip text, and picks the filled or empty circle from isChoose, so
        // the drawn selection follows the flags in mData.
        val adapter: BaseQuickAdapter<CancelOrderReason, BaseViewHolder> = object : BaseQuickAdapter<CancelOrderReason, BaseViewHolder>(R.layout.item_list_cancel_order, null) {
            override fun convert(helper: BaseViewHolder, data: CancelOrderReason) {
                val tvReason = helper.getView<TextView>(R.id.tvReason)
                tvReason.text = data.reason
                val tvTip = helper.getView<TextView>(R.id.tvTip)
                tvTip.text = data.tip
                if (data.isChoose) {
                    helper.getView<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.icon_circle_choose)
                } else {
                    helper.getView<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.icon_circle_unchoose)
                }
                // hide the divider below the last item
                if (helper.adapterPosition == mData.size - 1) {
                    helper.getView<View>(R.id.viewLine).visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.viewLine).visibility = View.VISIBLE
                }
            }
        }
        // Cleared first so that a second onCreate does not append another five entries.
        mData.clear()
        // Both branches add five entries, and the last entry in each has the same text.
        if (XApplication.instance().isGuest()) {
            mData.add(CancelOrderReason("司机长时间不确认订单", "建议联系司机，提醒确认订单"))
            mData.add(CancelOrderReason("运输取消，不需要运输服务了", "信息费原路退回"))
            mData.add(CancelOrderReason("与司机协商一致，友好终止订单", "信息费退回给司机"))
            mData.add(CancelOrderReason("不可抗拒因素", "信息费协商处理，客服处理"))
            mData.add(CancelOrderReason("司机原因无法完成订单", "信息费不退回"))
        } else {
            mData.add(CancelOrderReason("与货主协商一致，友好终止订单", "信息费原路退回"))
            mData.add(CancelOrderReason("货主通知运输取消，不需要运输服务了", "信息费原路退回"))
            mData.add(CancelOrderReason("货主长时间不确认订单", "建议提醒货主确认订单，以免损失费用"))
            mData.add(CancelOrderReason("不可抗拒原因", "信息费协商处理，客服处理"))
            mData.add(CancelOrderReason("司机原因无法完成订单", "信息费不退回"))
        }

        val layoutManager = LinearLayoutManager(context)
        rvList.layoutManager = layoutManager
        rvList.adapter = adapter
        val emptyView = View.inflate(context, R.layout.empty_view, null)
        adapter.setEmptyView(emptyView)
        adapter.setNewData(mData)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Clears every flag and then sets the tapped one, so only one entry is ever
                // selected; for example, tapping position 2 after position 0 leaves only mData[2]
                // flagged and stores it as the chosen reason.
                val cancelOrderReason = mData[i]
                val iterator = mData.iterator()
                while (iterator.hasNext()) {
                    val bean = iterator.next()
                    bean.isChoose = false
                }
                cancelOrderReason.isChoose = true
                mCancelOrderReason = cancelOrderReason
                // Redraws every row, because both the old and the new selection change their icon.
                adapter.notifyDataSetChanged()
            }
        }
        setContentView(contentView)
    }
}
