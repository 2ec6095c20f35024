// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

import android.util.Log;

/**
 * Runs the map's JavaScript commands in the web view that draws the map on the head unit. The
 * stand-in map draws nothing, so there is no web view: each command is logged and dropped.
 */
final class MySpinJavaScriptHandler {

    private MySpinJavaScriptHandler() {
    }

    static void webViewExecuteCommand(String command) {
        Log.d("MySpin/MySpinMap", "no map web view for " + command);
    }
}
