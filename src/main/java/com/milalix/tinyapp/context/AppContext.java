/*
 * Registers itself as the static instance, sets up the downloader, fills the favourites list from
 * the saved like rows converted to ResourceModel, and then starts the download helper. It owns one
 * Gson, the favourites list and one download listener that every task shares. Only completion,
 * pause and error post TaskListChanged on the default EventBus. Other code reaches all of these
 * through getInstance, which gives null until onCreate has run.
 */
package com.milalix.tinyapp.context;

import android.app.Application;
import android.content.Context;

import com.milalix.tinyapp.daos.models.ResourceLike;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets the downloader up, loads the saved favourites and starts the download
 * helper.
 */
public class AppContext extends Application {

    /**
     * Null until onCreate assigns it, and it stays pointing at the one running application after
     * that.
     */
    private static AppContext instance;

    private final Gson gson = new Gson();
    /**
     * The getter hands out this list itself, so callers add, remove and clear entries in place, as
     * the tests do.
     */
    private final List<ResourceModel> resourceFavList = new ArrayList<>();

    /**
     * Shared by every download; a finished, paused or failed task changes the task list's state.
     */
    private final FileDownloadListener taskDownloadListener = new FileDownloadListener() {
        // Pending, progress and warn post nothing, so subscribers hear about a task only at the
        // three state changes below.
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            EventBus.getDefault().post(new TaskListChanged());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            EventBus.getDefault().post(new TaskListChanged());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            EventBus.getDefault().post(new TaskListChanged());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the downloader and helper calls, so anything those steps reach through
        // getInstance already finds the application.
        instance = this;
        FileDownloader.setup(this);
        // Each saved row becomes one ResourceModel appended to the list; nothing clears it first,
        // so a second onCreate call adds the rows again.
        for (ResourceLike like : CustomDaoHelper.getImpl().getInitLikeResource()) {
            resourceFavList.add(ResourceModel.fromResourceLike(like));
        }
        CustomDaoHelper.getImpl().onCreate();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Gson getGsonInstance() {
        return gson;
    }

    public List<ResourceModel> getResourceFavList() {
        return resourceFavList;
    }

    public FileDownloadListener getTaskDownloadListener() {
        return taskDownloadListener;
    }
}
