package org.pentaho.di.trans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pentaho.di.core.database.Database;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.logging.KettleLogStore;
import org.pentaho.di.core.logging.LogLevel;
import org.pentaho.di.core.logging.StepLogTable;
import org.pentaho.di.trans.step.StepMeta;

/** Stand-in for Kettle's Trans, written for this project: runs each step once, after the steps that hop into it, on one thread. */
public class Trans {

    private final TransMeta transMeta;
    private String logChannelId = UUID.randomUUID().toString();
    private LogLevel logLevel = LogLevel.BASIC;
    private boolean monitored;
    private boolean initializing;
    private boolean preparing;
    private boolean running;
    private boolean safeModeEnabled;
    private boolean finished;
    private int errors;

    public Trans(TransMeta transMeta) {
        this.transMeta = transMeta;
    }

    /**
     * Kettle's execute prepares the steps, starts a thread for each one and returns straight away.
     * Here every step runs to the end, one after another, and hands its rows on as a whole list,
     * so execute returns only when the transformation is done.
     */
    public void execute(String[] arguments) throws KettleException {
        log(LogLevel.BASIC, "Starting transformation " + transMeta.getName());
        Map<StepMeta, List<LinkedHashMap<String, Object>>> output = new HashMap<>();
        List<StepMeta> waiting = new ArrayList<>(transMeta.getSteps());
        List<Object[]> stepLog = new ArrayList<>();
        while (errors == 0 && !waiting.isEmpty()) {
            StepMeta step = waiting.stream().filter(s -> transMeta.getHops().stream()
                    .noneMatch(h -> h.getToStep() == s && !output.containsKey(h.getFromStep())))
                    .findFirst().orElseThrow(() -> new KettleException("The hops of " + transMeta.getName() + " form a loop"));
            waiting.remove(step);
            List<LinkedHashMap<String, Object>> input = new ArrayList<>();
            transMeta.getHops().stream().filter(h -> h.getToStep() == step).forEach(h -> input.addAll(output.get(h.getFromStep())));
            int written = 0;
            try {
                List<LinkedHashMap<String, Object>> rows = step.getStepMetaInterface().processRows(this, input);
                output.put(step, rows);
                written = rows.size();
                for (LinkedHashMap<String, Object> row : rows) {
                    log(LogLevel.ROWLEVEL, step.getName() + " - row: " + row);
                }
                log(LogLevel.BASIC, step.getName() + " - finished: read " + input.size() + " rows, written " + written + " rows");
            } catch (Exception e) {
                errors++;
                log(LogLevel.ERROR, step.getName() + " - error: " + e.getMessage());
            }
            stepLog.add(new Object[] {transMeta.getName(), step.getName(), input.size(), written, errors});
        }
        StepLogTable logTable = transMeta.getStepLogTable();
        if (logTable != null) {
            Database database = new Database(transMeta.findDatabase(logTable.getConnectionName()));
            database.connect();
            try {
                for (Object[] values : stepLog) {
                    database.update("INSERT INTO " + logTable.getTableName()
                            + " (TRANSNAME, STEPNAME, LINES_READ, LINES_WRITTEN, ERRORS) VALUES (?, ?, ?, ?, ?)", values);
                }
            } finally {
                database.disconnect();
            }
        }
        finished = true;
    }

    public void log(LogLevel level, String text) {
        KettleLogStore.getAppender().log(logChannelId, logLevel, level, text);
    }

    /**
     * This method is empty because execute has already finished every step. In Kettle, this call
     * blocks until the step threads that execute started have all ended.
     */
    public void waitUntilFinished() {
    }

    public boolean isFinished() {
        return finished;
    }

    public int getErrors() {
        return errors;
    }

    public String getLogChannelId() {
        return logChannelId;
    }

    public void setLogChannelId(String logChannelId) {
        this.logChannelId = logChannelId;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setMonitored(boolean monitored) {
        this.monitored = monitored;
    }

    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSafeModeEnabled(boolean safeModeEnabled) {
        this.safeModeEnabled = safeModeEnabled;
    }
}
