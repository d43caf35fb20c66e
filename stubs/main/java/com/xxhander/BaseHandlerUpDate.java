// Small stand-in for the xxhander library's BaseHandlerUpDate, written for this project: a
// handler on the main thread that BaseHandlerOperate delivers a class's messages to.
package com.xxhander;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseHandlerUpDate extends Handler {
    public BaseHandlerUpDate() {
        super(Looper.getMainLooper());
    }
}
