package com.milalix.tinyapp.events;

/**
 * Posted on EventBus when the download task list or a task's state changes.
 */
public class TaskListChanged {
}
