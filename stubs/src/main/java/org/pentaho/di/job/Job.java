package org.pentaho.di.job;

import java.io.File;
import java.util.UUID;

import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.logging.KettleLogStore;
import org.pentaho.di.core.logging.LogLevel;
import org.pentaho.di.repository.kdr.KettleDatabaseRepository;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;

/** Stand-in for Kettle's Job, written for this project: runs the job's transformations in order, into the job's log channel, and stops at the first with errors. */
public class Job extends Thread {

    private final KettleDatabaseRepository repository;
    private final JobMeta jobMeta;
    private final String logChannelId = UUID.randomUUID().toString();
    private LogLevel logLevel = LogLevel.BASIC;
    private volatile boolean finished;

    public Job(KettleDatabaseRepository repository, JobMeta jobMeta) {
        this.repository = repository;
        this.jobMeta = jobMeta;
    }

    /**
     * Runs the listed transformations one after another on this thread, whereas Kettle's Job walks
     * the job's entry graph from its START entry.
     */
    @Override
    public void run() {
        log(LogLevel.BASIC, "Starting job " + jobMeta.getName());
        try {
            for (String name : jobMeta.getTransformations()) {
                TransMeta transMeta = repository == null ? new TransMeta(new File(jobMeta.getFolder(), name).getPath())
                        : repository.loadTransformation(name, jobMeta.getRepositoryDirectory(), null, true, null);
                Trans trans = new Trans(transMeta);
                trans.setLogLevel(logLevel);
                trans.setLogChannelId(logChannelId);
                trans.execute(null);
                if (trans.getErrors() > 0) {
                    log(LogLevel.ERROR, "Job " + jobMeta.getName() + " stopped: " + name + " had errors");
                    break;
                }
            }
        } catch (KettleException e) {
            log(LogLevel.ERROR, "Job " + jobMeta.getName() + " stopped: " + e.getMessage());
        }
        finished = true;
    }

    private void log(LogLevel level, String text) {
        KettleLogStore.getAppender().log(logChannelId, logLevel, level, text);
    }

    public void waitUntilFinished() {
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public String getLogChannelId() {
        return logChannelId;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
