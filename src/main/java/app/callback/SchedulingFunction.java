/*
 * Raw ResultFunction that also exposes an ea.b_2 through getRunner.
 */
package app.callback;

public interface SchedulingFunction extends ResultFunction {
    ea.b_2 getRunner();
}
