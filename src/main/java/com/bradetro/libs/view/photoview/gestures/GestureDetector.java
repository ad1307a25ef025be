/*
 * Feeds touch events to a detector, which reports gestures to its listener.
 */
package com.bradetro.libs.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
