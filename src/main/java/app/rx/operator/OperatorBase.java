/*
 * Base that keeps the source operator subclasses read from.
 */
package app.rx.operator;

abstract class OperatorBase<FU, SU, F, S> extends Q6.b_2<F, S> {

    final Q6.b_2<FU, SU> source;

    OperatorBase(Q6.b_2<FU, SU> source) {
        this.source = source;
    }

}
