/*
 * Drives CustomDaoHelper end to end inside the running app. Tasks are added from ResourceModel
 * values and downloaded from a local HTTP server whose response body is always the request path.
 * Each test then checks the file on disk, the status code and the stored task list. Favourites are
 * checked in the database, the app's list, toasts and FavListChanged events. The test subscribes
 * itself to EventBus before each test and counts both event types in onEvent methods. Downloads
 * finish off the test thread, so download() polls the status while idling the main looper.
 */
package com.milalix.tinyapp.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milalix.tinyapp.adpters.DownloadItemAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.daos.models.ResourceLike;
import com.milalix.tinyapp.events.FavListChanged;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does: Robolectric creates AppContext from the manifest, and the test
 * starts the download service that the app asked for. Files come from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * One server serves the whole class; url() reads back the port it was bound to.
     */
    private static HttpServer server;
    private int taskEvents;
    private int favEvents;
    private AppContext app;
    private CustomDaoHelper helper;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue length to
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Echoing the path means a downloaded file's content proves which URL was fetched, for
            // example "/dl.mp3".
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            // Status and the exact length must be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void startService() {
        // The cast holds because Robolectric builds the application class named in the manifest
        // and has already run its onCreate.
        app = (AppContext) RuntimeEnvironment.getApplication();
        // Takes the intent the app used to start the download service and runs that service's
        // create and start command, so the downloader has a service to work with.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        helper = CustomDaoHelper.getImpl();
        // Registers after the service is up and unregisters after each test, so one test's events
        // do not reach another's counters.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds these handlers by the onEvent name and the event's class, with no annotation.
     */
    public void onEvent(TaskListChanged event) {
        taskEvents++;
    }

    public void onEvent(FavListChanged event) {
        favEvents++;
    }

    private static String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private static ResourceModel model(String resId, String downloadUrl) {
        ResourceModel model = new ResourceModel();
        model.setResId(resId);
        model.setTitle("title " + resId);
        model.setDownloadUrl(downloadUrl);
        // A play URL unlike the download URL lets the play-address test tell which of the two came
        // back.
        model.setPlayUrl("http://play/" + resId);
        return model;
    }

    private DownloadTask download(ResourceModel model) throws InterruptedException {
        DownloadTask task = helper.addTask(model);
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round gives the download thread real
        // time and advances the main looper so posted callbacks run. The task is returned even if
        // it never finished, and the caller's asserts then fail.
        for (int i = 0; i < 200 && !helper.isDownloaded(helper.getStatus(task.getTaskId())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return task;
    }

    @Test
    public void startBindsTheServiceAndReloadsSavedFavourites() {
        // onCreate has already stored the running application as the instance.
        assertSame(app, AppContext.getInstance());
        assertTrue(helper.isReady());
        ResourceModel model = model("start", url("start.mp3"));
        helper.favResource(model);
        // Clearing first matters because onCreate appends, so the contains check can only pass if
        // the row was reloaded from the database.
        app.getResourceFavList().clear();
        app.onCreate();
        assertTrue(app.getResourceFavList().contains(model));
        helper.unFavResource(model);
    }

    @Test
    public void addTaskDownloadsStoresAndListsTheFile() throws Exception {
        ResourceModel model = model("dl", url("dl.mp3"));
        DownloadTask task = download(model);
        assertEquals(helper.createPath(model.getDownloadUrl()), task.getSavePath());
        assertEquals("/dl.mp3", new String(Files.readAllBytes(new File(task.getSavePath()).toPath()), StandardCharsets.UTF_8));
        // -3 is the download library's completed status.
        assertEquals(-3, helper.getStatus(task.getTaskId()));
        taskEvents = 0;
        // Adding an already known model returns the stored task instead of a new one and posts
        // exactly one TaskListChanged.
        assertSame(task, helper.addTask(model));
        assertEquals(1, taskEvents);
        // A model with an empty download URL gets no task.
        assertNull(helper.addTask(model("empty", "")));

        // Rebuilding the list from the database puts this task last, and lookup by id then returns
        // that same reloaded object.
        helper.updateTaskList();
        DownloadTask reloaded = helper.get(helper.getTaskCounts() - 1);
        assertSame(reloaded, helper.getbyId(task.getTaskId()));
        assertEquals(task.getSavePath(), reloaded.getSavePath());
        assertTrue(helper.getDownloadedTasks().contains(reloaded));
        assertFalse(helper.getDownloadingTasks().contains(reloaded));
    }

    @Test
    public void deleteTaskRemovesRowListEntryAndFile() throws Exception {
        DownloadTask task = download(model("del", url("del.mp3")));
        // Deleting removes the list entry, the file and the stored row; the second lookup after
        // the reload shows the row is gone too.
        helper.deleteTask(task);
        assertNull(helper.getbyId(task.getTaskId()));
        assertFalse(new File(task.getSavePath()).exists());
        helper.updateTaskList();
        assertNull(helper.getbyId(task.getTaskId()));
    }

    @Test
    public void markResourcesReadsDownloadAndFavouriteState() throws Exception {
        ResourceModel done = model("done", url("done.mp3"));
        download(done);
        helper.favResource(done);
        helper.markResources(done);
        assertEquals(ResourceModel.DownloadState.DONE, done.getDownloadState());
        assertEquals(ResourceModel.FavState.FAV, done.getFavState());
        helper.unFavResource(done);

        ResourceModel not = model("not", url("not.mp3"));
        helper.markResources(not);
        assertEquals(ResourceModel.DownloadState.NOT, not.getDownloadState());
        assertEquals(ResourceModel.FavState.NOTFAV, not.getFavState());
    }

    @Test
    public void playAddressIsTheLocalFileOnlyWhileItIsThere() throws Exception {
        ResourceModel model = model("play", url("play.mp3"));
        DownloadTask task = download(model);
        assertEquals(task.getSavePath(), helper.adjustfiedVideoUrl(model));
        // With the file gone, the play address falls back to the model's play URL.
        new File(task.getSavePath()).delete();
        assertEquals("http://play/play", helper.adjustfiedVideoUrl(model));
        // A resource that was never downloaded always gets its play URL.
        assertEquals("http://play/other", helper.adjustfiedVideoUrl(model("other", url("other.mp3"))));
    }

    @Test
    public void favouriteOnceThenUnfavourite() {
        ResourceModel model = model("fav", url("fav.mp3"));
        helper.favResource(model);
        // An equal model with the same resource id adds no second row and posts no second event,
        // as the single row and the event count of 1 show.
        helper.favResource(model("fav", url("fav.mp3")));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favEvents);
        int rows = 0;
        for (ResourceLike like : helper.getInitLikeResource()) {
            rows += like.getResourceId().equals("fav") ? 1 : 0;
        }
        assertEquals(1, rows);
        assertTrue(app.getResourceFavList().contains(model));

        helper.unFavResource(model);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, favEvents);
        assertFalse(app.getResourceFavList().contains(model));
        for (ResourceLike like : helper.getInitLikeResource()) {
            assertNotEquals("fav", like.getResourceId());
        }
    }

    @Test
    public void viewHolderBecomesTheLiveTaskTag() {
        DownloadTask task = helper.addTask(model("holder", url("holder.mp3")));
        // The holder is empty, so only its identity is checked against the live task's tag.
        DownloadItemAdapter.DownloadItemHolder holder = new DownloadItemAdapter.DownloadItemHolder();
        helper.updateViewHolder(task.getTaskId(), holder);
        assertSame(holder, helper.getTaskByDownloadId(task.getTaskId()).getTag());
        // After removal the live task for that id is gone, so the lookup gives null.
        helper.removeTaskForViewHolder(task.getTaskId());
        assertNull(helper.getTaskByDownloadId(task.getTaskId()));
    }
}
