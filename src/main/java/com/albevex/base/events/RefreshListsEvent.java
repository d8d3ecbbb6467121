package com.albevex.base.events;

/**
 * Posted when the data behind the lists has changed (the update task posts it); every shown
 * CursorListFragment reloads.
 */
public final class RefreshListsEvent {
}
