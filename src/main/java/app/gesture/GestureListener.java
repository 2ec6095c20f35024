/*
 * Receives drag, pinch-scale and fling events from the touch gesture detector.
 */
package app.gesture;

interface GestureListener {

    void onDrag(float dx, float dy);
    void onScale(float scaleFactor, float focusX, float focusY);
    void onFling(float startX, float startY, float velocityX, float velocityY);

}
