package org.pentaho.di.core.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.pentaho.di.core.Const;

/** Stand-in for Kettle's LoggingBuffer, written for this project: the process-wide log lines, each kept with its channel id. */
public class LoggingBuffer {

    private final List<KettleLoggingEvent> events = new ArrayList<>();

    public synchronized void log(String channelId, LogLevel runLevel, LogLevel level, String text) {
        if (level.ordinal() <= runLevel.ordinal()) {
            KettleLoggingEvent event = new KettleLoggingEvent(channelId, new LogMessage(text, level));
            events.add(event);
            System.out.println(event);
        }
    }

    public synchronized List<KettleLoggingEvent> getEvents(String channelId, int from, int to) {
        return events.subList(from, to).stream().filter(e -> e.getChannelId().equals(channelId)).collect(Collectors.toList());
    }

    public synchronized int size() {
        return events.size();
    }

    /**
     * includeGeneral is ignored here, whereas Kettle's LoggingBuffer also takes general-channel
     * lines when it is true.
     */
    public synchronized StringBuffer getBuffer(String channelId, boolean includeGeneral) {
        StringBuffer buffer = new StringBuffer();
        for (KettleLoggingEvent event : getEvents(channelId, 0, events.size())) {
            buffer.append(event).append(Const.CR);
        }
        return buffer;
    }

    public synchronized void removeChannelFromBuffer(String channelId) {
        events.removeIf(e -> e.getChannelId().equals(channelId));
    }

    public synchronized void clear() {
        events.clear();
    }
}
