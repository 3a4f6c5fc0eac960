package com.sollefen.models;

/**
 * Player state that MusicService posts on the event bus. The values of PLAY, PAUSE, STOP and
 * RESUME are MusicService's command codes.
 */
public enum State {
    PLAY(1), PAUSE(2), STOP(3), RESUME(7), ERROR(-1), BUFFERED(0);

    private final int value;

    State(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
