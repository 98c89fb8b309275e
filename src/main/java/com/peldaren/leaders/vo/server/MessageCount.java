/*
 * Wraps a single count that is fixed at construction and read through getCount.
 */
package com.peldaren.leaders.vo.server;

public class MessageCount {

    private long count;

    public MessageCount(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
