/*
 * Process-wide log that keeps each message in memory with the time it was logged.
 */
package app.support;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimestampedLog {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TimestampedLog INSTANCE = new TimestampedLog();

    public static class LogEntry {

        private String message;
        private long timestamp;

        public LogEntry(String message){
            this.message=message;
            // Timestamp is wall-clock epoch milliseconds at creation.
            this.timestamp=new Date().getTime();
        }
    }

    /**
     * Entries are only ever added, so the list grows with each log call.
     */
    List<LogEntry> entries = new ArrayList<LogEntry>();

    private TimestampedLog(){

    }

    public static TimestampedLog getInstance(){
        return INSTANCE;
    }

    public void log(String message){
        entries.add(new LogEntry(message));
    }

}
