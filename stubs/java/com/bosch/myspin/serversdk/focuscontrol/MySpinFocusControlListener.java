// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk.focuscontrol;

/**
 * Receives the focus control events (knob turns and button presses) of the head unit.
 */
public interface MySpinFocusControlListener {

    void onFocusControlEvent(MySpinFocusControlEvent event);
}
