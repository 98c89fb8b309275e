/*
 * Holds one war-log line (text, title, timestamp and image) plus attack details that only the
 * longer constructor fills in. Ordering comes from the time field alone.
 */
package com.peldaren.leaders.vo.client;

/**
 * One entry of the war log. The log is sorted newest first.
 */
public class LogItem implements Comparable<LogItem> {

    private String message;
    private String title;
    private long time;
    private int image;
    private String attackerId;
    private int type;
    private String attackerName;
    private boolean success;

    public LogItem(String message, String title, long time, int image) {
        this.message = message;
        this.title = title;
        this.time = time;
        this.image = image;
    }

    public LogItem(String message, String title, long time, int image, String attackerId, int type, String attackerName, boolean success) {
        // Chains to the four-argument constructor for the shared fields; the shorter constructor
        // leaves the attack fields null, 0 or false.
        this(message, title, time, image);
        this.attackerId = attackerId;
        this.type = type;
        this.attackerName = attackerName;
        this.success = success;
    }

    @Override
    public int compareTo(LogItem other) {
        // The arguments are swapped to give descending order: an item at time 200 against one at
        // 100 yields Long.compare(100, 200), which is negative, so the later item sorts first;
        // equal times compare as 0.
        return Long.compare(other.time, time);
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public int getImage() {
        return image;
    }
}
