/*
 * Holds one message between a sender and a receiver, each given by name and id, with its text, its
 * time and a flag for clan messages. The constructor fixes the values, and they are only read
 * afterwards.
 */
package com.peldaren.leaders.vo.server;

public class Message {

    private String id;
    private String from;
    private String fromId;
    private String to;
    private String toId;
    private String message;
    private long time;
    /**
     * A Boolean object, so getIsClan returns null when no value was given, and unboxing that null
     * would throw.
     */
    private Boolean isClan;

    public Message() {
    }

    public Message(String id, String from, String fromId, String to, String toId, String message, long time, Boolean isClan) {
        this.id = id;
        this.from = from;
        this.fromId = fromId;
        this.to = to;
        this.toId = toId;
        this.message = message;
        this.time = time;
        this.isClan = isClan;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getFromId() {
        return fromId;
    }

    public String getTo() {
        return to;
    }

    public String getToId() {
        return toId;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public Boolean getIsClan() {
        return isClan;
    }
}
