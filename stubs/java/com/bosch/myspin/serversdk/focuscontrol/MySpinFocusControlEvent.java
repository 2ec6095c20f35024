// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk.focuscontrol;

/**
 * One focus control event of the head unit: a KeyEvent-style action and key code, and the time
 * it happened in uptime milliseconds.
 */
public class MySpinFocusControlEvent {

    private final int action;
    private int keyCode;
    private final long eventTime;

    public MySpinFocusControlEvent(int action, int keyCode, long eventTime) {
        this.action = action;
        this.keyCode = keyCode;
        this.eventTime = eventTime;
    }

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public long getEventTime() {
        return eventTime;
    }
}
