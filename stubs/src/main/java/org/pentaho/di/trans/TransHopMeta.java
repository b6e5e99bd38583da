package org.pentaho.di.trans;

import org.pentaho.di.trans.step.StepMeta;

/** Stand-in for Kettle's TransHopMeta, written for this project. */
public class TransHopMeta {

    /**
     * Kettle hops have an enabled flag, but these do not, so every hop counts.
     */
    private final StepMeta fromStep;
    private final StepMeta toStep;

    public TransHopMeta(StepMeta fromStep, StepMeta toStep) {
        this.fromStep = fromStep;
        this.toStep = toStep;
    }

    public StepMeta getFromStep() {
        return fromStep;
    }

    public StepMeta getToStep() {
        return toStep;
    }
}
