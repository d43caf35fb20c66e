package com.quavidex.btsmart.ledshoes.utils.recording;

/**
 * 关于音频的工具类
 */

public final class AudioUtils {
    /**
     * 计算一段音频的播放时长
     *
     * @param samplesCount 采样点数量
     * @param sampleRate   音频采样率
     * @param channelCount 声道数量
     * @return 这段pcm数据的播放时长，单位毫秒
     */
    public static int calculateAudioLength(int samplesCount, int sampleRate, int channelCount) {
        // Integer division by channelCount runs first, so samples per channel are truncated; 44100
        // stereo samples at 44100 Hz give 22050 * 1000 / 44100 = 500 ms.
        return (int) (samplesCount / channelCount * 1000L / sampleRate);
    }
}
