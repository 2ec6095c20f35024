package com.seltezo.esrandroid.events;

/**
 * Posted on the event bus when a row of the upload queue is removed, so an open queue screen
 * reloads.
 */
public class DBUploadContentEvent {
}
