/*
 * Checks the generated DAO session against a SQLite database under Robolectric. Every column of
 * DownloadTask and ResourceLike must survive an insert and a query. Clearing the session must drop
 * its cached objects and leave the stored rows in place. A new session on a writable database
 * named "test" is opened before each test.
 */
package com.milalix.tinyapp.daos;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.daos.models.ResourceLike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    private DaoSession session;

    @Before
    public void open() {
        session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "test", null)
                .getWritableDatabase()).newSession();
    }

    @Test
    public void everyColumnIsStoredAndReadBack() {
        // Arguments are task id, resource id, thumb, name, url, size, save path and type, the same
        // order the assertion reads the getters back; the caller picks the id 7.
        session.getDownloadTaskDao().insert(new DownloadTask(7, "res", "thumb", "name", "url", "size", "path", "mp4"));
        DownloadTask task = session.getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.TaskId.eq(7)).unique();
        assertEquals(asList(7, "res", "thumb", "name", "url", "size", "path", "mp4"), asList(task.getTaskId(),
                task.getResourceId(), task.getThumb(), task.getName(), task.getUrl(), task.getSize(), task.getSavePath(), task.getType()));

        // A null id lets the insert assign one, and the assertion then compares that assigned id
        // with the id read back.
        ResourceLike like = new ResourceLike(null, "res", "name", "thumb", "url", "size", "mp3");
        session.getResourceLikeDao().insert(like);
        // Without this the query could hand back the same cached object, and the check would not
        // show that the values reached the database.
        session.clear();
        ResourceLike read = session.getResourceLikeDao().queryBuilder()
                .where(ResourceLikeDao.Properties.ResourceId.eq("res")).unique();
        assertEquals(asList(like.getId(), "res", "name", "thumb", "url", "size", "mp3"), asList(read.getId(),
                read.getResourceId(), read.getName(), read.getThumb(), read.getUrl(), read.getSize(), read.getType()));
    }

    @Test
    public void clearDropsCachedEntitiesButKeepsRows() {
        ResourceLikeDao dao = session.getResourceLikeDao();
        ResourceLike like = new ResourceLike();
        like.setResourceId("res");
        dao.insert(like);
        // Right after insert the session caches the object, so load by id returns that very
        // instance.
        assertSame(like, dao.load(like.getId()));
        session.clear();
        ResourceLike reloaded = dao.load(like.getId());
        assertNotSame(like, reloaded);
        assertEquals("res", reloaded.getResourceId());

        // Deleting through the reloaded instance removes the row, which the null load by the same
        // id confirms.
        dao.delete(reloaded);
        assertNull(dao.load(like.getId()));
    }
}
