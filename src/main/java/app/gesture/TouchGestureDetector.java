/*
 * Turns a stream of MotionEvents into drag, scale and fling callbacks on a GestureListener. Each
 * event first goes to a ScaleGestureDetector for pinch scale factors, then to handleTouchEvent,
 * which follows one active pointer, reports drag deltas once movement passes the touch slop, and
 * uses a VelocityTracker to report a fling on release. The last position, dragging flag, tracker
 * and active pointer carry over between calls, so events must arrive in order from one gesture
 * stream.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * This class detects various touch gestures, including scaling, dragging,
 * and flinging.
 */
class TouchGestureDetector {

    /**
     * In pixels per second; a release slower than this on both axes ends the drag without a fling.
     */
    private final float minFlingVelocity;
    /**
     * Distance in pixels the pointer must move from its baseline before dragging starts.
     */
    private final float touchSlop;
    /**
     * Set once movement passes touchSlop and reset only on ACTION_DOWN, so it stays true after
     * release until the next gesture starts.
     */
    private boolean dragging;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Recomputed after every event from activePointerId, because pointer indices shift as pointers
     * come and go while ids stay fixed.
     */
    private int activePointerIndex = 0;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Obtained on ACTION_DOWN, then recycled and nulled on ACTION_UP or ACTION_CANCEL, so it is
     * null between gestures.
     */
    private VelocityTracker velocityTracker;
    private GestureListener listener;

    /**
     * Falls back to the first pointer's x when getX rejects the stored index.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        }
        catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        }
        catch (Exception e) {
            return ev.getY();
        }
    }

    TouchGestureDetector(Context context, GestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener onScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                // NaN or infinite factors are dropped and reported as unhandled; negative factors
                // are skipped but still reported as handled.
                if (Float.isNaN(scale) || Float.isInfinite(scale)) {
                    return false;
                }
                if (scale >= 0) {
                    TouchGestureDetector.this.listener.onScale(scale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector keep delivering onScale for this pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        scaleDetector = new ScaleGestureDetector(context, onScaleListener);
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index bits so multi-touch actions such as ACTION_POINTER_UP
        // match their cases.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // Until dragging starts, lastX and lastY stay at the down position, so the
                // distance accumulates; with touchSlop 8, a move of dx 6, dy 8 gives 10, which
                // starts the drag and reports the whole (6, 8) at once.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    // The baseline advances only while dragging, so each onDrag gives the change
                    // since the previous reported move.
                    lastX = x;
                    lastY = y;
                    // Moves before the slop is passed are not added, so they do not count toward
                    // fling velocity.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(ev);
                    lastY = getActiveY(ev);

                    // Compute velocity in pixels per second
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity();
                    final float vY = velocityTracker.getYVelocity();

                    // If the velocity reaches minFlingVelocity, perform a fling
                    final float velocity = Math.max(Math.abs(vX), Math.abs(vY));
                    if (velocity >= minFlingVelocity) {
                        // Velocities are negated, so the listener gets the direction opposite to
                        // the finger's motion.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }
                // Recycled whether or not a fling fired, including releases that never became a
                // drag.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    // Resetting the baseline to the new pointer keeps the next drag delta from
                    // jumping by the distance between the two fingers.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        int pointerId = activePointerId;
        // After up or cancel there is no active pointer, so the index is taken for pointer id 0.
        if (pointerId == MotionEvent.INVALID_POINTER_ID) {
            pointerId = 0;
        }

        activePointerIndex = ev.findPointerIndex(pointerId);

        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaling() {
        return this.scaleDetector.isInProgress();
    }

    /**
     * The scale detector sees every event first, so one move can yield both a scale and a drag. An
     * IllegalArgumentException from either step is swallowed, skipping what follows, and the event
     * is still reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
            return handleTouchEvent(ev);
        }
        catch (IllegalArgumentException e) {
            return true;
        }
    }

}
