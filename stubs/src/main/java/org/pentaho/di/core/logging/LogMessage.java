package org.pentaho.di.core.logging;

/** Stand-in for Kettle's LogMessage, written for this project. */
public class LogMessage {

    private final String message;
    private final LogLevel level;

    public LogMessage(String message, LogLevel level) {
        this.message = message;
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return level == LogLevel.ERROR;
    }

    @Override
    public String toString() {
        return message;
    }
}
