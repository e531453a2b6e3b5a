package com.zf3.core.events;

/**
 * Posted on the shared bus when GameActivity's onPause runs. Carries no data.
 */
public class GameActivityOnPauseCalled {}
