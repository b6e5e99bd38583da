package org.pentaho.di.trans;

import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleXMLException;
import org.pentaho.di.core.logging.StepLogTable;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.trans.step.StepMeta;

/** Stand-in for Kettle's TransMeta, written for this project. */
public class TransMeta {

    private String name;
    private List<DatabaseMeta> databases = new ArrayList<>();
    private List<StepMeta> steps = new ArrayList<>();
    private List<TransHopMeta> hops = new ArrayList<>();
    private StepLogTable stepLogTable;
    private boolean capturingStepPerformanceSnapShots;

    public TransMeta() {
    }

    public TransMeta(String filename) throws KettleXMLException {
        XMLHandler.fromXML(XMLHandler.read(filename), this);
    }

    public String getXML() {
        return XMLHandler.toXML(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addDatabase(DatabaseMeta databaseMeta) {
        databases.add(databaseMeta);
    }

    public DatabaseMeta findDatabase(String name) {
        return databases.stream().filter(d -> d.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void addStep(StepMeta stepMeta) {
        steps.add(stepMeta);
    }

    public List<StepMeta> getSteps() {
        return steps;
    }

    public void addTransHop(TransHopMeta hop) {
        hops.add(hop);
    }

    public List<TransHopMeta> getHops() {
        return hops;
    }

    public StepLogTable getStepLogTable() {
        return stepLogTable;
    }

    public void setStepLogTable(StepLogTable stepLogTable) {
        this.stepLogTable = stepLogTable;
    }

    /**
     * The flag is stored but never read, so no step performance snapshots are taken. In Kettle,
     * setting it turns snapshot capture on.
     */
    public void setCapturingStepPerformanceSnapShots(boolean capturingStepPerformanceSnapShots) {
        this.capturingStepPerformanceSnapShots = capturingStepPerformanceSnapShots;
    }
}
