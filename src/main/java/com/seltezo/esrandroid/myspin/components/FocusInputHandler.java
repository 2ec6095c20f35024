package com.seltezo.esrandroid.myspin.components;

import android.os.Handler;
import android.os.Looper;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * Handling the custom Focus Control module.
 */
public class FocusInputHandler {
    /**
     * Up time of the last pair scheduled by postDelayedEvents, shared by every window. Because it
     * starts at -1, the first event is pushed back only if its time is below 49.
     */
    private static long lastEventTime = -1;
    /**
     * Delayed halves run on the main thread, where view and window calls have to be made.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Handles a custom <code>MySpinFocusControlEvent</code> while an <code>EditText</code> is focused.
     *
     * @param event focuscontrol event to handle
     * @param window window which is currently visible, opened by the {@link android.app.Activity}/
     * {@link android.app.AlertDialog}
     * @param ev focused <code>EditText</code>
     * @return <code>true</code> in case the <code>event</code> was handled successfully, otherwise <code>false</code>
     */
    private static boolean handleEditTextKey(final MySpinFocusControlEvent event, final Window window, EditText ev) {
        // Codes 1000/1002 are rewritten to D-pad left and 1001/1003 to D-pad right, which moves
        // the caret. At either end of the text this returns false, so the caller moves focus out
        // of the field using the original code.
        switch (event.getKeyCode()) {
            case 1000:
            case 1002:
                if (ev.getSelectionStart() > 0) {
                    // change key code in event
                    event.setKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
                } else {
                    return false;
                }
                break;

            case 1001:
            case 1003:
                if (ev.getSelectionStart() < ev.getText().length()) {
                    // change key code in event
                    event.setKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
                } else {
                    return false;
                }
                break;

            // Any other custom code is reported as handled, so no focus move follows.
            default: return true;
        }

        // prepare a KeyEvent to dispatch to system
        KeyEvent down = new KeyEvent(0, event.getEventTime(),
                event.getAction(), event.getKeyCode(), 0);

        return dispatchKeyEvent2(down, window);
    }

    /**
     * Handles a custom <code>MySpinFocusControlEvent</code> while a <code>GridView</code> is focused.
     *
     * @param event focuscontrol event to handle
     * @param window window which is currently visible, opened by the {@link android.app.Activity}/
     * {@link android.app.AlertDialog}
     * @param gridView focused <code>GridView</code>
     * @return <code>true</code> in case the <code>event</code> was handled successfully, otherwise <code>false</code>
     */
    private static boolean handleGridViewKey(MySpinFocusControlEvent event, Window window, GridView gridView) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int currentPosition = gridView.getSelectedItemPosition();
            int count = gridView.getCount();

            // Inside the grid the selection moves one item at a time. At the first or last item
            // the code is rewritten to D-pad up or down and false is returned, so moveFocus leaves
            // the grid in that direction. Example: with 6 items at position 5, code 1001 becomes
            // DPAD_DOWN.
            switch (event.getKeyCode()) {
                case 1000:
                case 1002:
                    if (currentPosition > 0) {
                        gridView.setSelection(currentPosition - 1);
                        return true;
                    } else {
                        // change key code in event
                        event.setKeyCode(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    break;

                case 1001:
                case 1003:
                    if (currentPosition < count - 1) {
                        gridView.setSelection(currentPosition + 1);
                        return true;
                    } else {
                        // change key code in event
                        event.setKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    break;

                default: return true;
            }
        }

        return false;
    }

    /**
     * Handles a custom <code>MySpinFocusControlEvent</code> while a <code>ListView</code> is focused.
     *
     * @param event focuscontrol event to handle
     * @param window window which is currently visible, opened by the {@link android.app.Activity}/
     * {@link android.app.AlertDialog}
     * @param listView focused <code>ListView</code>
     * @return <code>true</code> in case the <code>event</code> was handled successfully, otherwise <code>false</code>
     */
    private static boolean handleListViewKey(MySpinFocusControlEvent event, Window window, ListView listView) {
        // The rewritten code stays in the event. If the window does not consume the dispatched
        // key, moveFocus reads DPAD_UP or DPAD_DOWN and moves focus up or down.
        switch (event.getKeyCode()) {
            case 1000:
            case 1002:
                // change key code in event
                event.setKeyCode(KeyEvent.KEYCODE_DPAD_UP);
            break;

            case 1001:
            case 1003:
                // change key code in event
                event.setKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                break;

            default: return true;
        }

        // prepare a KeyEvent to dispatch to system
        KeyEvent down = new KeyEvent(0, event.getEventTime(),
                event.getAction(), event.getKeyCode(), 0);

        return dispatchKeyEvent2(down, window);
    }

    /**
     * Handles a custom <code>MySpinFocusControlEvent</code> while a <code>ScrollView</code> is focused.
     *
     * @param event focuscontrol event to handle
     * @param window window which is currently visible, opened by the {@link android.app.Activity}/
     * {@link android.app.AlertDialog}
     * @param scrollView focused <code>ScrollView</code>
     * @return <code>true</code> in case the <code>event</code> was handled successfully, otherwise <code>false</code>
     */
    private static boolean handleScrollViewKey(MySpinFocusControlEvent event, Window window, ScrollView scrollView) {
        switch (event.getKeyCode()) {
            case 1000:
            case 1002:
                // change key code in event
                event.setKeyCode(KeyEvent.KEYCODE_DPAD_UP);
                break;

            case 1001:
            case 1003:
                // change key code in event
                event.setKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                break;

            default: return true;
        }

        // prepare a KeyEvent to dispatch to system
        KeyEvent down = new KeyEvent(0, event.getEventTime(),
                event.getAction(), event.getKeyCode(), 0);

        return dispatchKeyEvent2(down, window);
    }

    /**
     * Dispatching through the decor view sends the key down the view tree to the focused view.
     */
    private static boolean dispatchKeyEvent2(KeyEvent event, Window window) {
        return window.getDecorView().dispatchKeyEvent(event);
    }

    /**
     * Handles a custom focus control event according to the type of the focused view
     * ({@link EditText}, {@link ListView}, {@link GridView} or {@link ScrollView}).
     *
     * @return <code>true</code> in case the <code>event</code> was handled successfully, otherwise <code>false</code>
     */
    private static boolean handleViewKey(final MySpinFocusControlEvent event, final Window window, View view) {

        // A null focus or any other view type returns false, so the caller falls back to moving
        // focus.
        if (view != null) {
            if (view instanceof EditText) {
                return handleEditTextKey(event, window, (EditText) view);
            } else if (view instanceof ListView) {
                return handleListViewKey(event, window, (ListView) view);
            } else if (view instanceof GridView) {
                return handleGridViewKey(event, window, (GridView) view);
            } else if (view instanceof ScrollView) {
                return handleScrollViewKey(event, window, (ScrollView) view);
            }
        }
        return false;
    }

    private static boolean handleKeyEvent(final MySpinFocusControlEvent event, final Window window) {
        // Native key event simply dispatch it
        if (event.getKeyCode() < 1000) {
            // Down time and repeat count are both 0, and only the event time is taken from the SDK
            // event.
            KeyEvent down = new KeyEvent(0, event.getEventTime(),
                    event.getAction(), event.getKeyCode(), 0);

            return dispatchKeyEvent2(down, window);
        }
        // SDK custom key event, need special handling
        else {
            View currentFocus = window.getCurrentFocus();

            return handleViewKey(event, window, currentFocus);
        }
    }

    private static void requestLocalFocus(Window window) {
        if (window.getDecorView().isInTouchMode()) {
            // now explicitly enable the app focus handling
            window.setLocalFocus(true, false);
        }
    }

    private static boolean moveFocus(final MySpinFocusControlEvent event, final Window window) {
        // no need to move focus on up event
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // -1 marks an unmapped key. Every View.FOCUS_ constant is positive, so the check below
            // skips keys that have no direction.
            int keyCode = -1;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyCode = View.FOCUS_LEFT;
                    break;

                case 1000:
                case 1002:
                    keyCode = View.FOCUS_BACKWARD;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyCode = View.FOCUS_RIGHT;
                    break;

                case 1001:
                case 1003:
                    keyCode = View.FOCUS_FORWARD;
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    keyCode = View.FOCUS_UP;
                break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyCode = View.FOCUS_DOWN;
                    break;

                default:
                    break;
            }

            if (keyCode > 0) {
                // search for the next possible focusable view
                FocusFinder finder = FocusFinder.getInstance();
                // The search starts from the current focus, which may be null.
                View newFocusableWidget = finder.findNextFocus(
                        (ViewGroup) window.getDecorView().getRootView(),
                        window.getCurrentFocus(), keyCode);

                // if a focusable widget is found, request its focus
                if (newFocusableWidget != null) {
                    new StringBuilder()
                            .append("FocusInputHandler/findNextFocus, Request focus for next focusable view ")
                            .append(newFocusableWidget);
                    return newFocusableWidget.requestFocus();
                }
            }
        }

        return false;
    }

    // Splits the event into a delayed down/up pair, at least 50 ms after the previous pair
    private static synchronized boolean postDelayedEvents(final MySpinFocusControlEvent event, final Window window) {
        // Only action 1011 is split. The posted halves carry ACTION_DOWN and ACTION_UP, so they
        // pass through here without being split again. Being synchronized keeps the read and
        // update of lastEventTime together.
        if (event.getAction() != 1011) {
            return false;
        }

        long actualDelay = 0;
        long actualTime = event.getEventTime();

        // Example: the previous pair ended at 1200 and this event is stamped 1230. Since 30 < 50,
        // the down is stamped 1250 and posted 20 ms from now, the up is stamped 1450 and posted
        // after 220 ms, and lastEventTime becomes 1450.
        if (actualTime - lastEventTime < 50) {
            actualTime = lastEventTime + 50;
            actualDelay = actualTime - event.getEventTime();
        }

        // Gap between down and up. lastEventTime is set to the up time, so the next event is
        // measured from the end of this pair.
        final long DELAY = 200;

        final MySpinFocusControlEvent downEvent = new MySpinFocusControlEvent(KeyEvent.ACTION_DOWN, event.getKeyCode(), actualTime);
        final MySpinFocusControlEvent upEvent = new MySpinFocusControlEvent(KeyEvent.ACTION_UP, event.getKeyCode(), actualTime + DELAY);
        lastEventTime = actualTime + DELAY;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dispatch delayed key down event
                handleFocusControlEvent(downEvent, window);
            }
        }, actualDelay);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dispatch delayed key up event
                handleFocusControlEvent(upEvent, window);
            }
        }, actualDelay + DELAY);
        return true;
    }

    /**
     * Handles a <code>MySpinFocusControlEvent</code> differently based on the focused view
     * within the current Activity/AlertDialog.
     *
     * @param event focuscontrol event to handle
     * @param window window which is currently visible
     */
    public static void handleFocusControlEvent(final MySpinFocusControlEvent event, final Window window) {
        new StringBuilder().append("FocusInputHandler/handleFocusControlEvent: ").append(event);

        // A split event stops here, and its two halves come back through this method later.
        if (postDelayedEvents(event, window)) {
            return;
        }

        // Order matters here. The key is first offered to the window or the focused view's
        // handler, and focus moves only if nothing consumed it. Handlers may rewrite the key code,
        // and moveFocus then reads the rewritten code.
        if (handleKeyEvent(event, window)) {
            return;
        }

        // no need to move focus on up event
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return;
        }

        // setLocalFocus(true, false) gives the window key focus outside touch mode, which the
        // requestFocus call in moveFocus relies on.
        requestLocalFocus(window);

        moveFocus(event, window);
    }

    public static boolean isBackKeyUp(MySpinFocusControlEvent event) {
        // True only for the release of the back key, not for the press.
        return event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }
}
