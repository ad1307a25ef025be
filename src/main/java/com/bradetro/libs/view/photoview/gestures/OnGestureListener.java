/*
 * Callbacks a gesture detector uses to report drags, flings and scale changes with focus points.
 */
package com.bradetro.libs.view.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
