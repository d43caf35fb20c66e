package com.quavidex.btsmart.ledshoes.utils.recording;

/**
 * 音频数据接收器
 */
public interface AudioDataReceivedListener {
    /**
     * 音频采样数据回调
     *
     * @param audioData 音频采样数据
     */
    void onAudioDataReceived(short[] audioData);
}
