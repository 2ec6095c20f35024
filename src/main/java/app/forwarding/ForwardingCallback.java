/*
 * Implements Callback by storing only the Delegate passed to its constructor.
 */
package app.forwarding;

import bridge.Callback;
import bridge.Delegate;

public class ForwardingCallback implements Callback {
  private final Delegate delegate;
  public ForwardingCallback(Delegate mapDisplayer) {
    delegate = mapDisplayer;
  }
}
