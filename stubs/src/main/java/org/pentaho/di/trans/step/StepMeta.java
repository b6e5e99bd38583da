package org.pentaho.di.trans.step;

/** Stand-in for Kettle's StepMeta, written for this project. */
public class StepMeta {

    private final String stepID;
    private final String name;
    private final StepMetaInterface stepMetaInterface;
    private boolean draw;
    private int locationX;
    private int locationY;

    public StepMeta(String stepID, String name, StepMetaInterface stepMetaInterface) {
        this.stepID = stepID;
        this.name = name;
        this.stepMetaInterface = stepMetaInterface;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public void setLocation(int x, int y) {
        this.locationX = x;
        this.locationY = y;
    }

    public String getName() {
        return name;
    }

    public StepMetaInterface getStepMetaInterface() {
        return stepMetaInterface;
    }
}
