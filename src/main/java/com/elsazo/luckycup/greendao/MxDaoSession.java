/*
 * Builds one DAO per entity from cloned configs, so each session owns its identity scope. It also
 * registers the DAOs by entity class for the generic session methods.
 */
package com.elsazo.luckycup.greendao;

import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;
import com.elsazo.luckycup.greendao.sqlite.model.Preference;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class MxDaoSession extends AbstractDaoSession {

    private final DaoConfig mxMessageDaoConfig;
    private final DaoConfig preferenceDaoConfig;

    private final MxMessageDao mxMessageDao;
    private final PreferenceDao preferenceDao;

    public MxDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, and initIdentityScope then attaches
        // a cache of the requested type to this session's copy only. The master must have
        // registered this DAO class, or the map lookup returns null.
        mxMessageDaoConfig = daoConfigMap.get(MxMessageDao.class).clone();
        mxMessageDaoConfig.initIdentityScope(type);

        preferenceDaoConfig = daoConfigMap.get(PreferenceDao.class).clone();
        preferenceDaoConfig.initIdentityScope(type);

        mxMessageDao = new MxMessageDao(mxMessageDaoConfig, this);
        preferenceDao = new PreferenceDao(preferenceDaoConfig, this);

        registerDao(MxMessage.class, mxMessageDao);
        registerDao(Preference.class, preferenceDao);
    }

    /**
     * Drops cached entities from both identity scopes, so the next loads read fresh rows from the
     * database; the rows themselves are untouched.
     */
    public void clear() {
        mxMessageDaoConfig.clearIdentityScope();
        preferenceDaoConfig.clearIdentityScope();
    }

    public MxMessageDao getMxMessageDao() {
        return mxMessageDao;
    }

    public PreferenceDao getPreferenceDao() {
        return preferenceDao;
    }
}
