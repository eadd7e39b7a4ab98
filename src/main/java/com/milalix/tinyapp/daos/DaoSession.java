/*
 * Builds one greenDAO session over a single SQLite database. Each of the two entity DAOs gets its
 * own copy of the shared configuration, with an identity scope of the requested type. Each DAO is
 * registered against its entity class so the base session can route generic calls to it. clear()
 * empties both identity scopes, so later loads re-read rows instead of returning cached objects.
 */
package com.milalix.tinyapp.daos;

import android.database.sqlite.SQLiteDatabase;

import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.daos.models.ResourceLike;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DownloadTaskDao downloadTaskDao;
    private final ResourceLikeDao resourceLikeDao;

    private final DaoConfig downloadTaskDaoConfig;
    private final DaoConfig resourceLikeDaoConfig;
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below private to this session. The map must hold
        // an entry for this DAO class, or get() returns null and clone() throws.
        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);

        resourceLikeDaoConfig = daoConfigMap.get(ResourceLikeDao.class).clone();
        resourceLikeDaoConfig.initIdentityScope(type);

        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
        resourceLikeDao = new ResourceLikeDao(resourceLikeDaoConfig, this);

        registerDao(DownloadTask.class, downloadTaskDao);
        registerDao(ResourceLike.class, resourceLikeDao);
    }

    public void clear() {
        downloadTaskDaoConfig.getIdentityScope().clear();
        resourceLikeDaoConfig.getIdentityScope().clear();
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao;
    }

    public ResourceLikeDao getResourceLikeDao() {
        return resourceLikeDao;
    }

}
