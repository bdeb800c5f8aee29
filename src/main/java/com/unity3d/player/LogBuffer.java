/*
 * Keeps the most recent log entries in a fixed-capacity queue and drops the oldest when it is
 * full. Every read and write goes through one lock, and readers get a copied list.
 */
package com.unity3d.player;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class LogBuffer {

    private static final int DEFAULT_MAX_CAPACITY = 1000;

    private final Object lock = new Object();
    private final Deque<LogEntry> buffer;
    private final int maxCapacity;

    public LogBuffer() {
        this(DEFAULT_MAX_CAPACITY);
    }

    public LogBuffer(int maxCapacity) {
        // With a capacity of zero, the eviction check would call removeFirst on an empty deque, so
        // zero and negative values are rejected.
        if (maxCapacity <= 0) {
            throw new IllegalArgumentException("maxCapacity must be > 0");
        }
        this.maxCapacity = maxCapacity;
        this.buffer = new ArrayDeque<>(maxCapacity);
    }

    public void add(LogEntry entry) {
        if (entry == null) {
            return;
        }
        synchronized (lock) {
            if (buffer.size() >= maxCapacity) {
                buffer.removeFirst();
            }
            buffer.addLast(entry);
        }
    }

    public void addLines(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Each non-empty line becomes its own entry, all added under a single hold of the lock.
        // With capacity 2 holding A and B, "C\n\nD" evicts A, skips the blank line, then evicts B,
        // leaving C and D.
        String[] lines = text.split("\n");
        synchronized (lock) {
            for (String line : lines) {
                if (line.isEmpty()) {
                    continue;
                }
                if (buffer.size() >= maxCapacity) {
                    buffer.removeFirst();
                }
                buffer.addLast(new LogEntry(line));
            }
        }
    }

    public void clear() {
        synchronized (lock) {
            buffer.clear();
        }
    }

    public List<LogEntry> getEntries() {
        synchronized (lock) {
            // Returns a snapshot copy, so later adds or evictions do not change the caller's list.
            return new ArrayList<>(buffer);
        }
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public boolean isFull() {
        synchronized (lock) {
            return buffer.size() >= maxCapacity;
        }
    }

    public int size() {
        synchronized (lock) {
            return buffer.size();
        }
    }
}
