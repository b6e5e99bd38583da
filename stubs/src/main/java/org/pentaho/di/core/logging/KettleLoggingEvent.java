package org.pentaho.di.core.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for Kettle's KettleLoggingEvent, written for this project. */
public class KettleLoggingEvent {

    private final String channelId;
    private final long timeStamp = System.currentTimeMillis();
    private final LogMessage message;

    public KettleLoggingEvent(String channelId, LogMessage message) {
        this.channelId = channelId;
        this.message = message;
    }

    public String getChannelId() {
        return channelId;
    }

    public Object getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(timeStamp)) + " - " + message;
    }
}
