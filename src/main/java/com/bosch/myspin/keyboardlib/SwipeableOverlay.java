package com.bosch.myspin.keyboardlib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.utils.Logger;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

/**
 * Containing layout for the mySpin lock screen. It provides views for an optional icon and message,
 * handles the swipe gestures for unlocking or swiping back to the lock and the related animations.
 */
class SwipeableOverlay extends RelativeLayout {

    /**
     * Package-private so SwipeTouchListener can tag its log lines with the same component.
     */
    static final Logger.LogComponent logComponent = Logger.LogComponent.UI;
    /**
     * Context of the overlay
     */
    @NonNull
    private final Context context;
    /**
     * The lock view in the center of the overlay
     */
    @NonNull
    private final LockView lockView;
    /**
     * The container layout which combines the lock view and the textual message and/or the icon view.
     */
    @NonNull
    private final RelativeLayout container;
    /**
     * The optional icon view created from the screen configuration.
     */
    @Nullable
    View iconView;
    /**
     * The text view showing the optional message from the screen configuration.
     */
    @Nullable
    private TextView messageView;
    /**
     * Pixel size of the icon (45dp)
     */
    private final int iconSize;
    /**
     * The larger screen dimension in pixels.
     */
    final int screenSize;
    /**
     * Listener to indicate that the swiping is started and it's state changes to finished.
     */
    SwipeListener listener;
    /**
     * Set when a touch went down, cleared when swiping back to the locked mode.
     */
    volatile boolean swiping;
    /**
     * OnGestureListener implementation
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // Called for every new touch. Both branches set swiping and keep the down event, so a
        // running swipe-back animation is cancelled on its next frame and the event is replayed.
        // The listener must be a LockScreenController, otherwise the cast throws.
        @Override
        public boolean onDown(MotionEvent e) {
            // iconView is non-null here, because the gesture detector is installed only after
            // configure has created it.
            if (isInsideView(SwipeableOverlay.this, iconView, (int) e.getRawX(), (int) e.getRawY())) {
                ((LockScreenController) listener).onFocusLost();
                swiping = true;
                pendingEvent = MotionEvent.obtain(e);
                return true;
            }
            ((LockScreenController) listener).onHideRequested();
            swiping = true;
            pendingEvent = MotionEvent.obtain(e);
            // Returning false reports a down event outside the icon area as not consumed to the
            // touch listener.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        // Follows the finger along the swipe axis of the current rotation. The differences are
        // start minus current position, and min/max clamp the scroll so the content only moves in
        // the unlock direction. For ROTATION_0 a drag 200 px upward gives scrollY 200, and a
        // downward drag gives 0.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int rotation = display.getRotation();
            float xDifference = e1.getRawX() - e2.getRawX();
            float yDifference = e1.getRawY() - e2.getRawY();
            switch (rotation) {
                case Surface.ROTATION_270:
                    setScrollX((int) min(xDifference, 0));
                    break;
                case Surface.ROTATION_180:
                    setScrollY((int) min(yDifference, 0));
                    break;
                case Surface.ROTATION_90:
                    setScrollX((int) max(xDifference, 0));
                    break;
                case Surface.ROTATION_0:
                    setScrollY((int) max(yDifference, 0));
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int rotation = display.getRotation();
            float velocity, pixelsDragged;
            switch (rotation) {
                case Surface.ROTATION_270:
                    pixelsDragged = min(0, e1.getRawX() - e2.getRawX());
                    velocity = Math.abs(velocityX);
                    break;
                case Surface.ROTATION_180:
                    pixelsDragged = min(0, e1.getRawY() - e2.getRawY());
                    velocity = Math.abs(velocityY);
                    break;
                case Surface.ROTATION_90:
                    pixelsDragged = min(0, e2.getRawX() - e1.getRawX());
                    velocity = Math.abs(velocityX);
                    break;
                case Surface.ROTATION_0:
                    pixelsDragged = min(0, e2.getRawY() - e1.getRawY());
                    velocity = Math.abs(velocityY);
                    break;
                // An unknown rotation yields zero drag, which always fails the check below.
                default:
                    pixelsDragged = 0;
                    velocity = 0;
            }
            // Unlocks only if the drag points in the unlock direction (negative), the speed
            // exceeds 3000 px/s and the drag is longer than 20 % of the larger screen side. With
            // screenSize 1920 the finger has to travel more than 384 px. Returning false leaves
            // the decision to SwipeTouchListener on release.
            if (pixelsDragged >= 0 || velocity <= 3000 || Math.abs(pixelsDragged) <= screenSize * 0.2) {
                return false;
            }
            swipeAwayAndUnlock(SwipeableOverlay.this, velocity);
            return true;
        }
    };
    /**
     * Default display of the window manager
     */
    final Display display;
    /**
     * The last touch-down event, replayed when a running swipe-back animation gets interrupted.
     */
    MotionEvent pendingEvent;

    /**
     * Constructor of the class which builds the layout (lock view inside the container).
     * @param context Context of the overlay
     */
    SwipeableOverlay(@NonNull final Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 45 dp in pixels; at density 3.0 this is 135 px.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, metrics);
        // The larger side is used so the value stays the same when the display rotates.
        screenSize = Math.max(metrics.heightPixels, metrics.widthPixels);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container = new RelativeLayout(context);
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(Color.BLACK);
        lockView = new LockView(context);
        RelativeLayout.LayoutParams lockViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lockViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lockView.setLayoutParams(lockViewParams);
        container.addView(lockView);
        addView(container);
    }

    /**
     * Perform of intro animation like fade in for message and/or icon
     */
    void fadeIn() {
        if (iconView != null && messageView != null) {
            // Runs only when both icon and message exist, matching the condition in configure. One
            // animation instance drives both views, and fill-after keeps them fully opaque once
            // the 1.5 s have passed.
            Animation intro = new AlphaAnimation(0.0f, 1.0f);
            intro.setDuration(1500);
            intro.setFillAfter(true);
            iconView.startAnimation(intro);
            messageView.startAnimation(intro);
        }
        lockView.fadeIn();
    }

    /**
     * Resumes the lock view
     */
    void resumeLock() {
        lockView.resume();
    }

    /**
     * Pauses the lock view
     */
    void pauseLock() {
        lockView.pause();
    }

    /**
     * Animates the overlay back to the locked position
     */
    void swipeBackToLockedMode() {
        Logger.logDebug(logComponent, "SwipeableOverlay/swipeBackToLockedMode");
        // Must be cleared before the animator starts, because SwipeAnimatorListener cancels the
        // animation on any frame where this flag is set.
        swiping = false;
        int rotation = display.getRotation();
        ValueAnimator swipeBackAnimator = null;
        switch (rotation) {
            case Surface.ROTATION_270:
                swipeBackAnimator = ObjectAnimator.ofInt(SwipeableOverlay.this, "scrollX", 0);
                // ROTATION_270 and ROTATION_180 scroll into negative values, so the sign is
                // flipped to pass a positive remaining distance.
                swipeBackAnimator.setDuration(computeSwipeDuration(-getScrollX(), false, 0));
                swipeBackAnimator.addUpdateListener(new SwipeAnimatorListener(SwipeableOverlay.this,
                        SwipeAxis.X));
                break;
            case Surface.ROTATION_180:
                swipeBackAnimator = ObjectAnimator.ofInt(SwipeableOverlay.this, "scrollY", 0);
                swipeBackAnimator.setDuration(computeSwipeDuration(-getScrollY(), false, 0));
                swipeBackAnimator.addUpdateListener(new SwipeAnimatorListener(SwipeableOverlay.this,
                        SwipeAxis.Y));
                break;
            case Surface.ROTATION_90:
                swipeBackAnimator = ObjectAnimator.ofInt(SwipeableOverlay.this, "scrollX", 0);
                swipeBackAnimator.setDuration(computeSwipeDuration(getScrollX(), false, 0));
                swipeBackAnimator.addUpdateListener(new SwipeAnimatorListener(SwipeableOverlay.this,
                        SwipeAxis.X));
                break;
            case Surface.ROTATION_0:
                swipeBackAnimator = ObjectAnimator.ofInt(SwipeableOverlay.this, "scrollY", 0);
                swipeBackAnimator.setDuration(computeSwipeDuration(getScrollY(), false, 0));
                swipeBackAnimator.addUpdateListener(new SwipeAnimatorListener(SwipeableOverlay.this,
                        SwipeAxis.Y));
        }
        // An unrecognised rotation creates no animator, so the overlay stays where it is and no
        // end listener fires.
        if (swipeBackAnimator == null) {
            return;
        }
        swipeBackAnimator.addListener(new SwipeEndListener(SwipeableOverlay.this,
                OverlayState.SWIPED_BACK, listener));
        swipeBackAnimator.start();
    }

    /**
     * Steps to update views based on changed screen orientation
     */
    void updateOrientation() {
        Logger.logDebug(logComponent, "SwipeableOverlay/updateOrientation");
        updateViewsRotation();
        updateViewsTranslation();
    }

    /**
     * Updating rotation properties of layouts (lock, text and/or icon views)
     */
    private void updateViewsRotation() {
        Logger.logDebug(logComponent, "SwipeableOverlay/updateViewsRotation");
        // iconView and messageView are null until configure adds them; applyRotation skips nulls.
        final View[] views = {lockView, iconView, messageView};
        int displayRotation = display.getRotation();
        Logger.logDebug(logComponent, "SwipeableOverlay/display rotation [displayRotation=" + displayRotation + "]");
        // Each view is turned by the negative of the display rotation, so 270° becomes 90° and 90°
        // becomes -90°.
        switch (displayRotation) {
            case Surface.ROTATION_270:
                applyRotation(90.f, views);
                break;
            case Surface.ROTATION_180:
                applyRotation(180.f, views);
                break;
            case Surface.ROTATION_90:
                applyRotation(-90.f, views);
                break;
            case Surface.ROTATION_0:
                applyRotation(0.f, views);

        }
    }

    /**
     * Updating translation properties (x,y) of layouts (text and/or icon views)
     */
    private void updateViewsTranslation() {
        int displayRotation = display.getRotation();
        Logger.logDebug(logComponent, "SwipeableOverlay/display rotation [displayRotation=" + displayRotation + "]");
        // Icon and message are centred in the container and pushed toward the edge on the swipe
        // axis. With screenSize 1920 and iconSize 135 the icon ends 960 - 202.5 = 757.5 px and the
        // message 960 - 67.5 = 892.5 px from the centre, so the message sits one icon size nearer
        // the edge.
        if (iconView != null) {
            switch (displayRotation) {
                case Surface.ROTATION_270:
                    iconView.setTranslationX(-0.5f * screenSize + 1.5f * iconSize);
                    iconView.setTranslationY(0);
                    break;
                case Surface.ROTATION_180:
                    iconView.setTranslationY(-0.5f * screenSize + 1.5f * iconSize);
                    iconView.setTranslationX(0);
                    break;
                case Surface.ROTATION_90:
                    iconView.setTranslationX(0.5f * screenSize - 1.5f * iconSize);
                    iconView.setTranslationY(0);
                    break;
                case Surface.ROTATION_0:
                    iconView.setTranslationY(0.5f * screenSize - 1.5f * iconSize);
                    iconView.setTranslationX(0);
            }
        }
        if (messageView != null) {
            switch (displayRotation) {
                case Surface.ROTATION_270:
                    messageView.setTranslationX(-0.5f * screenSize + 0.5f * iconSize);
                    messageView.setTranslationY(0);
                    break;
                case Surface.ROTATION_180:
                    messageView.setTranslationY(-0.5f * screenSize + 0.5f * iconSize);
                    messageView.setTranslationX(0);
                    break;
                case Surface.ROTATION_90:
                    messageView.setTranslationX(0.5f * screenSize - 0.5f * iconSize);
                    messageView.setTranslationY(0);
                    break;
                case Surface.ROTATION_0:
                    messageView.setTranslationY(0.5f * screenSize - 0.5f * iconSize);
                    messageView.setTranslationX(0);
            }
        }
    }

    /**
     * Core method for apply transformations to passed views.
     *
     * @param rotation Factor to apply to view/animation.
     * @param views    List of views to which their properties will be applied .
     */
    private void applyRotation(float rotation, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setRotation(rotation);
            }
        }
    }

    /**
     * Configures the overlay.
     *
     * @param configuration configuration of the connected screen
     * @param playerName    name of player
     * @param listener      listener of swiping
     * @param typeface      typeface of the texts
     */
    void configure(@NonNull ConnectedScreenConfiguration configuration,
                   @Nullable String playerName, @NonNull SwipeListener listener, @NonNull Typeface typeface) {
        this.listener = listener;
        lockView.configure(configuration, playerName, typeface);
        // Icon, message and touch handling are created only when swipe-to-unlock is enabled and
        // both an icon factory and a message text are given. Otherwise the overlay gets no touch
        // listener and cannot be swiped.
        if (configuration.isSwipeToUnlockEnabled()) {
            if (configuration.getIconViewFactory() != null && configuration.getMessageText() != null) {
                RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Added after the lock view, so icon and message draw above it.
                iconView = configuration.getIconViewFactory().apply(context.getApplicationContext(), container);
                iconView.setLayoutParams(iconLayoutParams);
                container.addView(iconView);

                RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, iconSize);
                messageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                messageView = new TextView(context);
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                messageView.setGravity(Gravity.CENTER);
                messageView.setLayoutParams(messageLayoutParams);
                messageView.setTextColor(Color.WHITE);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                messageView.setTypeface(typeface);
                messageView.setText(configuration.getMessageText());
                container.addView(messageView);
                // The touch listener is installed last, so no gesture callback runs before
                // iconView and listener are set.
                GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
                setOnTouchListener(new SwipeTouchListener(SwipeableOverlay.this, gestureDetector));
            }
        }
    }

    /**
     * Swipe away animation & method to unlock the Lock screen
     * @param swipeableOverlay the instance of swipeable lock overlay
     * @param velocity fling velocity, or 0 if none should be taken into account
     */
    static void swipeAwayAndUnlock(SwipeableOverlay swipeableOverlay, float velocity) {
        Logger.logDebug(logComponent, "SwipeableOverlay/swipeAwayAndUnlock");
        // Removing the touch listener first stops further gestures during the finish animation. No
        // SwipeAnimatorListener is attached here, so a new touch cannot interrupt the unlock.
        swipeableOverlay.setOnTouchListener(null);
        int rotation = swipeableOverlay.display.getRotation();
        ValueAnimator finishAnimator = null;
        switch (rotation) {
            case Surface.ROTATION_270:
                // Targets one full larger screen side, negative for ROTATION_270 and ROTATION_180,
                // so the content leaves the screen entirely.
                finishAnimator = ObjectAnimator.ofInt(swipeableOverlay, "scrollX", -swipeableOverlay.screenSize);
                finishAnimator.setDuration(swipeableOverlay.computeSwipeDuration(-swipeableOverlay.getScrollX(), true, velocity));
                break;
            case Surface.ROTATION_180:
                finishAnimator = ObjectAnimator.ofInt(swipeableOverlay, "scrollY", -swipeableOverlay.screenSize);
                finishAnimator.setDuration(swipeableOverlay.computeSwipeDuration(-swipeableOverlay.getScrollY(), true, velocity));
                break;
            case Surface.ROTATION_90:
                finishAnimator = ObjectAnimator.ofInt(swipeableOverlay, "scrollX", swipeableOverlay.screenSize);
                finishAnimator.setDuration(swipeableOverlay.computeSwipeDuration(swipeableOverlay.getScrollX(), true, velocity));
                break;
            case Surface.ROTATION_0:
                finishAnimator = ObjectAnimator.ofInt(swipeableOverlay, "scrollY", swipeableOverlay.screenSize);
                finishAnimator.setDuration(swipeableOverlay.computeSwipeDuration(swipeableOverlay.getScrollY(), true, velocity));
        }
        if (finishAnimator != null) {
            finishAnimator.addListener(new SwipeEndListener(swipeableOverlay,
                    OverlayState.SWIPED_AWAY, swipeableOverlay.listener));
            finishAnimator.start();
        }
    }

    /**
     * Sets the lock text of the lock view
     * @param lockStringText the text to show
     */
    void setLockText(@Nullable String lockStringText) {
        lockView.setLockText(lockStringText);
    }

    /**
     * Simply perform fade out for icon, message (text) and/or lock view.
     * @param immediateEffect Event for immediate fadeout (without standard fadeout interval)
     */
    void fadeOut(boolean immediateEffect) {
        if (iconView != null && messageView != null) {
            Animation outro = new AlphaAnimation(1.0f, 0.0f);
            // A duration of 0 applies the transparent end state at once.
            outro.setDuration(immediateEffect ? 0 : 1500);
            outro.setFillAfter(true);
            iconView.startAnimation(outro);
            messageView.startAnimation(outro);
        }
        lockView.fadeOut();
    }

    /**
     * Compute the duration of the swiping with regard to the initial velocity for animation tail.
     *
     * @param distanceLeft amount of pixels to cover till the target is reached
     * @param finish if true the animation will be snapped towards finish, towards start otherwise
     * @param velocity initial velocity of the touch event or 0 if no initial velocity should be
     *           taken into account
     * @return the computed animation duration
     */
    private int computeSwipeDuration(final int distanceLeft, final boolean finish, final float velocity) {
        double numerator;
        // The slope is 1/72 ms per px/s. 3000 px/s, the lowest speed onFling lets through, gives
        // 258 ms, and 7200 px/s gives 200 ms.
        if (finish && velocity > 0) {
            // calculate linear with regard to the incoming velocity, the faster the swipe is finished,
            // the faster the calculated duration gets, 18000px/s and more velocity will result in 50 ms duration,
            // lower values will get longer, up to 300 ms
            numerator = max(-0.013888889f * (double) velocity + 300d, 50d);
            numerator = min(numerator, 300d);
        } else {
            // Without velocity the duration is sqrt(d)·(3 - 2d)·300 ms, where d is the fraction of
            // the larger screen side still to cover. In the finish case the distance passed in is
            // the progress already made, hence 1 - d. The curve peaks at d = 0.5 with about 424
            // ms; d = 1 gives 300 ms and d = 0 gives 0. Releasing at 60 % to unlock leaves d = 0.4
            // and about 417 ms.
            double normalizedDistance = ((double) distanceLeft) / screenSize;
            if (finish) {
                normalizedDistance = 1f - normalizedDistance;
            }
            numerator = sqrt(normalizedDistance) * (3f - 2f * normalizedDistance) * 300f;
        }
        // A negative distance makes sqrt return NaN, which the int cast turns into 0.
        return (int) numerator;
    }

    /**
     * Possible axes states
     */
    enum SwipeAxis {
        X,
        Y
    }

    /**
     * Possible overlay states
     */
    enum OverlayState {
        TOUCHED_DOWN,
        SWIPED_AWAY,
        SWIPED_BACK
    }

    /**
     * Returns true if the coordinates (x,y) are within the enlarged hit area of view <b>view</b>.
     *
     * @param swipeableOverlay the instance of {@link SwipeableOverlay}
     * @param view the view of interest
     * @param x the x coordinate relative to root screen to check
     * @param y the y coordinate relative to root screen to check
     * @return true if the given point is within view
     */
    static boolean isInsideView(SwipeableOverlay swipeableOverlay, View view,
                                       int x, int y) {
        // Precondition: view is non-null and has a parent, otherwise this throws.
        View parentView = ((View) view.getParent());
        int[] swipeableOverlayLocation = new int[2];
        Rect viewRect = new Rect();
        view.getHitRect(viewRect);
        // The hit area grows by 150 px on the left, right and top but only 45 px at the bottom.
        // These margins are raw pixels and are not scaled by density.
        viewRect.left -= 150;
        viewRect.right += 150;
        viewRect.top -= 150;
        viewRect.bottom += 45f;
        // getHitRect gives parent coordinates including the view's translation. Adding the
        // parent's screen position makes them comparable with getRawX/getRawY. Because the
        // container scrolls with the overlay, the area follows a dragged icon.
        parentView.getLocationOnScreen(swipeableOverlayLocation);
        viewRect.offset(swipeableOverlayLocation[0], swipeableOverlayLocation[1]);
        return viewRect.contains(x, y);
    }

    /**
     * Customized listener interface
     */
    interface SwipeListener {
    }
}
