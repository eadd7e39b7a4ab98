package com.milalix.tinyapp.events;

/**
 * Posted on EventBus when the favourites list changes.
 */
public class FavListChanged {
}
