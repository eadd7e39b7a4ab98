/*
 * Singleton that ties a local greenDAO store of download tasks and favourite resources to the
 * FileDownloader service. updateTaskList, called from onCreate, loads task rows into an in-memory
 * list. Most lookups, counts and status filters then scan that list, so onCreate must run first or
 * they hit a null list. Running BaseDownloadTask objects sit in a sparse array keyed by download
 * id, where adapter view holders are attached as tags. Task ids come from
 * FileDownloadUtils.generateId over the URL and its default save path, so one URL maps to one id
 * across insert, delete and status checks.
 */
package com.milalix.tinyapp.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.milalix.tinyapp.adpters.DownloadItemAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.daos.DaoMaster;
import com.milalix.tinyapp.daos.DaoSession;
import com.milalix.tinyapp.daos.DownloadTaskDao;
import com.milalix.tinyapp.daos.ResourceLikeDao;
import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.daos.models.ResourceLike;
import com.milalix.tinyapp.events.FavListChanged;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.utils.AppLog;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomDaoHelper {

    /**
     * Cached copy of every task row, null until updateTaskList runs; addTask and deleteTask keep
     * it in step with the table.
     */
    private List<DownloadTask> mDownloadTaskList;
    private DownloadTaskDao mDownloadTaskDao;
    private ResourceLikeDao mFavResourceDao;
    private FileDownloadConnectListener listener;
    /**
     * Download id to live task for this process only; ids never started here return null.
     */
    private SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();

    private CustomDaoHelper() {
        // Opens the writable database named cmusic once, when the holder class first loads.
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(AppContext.getInstance().getAppContext(), "cmusic", null);
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        mDownloadTaskDao = daoSession.getDownloadTaskDao();
        mFavResourceDao = daoSession.getResourceLikeDao();
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE lazily and only once, on the first getImpl
     * call.
     */
    private static final class HolderClass {
        private static final CustomDaoHelper INSTANCE = new CustomDaoHelper();
    }

    public static CustomDaoHelper getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Replaces any earlier task stored under the same download id.
     */
    public void addTaskForViewHoder(final BaseDownloadTask task) {
        taskSparseArray.put(task.getDownloadId(), task);
    }


    public BaseDownloadTask getTaskByDownloadId(final int downloadId) {
        return taskSparseArray.get(downloadId);
    }

    public void updateTaskList() {
        // Replaces the cached list with every row in the table. The event fires only when at least
        // one row exists, so an empty table posts nothing.
        mDownloadTaskList = mDownloadTaskDao.queryBuilder().list();
        if (mDownloadTaskList.size() > 0) {
            EventBus.getDefault().post(new TaskListChanged());
        }
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
    }

    /**
     * Stores the holder as the task's tag, replacing any earlier one; ids with no live task are
     * skipped.
     */
    public void updateViewHolder(final int id, final DownloadItemAdapter.DownloadItemHolder holder) {
        final BaseDownloadTask task = taskSparseArray.get(id);
        if (task != null) {
            task.setTag(holder);
        }
    }

    public void releaseTask() {
        taskSparseArray.clear();
    }


    /**
     * initial download service and task list
     */
    public void onCreate() {
        // Any exception is swallowed; if it comes before updateTaskList, the task list stays null.
        try {
            FileDownloader.getImpl().bindService();
            // Removing the previous listener keeps repeated onCreate calls from stacking
            // listeners. Both connect and disconnect then post TaskListChanged so views re-read
            // service state.
            if (listener != null) {
                FileDownloader.getImpl().removeServiceConnectListener(listener);
            }
            listener = new FileDownloadConnectListener() {

                @Override
                public void connected() {
                    EventBus.getDefault().post(new TaskListChanged());
                }

                @Override
                public void disconnected() {
                    EventBus.getDefault().post(new TaskListChanged());
                }
            };
            FileDownloader.getImpl().addServiceConnectListener(listener);
            updateTaskList();
        } catch (Exception e) {

        }
    }

    public void deleteTask(DownloadTask task) {
        try {
            String path = createPath(task.getUrl());
            // Recomputes the id addTask used, from the URL and its default save path.
            int taskId = FileDownloadUtils.generateId(task.getUrl(), path);
            taskSparseArray.remove(taskId);
            // Bulk delete on the TaskId column that leaves cached entities attached to the
            // identity scope.
            mDownloadTaskDao.queryBuilder().where(DownloadTaskDao.Properties.TaskId.eq(taskId)).buildDelete().executeDeleteWithoutDetachingEntities();
            // The download is paused before its file is removed, so the service stops writing to
            // the path being deleted.
            FileDownloader.getImpl().pause(taskId);
            File file = new File(task.getSavePath());
            if (file.exists()) {
                file.delete();
            }
            // Reached only if every step above succeeded; any exception skips the remaining steps
            // silently.
            mDownloadTaskList.remove(task);
        } catch (Exception e) {

        }
    }


    public void onDestroy() {
        // Drops the listener and all live tasks; the listener returns only after onCreate runs
        // again.
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
        releaseTask();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public DownloadTask get(int position) {
        return mDownloadTaskList.get(position);
    }

    /**
     * Linear scan of the cached list; returns null when no row has the id.
     */
    public DownloadTask getbyId(int taskId) {
        for (DownloadTask task : mDownloadTaskList) {
            // Unboxing a null TaskId would throw; rows are assumed to always carry an id.
            if (task.getTaskId() == taskId) {
                return task;
            }
        }
        return null;
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }

    public boolean isDownloading(final int status) {
        // Only pending, connected and progress count as active; paused, error and completed do
        // not.
        return status == FileDownloadStatus.pending || status == FileDownloadStatus.connected || status == FileDownloadStatus.progress;
    }

    public boolean isExist(int taskId) {
        // True only when a row exists and its saved file is still on disk.
        return getbyId(taskId) != null && new File(getbyId(taskId).getSavePath()).exists();
    }

    public int getStatus(int taskId) {
        DownloadTask task = getbyId(taskId);
        // With no cached row the service is asked with a null path.
        return FileDownloader.getImpl().getStatus(taskId, task == null ? null : task.getSavePath());
    }

    public long getTotal(int taskId) {
        return FileDownloader.getImpl().getTotal(taskId);
    }

    public long getSoFar(int taskId) {
        return FileDownloader.getImpl().getSoFar(taskId);
    }

    public int getTaskCounts() {
        return mDownloadTaskList.size();
    }

    /**
     * If the id already exists, the stored task is returned and nothing new starts.
     * TaskListChanged is posted either way, and any exception returns null.
     */
    public DownloadTask addTask(ResourceModel resourceModel) {
        try {
            String path = createPath(resourceModel.getDownloadUrl());
            if (TextUtils.isEmpty(resourceModel.getDownloadUrl()) || TextUtils.isEmpty(path)) {
                return null;
            }

            int  taskId = FileDownloadUtils.generateId(resourceModel.getDownloadUrl(), path);
            DownloadTask task = getbyId(taskId);
            if (task == null) {
                task = new DownloadTask(taskId, resourceModel.getResId(), resourceModel.getThumb(),
                        resourceModel.getTitle(), resourceModel.getDownloadUrl(), resourceModel.getFileSize(), path, resourceModel.getType());
                mDownloadTaskDao.insert(task);
                mDownloadTaskList.add(task);
                // Progress callbacks are capped at 100 per download, and every task shares the
                // app-wide listener.
                BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(task.getUrl())
                        .setPath(task.getSavePath())
                        .setCallbackProgressTimes(100)
                        .setListener(AppContext.getInstance().getTaskDownloadListener());
                // Registered before start so the task can be found by id as soon as callbacks
                // begin.
                addTaskForViewHoder(baseDownloadTask);
                baseDownloadTask.start();
            }
            EventBus.getDefault().post(new TaskListChanged());
            return task;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or empty URL gives null, which addTask rejects; otherwise this is the library's
     * default save file for that URL.
     */
    public String createPath(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // the path to save file
        return  FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    public void markResources(final ResourceModel resourceModel) {
        try {
            String path = createPath(resourceModel.getDownloadUrl());
            int taskId = FileDownloadUtils.generateId(resourceModel.getDownloadUrl(), path);
            int status = getStatus(taskId);
            // DONE needs a completed status and the file on disk. For example, a completed task
            // whose file was deleted falls to NOT, since completed is not a downloading status.
            if (isDownloaded(status) && isExist(taskId)) {
                resourceModel.setDownloadState(ResourceModel.DownloadState.DONE);
            } else if (isDownloading(status)) {
                resourceModel.setDownloadState(ResourceModel.DownloadState.ONGOING);
            } else {
                resourceModel.setDownloadState(ResourceModel.DownloadState.NOT);
            }

            // Favourite state depends on how ResourceModel defines equality in contains.
            if (AppContext.getInstance().getResourceFavList().contains(resourceModel)) {
                resourceModel.setFavState(ResourceModel.FavState.FAV);
            } else {
                resourceModel.setFavState(ResourceModel.FavState.NOTFAV);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns the local save path when the download is complete and the file exists, otherwise the
     * model's play URL.
     */
    public String adjustfiedVideoUrl(final ResourceModel info) {
        AppLog.error("xxxxxx","adjustfiedVideoUrl===>" + new Gson().toJson(info));
        String url = createPath(info.getDownloadUrl());
        int taskId = FileDownloadUtils.generateId(info.getDownloadUrl(), url);
        int status = getStatus(taskId);
        // For example, a task still in progress or with its file gone makes url the play URL, not
        // the save path.
        if (!isDownloaded(status) || !isExist(taskId)) {
            url = info.getPlayUrl();
        }
        return url;
    }

    public List<ResourceLike> getInitLikeResource() {
        List<ResourceLike> resourceLikes = mFavResourceDao.queryBuilder().list();
        for (ResourceLike resourceLike: resourceLikes) {
            AppLog.error("xxxxxx","喜欢===>" + AppContext.getInstance().getGsonInstance().toJson(resourceLike));
        }
        return resourceLikes;
    }

    /**
     * Duplicates are checked by resource id against the in-memory favourites list, not the
     * database; a match returns without any event or message.
     */
    public void favResource(ResourceModel resourceModel) {
        try {
            for (ResourceModel model: AppContext.getInstance().getResourceFavList()) {
                if (resourceModel.getResId().equals(model.getResId())) {
                    return;
                }
            }
            ResourceLike resourceLike = ResourceModel.toResourceLike(resourceModel);
            mFavResourceDao.insert(resourceLike);
            // The download count is blanked on the object kept in the favourites list.
            resourceModel.setDownloadCount("");
            AppContext.getInstance().getResourceFavList().add(resourceModel);
            AlertMessage.show(AppContext.getInstance().getAppContext(), "收藏成功");
            EventBus.getDefault().post(new FavListChanged());
        } catch (Exception e) {

        }
    }

    public void unFavResource(ResourceModel resourceModel) {
        try {
            // Only the first matching row is deleted. The in-memory removal and the event still
            // run when no row matched.
            List<ResourceLike> resourceLikes = mFavResourceDao.queryBuilder().where(ResourceLikeDao.Properties.ResourceId.eq(resourceModel.getResId())).list();
            if (!Tools.isListEmpty(resourceLikes)) {
                mFavResourceDao.delete(resourceLikes.get(0));
            }
            AppContext.getInstance().getResourceFavList().remove(resourceModel);
            AlertMessage.show(AppContext.getInstance().getAppContext(), "取消收藏成功");
            EventBus.getDefault().post(new FavListChanged());
        } catch (Exception e) {

        }
    }

    /**
     * Each getStatus call queries the service, so this makes one lookup per cached task.
     */
    public List<DownloadTask> getDownloadedTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task: mDownloadTaskList) {
            if (isDownloaded(getStatus(task.getTaskId()))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Counts every task not completed, including paused and failed ones, a wider set than
     * isDownloading.
     */
    public List<DownloadTask> getDownloadingTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task: mDownloadTaskList) {
            if (!isDownloaded(getStatus(task.getTaskId()))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Stops at the first task in pending, connected or progress state.
     */
    public boolean hasDownloadingTask() {
        for (DownloadTask task: mDownloadTaskList) {
            if (isDownloading(getStatus(task.getTaskId()))) {
                return true;
            }
        }

        return false;
    }

}
