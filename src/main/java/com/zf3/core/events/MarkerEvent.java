/*
 * Empty event type with no fields; its class alone is the signal.
 */
package com.zf3.core.events;

public class MarkerEvent {}
