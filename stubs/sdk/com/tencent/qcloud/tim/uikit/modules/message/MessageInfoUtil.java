// Stand-in for Tencent TUIKit, customised (not served by any registry here): builds MessageInfo objects for sending,
// and from the IMSDK messages of a conversation.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String message) {
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);
        timMessage.addElement(elem);
        return buildOutgoing(timMessage, elem, MessageInfo.MSG_TYPE_TEXT, message);
    }

    /** A custom message whose bytes are data in the platform charset (the app decodes them the same way). */
    public static MessageInfo buildCustomMessage(String data) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        timMessage.addElement(elem);
        return buildOutgoing(timMessage, elem, MessageInfo.MSG_TYPE_CUSTOM, "[\u81ea\u5b9a\u4e49\u6d88\u606f]");
    }

    public static MessageInfo TIMMessage2MessageInfo(TIMMessage timMessage) {
        if (timMessage == null || timMessage.getElementCount() == 0) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        TIMElem elem = timMessage.getElement(0);
        info.setTIMMessage(timMessage);
        info.setElement(elem);
        info.setFromUser(timMessage.getSender());
        info.setSelf(timMessage.isSelf());
        info.setMsgTime(timMessage.timestamp());
        if (elem instanceof TIMTextElem) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(((TIMTextElem) elem).getText());
        } else {
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra("[\u81ea\u5b9a\u4e49\u6d88\u606f]");
        }
        return info;
    }

    private static MessageInfo buildOutgoing(TIMMessage timMessage, TIMElem elem, int type, Object extra) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(timMessage);
        info.setElement(elem);
        info.setMsgType(type);
        info.setExtra(extra);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        return info;
    }
}
