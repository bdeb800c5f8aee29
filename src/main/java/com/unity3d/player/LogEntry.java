package com.unity3d.player;

/**
 * One line of a log panel.
 */
public class LogEntry {
    private final String text;

    public LogEntry(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
