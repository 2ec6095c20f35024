/*
 * Operator that applies source.l with a fixed scheduler, delayError flag and prefetch to a source
 * of first-type F and second-type S values. It serves both single-type and two-type subscribers.
 */
package app.rx.operator;

import e8.f_2;
import e8.p_2;

public class ConfiguredOperator<F, S> extends OperatorBase<F, S, F, S> {

    private final p_2 scheduler;
    private final boolean delayError;
    private final int prefetch;

    public ConfiguredOperator(Q6.b_2<F, S> source, p_2 scheduler,
            boolean delayError, int prefetch) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.prefetch = prefetch;
    }

    @Override
    protected void n(la.b_2<? super F> s) {
        source.l(scheduler, delayError, prefetch).d(s);
    }

    @Override
    protected void u(R6.a_2<? super F, ? super S> s) {
        // Two-type subscribers are served by merging both value kinds into one Object flowable,
        // applying the same l call to it, and splitting them back in wrapSubscriber.
        SourceAdapter<F, S> adapter = new SourceAdapter<F, S>(this.source);
        f_2<Object> flowable = adapter.l(this.scheduler, this.delayError, this.prefetch);
        SourceAdapter.wrapSubscriber(flowable, s);
    }

}
