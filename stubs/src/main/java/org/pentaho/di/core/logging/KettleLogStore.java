package org.pentaho.di.core.logging;

import java.util.List;

/** Stand-in for Kettle's KettleLogStore, written for this project. */
public class KettleLogStore {

    private static final LoggingBuffer APPENDER = new LoggingBuffer();

    public static LoggingBuffer getAppender() {
        return APPENDER;
    }

    /**
     * Ignores includeGeneral, which in Kettle adds general-channel lines.
     */
    public static List<KettleLoggingEvent> getLogBufferFromTo(String channelId, boolean includeGeneral, int from, int to) {
        return APPENDER.getEvents(channelId, from, to);
    }

    public static int getLastBufferLineNr() {
        return APPENDER.size();
    }
}
