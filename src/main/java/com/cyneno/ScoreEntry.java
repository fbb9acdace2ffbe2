/*
 * Plain data holder pairing a point count with a timestamp and an activity string, exposing them
 * both as public fields and through getters.
 */
package com.cyneno;

public class ScoreEntry {
    public int points;
    public long timestamp;
    public String activity;
    
    // Construtor vazio
    public ScoreEntry() {
    }
    
    /**
     * Stores the arguments as given, without validation, so activity may be null.
     */
    public ScoreEntry(int points, long timestamp, String activity) {
        this.points = points;
        this.timestamp = timestamp;
        this.activity = activity;
    }
    
    public int getPoints() {
        return points;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public String getActivity() {
        return activity;
    }
}
