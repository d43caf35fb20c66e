package com.quavidex.stubs.media;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * A stand-in for the phone's audio-effect layer: Robolectric's Visualizer shadow plus the capture
 * size range and rate the native code gives on a device (Robolectric leaves them null and 0).
 */
@Implements(Visualizer.class)
public class StandInVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
