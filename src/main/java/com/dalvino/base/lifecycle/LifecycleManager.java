package com.dalvino.base.lifecycle;

import android.os.Bundle;

/**
 * Follows the lifecycle of the activity that forwards its callbacks here: the last state reached
 * and the state saved for it.
 */
public class LifecycleManager {
    public enum State { CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    private State state;
    private Bundle savedState;

    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        state = State.CREATED;
    }

    public void onStart() {
        state = State.STARTED;
    }

    public void onSaveInstanceState(Bundle outState) {
        savedState = outState;
    }

    public void onResume() {
        state = State.RESUMED;
    }

    public void onPause() {
        state = State.PAUSED;
    }

    public void onStop() {
        state = State.STOPPED;
    }

    public void onDestroy() {
        state = State.DESTROYED;
    }
}
