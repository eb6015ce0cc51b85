// Stand-in for Tencent TUIKit, customised (not served by any registry here): the voice-message player. This kit
// sends and shows no voice messages, so there is never anything to stop.
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void stopPlay() {
    }
}
