// Stand-in for Xiaomi MiPush SDK (vendor jar, not served by any registry here): the broadcast receiver base class
// the app extends. onReceive hands a command result or a message carried in the broadcast to the overridable
// callbacks. The app's subclass must be declared in the manifest for the actions below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    /** Intent extra holding a MiPushCommandMessage. */
    public static final String EXTRA_COMMAND = "key_command";
    /** Intent extra holding a MiPushMessage. */
    public static final String EXTRA_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            if (command instanceof MiPushCommandMessage) {
                MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
                onCommandResult(context, commandMessage);
                if (MiPushClient.COMMAND_REGISTER.equals(commandMessage.getCommand())) {
                    onReceiveRegisterResult(context, commandMessage);
                }
            } else if (message instanceof MiPushMessage) {
                MiPushMessage pushMessage = (MiPushMessage) message;
                if (pushMessage.getPassThrough() == 1) {
                    onReceivePassThroughMessage(context, pushMessage);
                } else {
                    onNotificationMessageClicked(context, pushMessage);
                }
            }
        } else if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction()) && message instanceof MiPushMessage) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
