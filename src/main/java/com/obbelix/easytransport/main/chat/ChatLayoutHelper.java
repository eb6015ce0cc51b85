/*
 * Renders custom chat messages as tappable cards and turns taps into navigation or activity
 * launches. customizeChatLayout installs a CustomMessageDraw listener on a chat layout. For each
 * message, that listener parses the custom element's bytes as JSON into a CustomMessageCargo and
 * hands it to CustomTIMUIController. The controller inflates one of two card layouts, fills its
 * text views and attaches a click handler. The click handler picks a navigation action or a start
 * call from the cargo's type string, so navigation needs the card to sit inside a view hierarchy
 * that has a NavController.
 */
package com.obbelix.easytransport.main.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

import com.google.gson.Gson;
import com.obbelix.easytransport.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import rex.ibaselibrary.activity.MapOneActivity;
import rex.ibaselibrary.activity.WebActivity;
import rex.ibaselibrary.activity.chat.CustomMessageCargo;
import rex.ibaselibrary.base.XApplication;
import rex.ibaselibrary.curr_pro_unique.common.Constants;
import rex.ibaselibrary.utils.LogUtils;

public class ChatLayoutHelper {
    private static final String TAG = ChatLayoutHelper.class.getSimpleName();
    /**
     * Used only to start the web page activity for the web-link type; the card layouts inflate
     * from the application instance instead.
     */
    private Context mContext;

    public ChatLayoutHelper(Context context) {
        this.mContext = context;
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * A null layout is ignored. The activity passed here is kept by the listener and later used to
     * start the map screen.
     */
    public void customizeChatLayout(ChatLayout chatLayout, FragmentActivity fragmentActivity) {
        if (chatLayout != null) {
            chatLayout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw(fragmentActivity));
            chatLayout.getInputLayout();
        }
    }

    /**
     * Holds no state; a new instance builds one card per drawn message.
     */
    private class CustomTIMUIController {
        void onDraw(ICustomMessageViewGroup viewGroup, final CustomMessageCargo data, final FragmentActivity activity) {
            // Only the "cargo_share_im" type gets the route card (from, to, description); every
            // other type, including a null type, gets the generic card below.
            if ("cargo_share_im".equals(data.type)) {
                // Inflated without a parent so that the view group attaches it itself through
                // addMessageContentView.
                View contentView = LayoutInflater.from(XApplication.Companion.instance()).inflate(R.layout.custom_message_cargo, null, false);
                viewGroup.addMessageContentView(contentView);
                TextView tvFrom = contentView.findViewById(com.rexpq.truck.R.id.tvFrom);
                TextView tvTo = contentView.findViewById(com.rexpq.truck.R.id.tvTo);
                TextView tvDes = contentView.findViewById(R.id.tvDes);
                tvFrom.setText(data.from);
                tvTo.setText(data.to);
                tvDes.setText(data.des);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("test", "点击跳转" + data.toString());
                        Bundle bd = new Bundle();
                        bd.putString(Constants.INSTANCE.getCARGO_ID(), data.targetId);
                        // Tapping the route card always opens the cargo detail screen, passing the
                        // cargo's targetId under the cargo ID key.
                        Navigation.findNavController(v).navigate(R.id.action_ChatOneFragment_to_sourceDetailFragment, bd);
                    }
                });
            } else {
                View contentView = LayoutInflater.from(XApplication.Companion.instance()).inflate(R.layout.custom_message_common, null, false);
                viewGroup.addMessageContentView(contentView);
                TextView tvTitle = contentView.findViewById(com.rexpq.truck.R.id.tvTitle);
                TextView tvDes = contentView.findViewById(R.id.tvDes);
                TextView tvActionTitle = contentView.findViewById(R.id.tvActionTitle);
                // Each text is set only when non-empty, so an empty field keeps the layout's own
                // text.
                if (!TextUtils.isEmpty(data.title)) {
                    tvTitle.setText(data.title);
                }
                if (!TextUtils.isEmpty(data.des)) {
                    tvDes.setText(data.des);
                }
                if (!TextUtils.isEmpty(data.action_title)) {
                    tvActionTitle.setText(data.action_title);
                }
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A card with no type does nothing on tap.
                        if (TextUtils.isEmpty(data.type)) {
                            return;
                        }
                        Bundle bd = new Bundle();
                        // Zero means no navigation. The cases that launch an activity or show a
                        // toast leave it at zero, so the navigate call at the end is skipped for
                        // them.
                        int actionId = 0;
                        switch (data.type) {
                            case "type_cargo_action_send_loacion":
                                // lng and lat arrive as strings, and the title is passed along. A
                                // missing or non-numeric value makes parseDouble throw; the
                                // exception is logged and the tap does nothing. For example, lng
                                // "116.4" and lat "39.9" start the map at those coordinates.
                                try {
                                    MapOneActivity.start(activity, Double.parseDouble(data.lng), Double.parseDouble(data.lat), data.title);
                                } catch (Exception e) {
                                    LogUtils.i("ibase", "TYPE_CARGO_ACTION_SEND_LOACION:" + e.toString());
                                }
                                break;
                            case "cargo_info_source_detail":
                                bd.putString(Constants.INSTANCE.getCARGO_ID(), data.targetId);
                                actionId = R.id.action_ChatOneFragment_to_sourceDetailFragment;
                                break;
                            case "cargo_action_auth_driver":
                                actionId = R.id.action_ChatOneFragment_to_AuthDriverLicenseFragment;
                                break;
                            case "cargo_action_auth_personal":
                                actionId = R.id.action_ChatOneFragment_to_AuthPersonalFragment;
                                break;
                            case "cargo_action_evaluate":
                                bd.putString(Constants.INSTANCE.getCARGO_ID(), data.targetId);
                                bd.putString(Constants.INSTANCE.getCARGO_NO(), "");
                                actionId = R.id.action_ChatOneFragment_to_EvaluateFragment;
                                break;
                            case "cargo_info_order_list_1":
                                // Adds index 1 and then falls through, so this type opens the
                                // order list with that index, while the plain type opens it with
                                // no index.
                                bd.putInt(Constants.INSTANCE.getINDEX(), 1);
                                // 贯穿到订单列表跳转
                            case "cargo_info_order_list":
                                actionId = R.id.action_ChatOneFragment_to_orderAllFragment;
                                break;
                            case "cargo_info_order_detail":
                                bd.putString(Constants.INSTANCE.getTRANSIT_ID(), data.targetId);
                                actionId = R.id.action_ChatOneFragment_to_orderDetailFragment;
                                break;
                            case "cargo_go_web_url":
                                // A link that is not http or https shows a toast and navigates
                                // nowhere.
                                if (isWebUrl(data.webUrl)) {
                                    WebActivity.Companion.start(mContext, data.webUrl);
                                } else {
                                    ToastUtil.toastShortMessage("链接为空或已失效");
                                }
                                break;
                        }
                        // Unknown types leave actionId at zero and so do nothing.
                        if (actionId != 0) {
                            Navigation.findNavController(v).navigate(actionId, bd);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called by the message layout for each message it draws; it keeps the activity given to
     * customizeChatLayout.
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {
        FragmentActivity mActivity;

        public CustomMessageDraw(FragmentActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onDraw(ICustomMessageViewGroup viewGroup, MessageInfo info) {
            // Messages whose element is not a custom element are skipped here.
            if (!(info.getElement() instanceof TIMCustomElem)) {
                return;
            }
            CustomMessageCargo cargo = null;
            TIMCustomElem elem = (TIMCustomElem) info.getElement();
            try {
                // The byte payload is decoded with the platform default charset and parsed as
                // JSON. Gson returns null for an empty payload, which is handled below, and a
                // malformed payload throws and is caught.
                String json = new String(elem.getData());
                Log.e(TAG, "new String(elem.getData()):" + json);
                cargo = new Gson().fromJson(json, CustomMessageCargo.class);
                if (cargo == null) {
                    Log.i("ibase", "info.getTIMMessage().getSender():" + info.getTIMMessage().getSender());
                    Log.e(TAG, "elem.getData() null :" + info.getTIMMessage().toString());
                    return;
                }
            } catch (Exception e) {
                // Any parse failure draws nothing for this message.
                Log.e(TAG, "invalid json: " + new String(elem.getData()) + " " + e.getMessage());
                return;
            }


            // Reached only with a parsed, non-null cargo.
            new CustomTIMUIController().onDraw(viewGroup, cargo, mActivity);
            Log.e(TAG, "unsupported version: " + cargo.type);
        }
    }
}
