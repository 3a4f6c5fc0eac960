/*
 * Plain value holder for one playback snapshot. MusicService builds one on a progress tick while a
 * song is playing in the RESUME state and posts it on the EventBus.
 */
package com.sollefen.models;

public class MusicState {
    /**
     * MusicService fills this from Utils.getTotalDuration applied to the player's duration in
     * milliseconds.
     */
    private String totalDuration;
    /**
     * MusicService fills this from Utils.getDuration applied to the current playback position.
     */
    private String currentPost;
    private State currentState;
    /**
     * MusicService fills this from Utils.getProgressPercentage of duration and position.
     */
    private int currentProgress;

    public State getCurrentState() {
        return currentState;
    }

    public void setCurrentState(State currentState) {
        this.currentState = currentState;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }
    public MusicState(State currentState, int currentProgress, String totalDuration, String currentPost) {
        this.currentState = currentState;
        this.currentProgress = currentProgress;
        this.totalDuration = totalDuration;
        this.currentPost = currentPost;

    }

    /**
     * Private, so other code must supply all four values through the public constructor.
     */
    private MusicState() {

    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getCurrentPost() {
        return currentPost;
    }

    public void setCurrentPost(String currentPost) {
        this.currentPost = currentPost;
    }
}
