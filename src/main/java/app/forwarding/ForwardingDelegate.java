/*
 * Implements Delegate by storing only the Callback passed to its constructor.
 */
package app.forwarding;

import bridge.Callback;
import bridge.Delegate;

public class ForwardingDelegate implements Delegate {

  private final Callback callback;

  public ForwardingDelegate(Callback callback) {
    this.callback = callback;
  }
}
