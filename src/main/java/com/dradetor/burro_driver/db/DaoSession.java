/*
 * Holds the six DAOs for one open database and registers each with its entity class, so the
 * generic methods of AbstractDaoSession can find the right DAO for an entity. Each DAO gets its
 * own copy of its config with an identity scope of the requested type, and clear() empties all six
 * caches together.
 */
package com.dradetor.burro_driver.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig actionDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig commonDataDaoConfig;
    private final DaoConfig newGoodsDaoConfig;
    private final DaoConfig hXMessageDaoConfig;

    private final UserDao userDao;
    private final ActionDao actionDao;
    private final CityDao cityDao;
    private final CommonDataDao commonDataDao;
    private final NewGoodsDao newGoodsDao;
    private final HXMessageDao hXMessageDao;

    /**
     * Each config is cloned before initIdentityScope, so this session's caches stay separate from
     * the shared map's configs. The configs have to be ready before the DAOs are built, since each
     * DAO is built from its config and this session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        actionDaoConfig = daoConfigMap.get(ActionDao.class).clone();
        actionDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        commonDataDaoConfig = daoConfigMap.get(CommonDataDao.class).clone();
        commonDataDaoConfig.initIdentityScope(type);

        newGoodsDaoConfig = daoConfigMap.get(NewGoodsDao.class).clone();
        newGoodsDaoConfig.initIdentityScope(type);

        hXMessageDaoConfig = daoConfigMap.get(HXMessageDao.class).clone();
        hXMessageDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        actionDao = new ActionDao(actionDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        commonDataDao = new CommonDataDao(commonDataDaoConfig, this);
        newGoodsDao = new NewGoodsDao(newGoodsDaoConfig, this);
        hXMessageDao = new HXMessageDao(hXMessageDaoConfig, this);

        // Registration binds entity classes to DAOs, so insert, update or delete calls made on the
        // session with an entity route to the matching DAO.
        registerDao(User.class, userDao);
        registerDao(Action.class, actionDao);
        registerDao(City.class, cityDao);
        registerDao(CommonData.class, commonDataDao);
        registerDao(NewGoods.class, newGoodsDao);
        registerDao(HXMessage.class, hXMessageDao);
    }

    /**
     * Empties every identity cache, so later queries build entities from the database again;
     * objects that callers already hold are not changed.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        actionDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        commonDataDaoConfig.getIdentityScope().clear();
        newGoodsDaoConfig.getIdentityScope().clear();
        hXMessageDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ActionDao getActionDao() {
        return actionDao;
    }
    
    public CityDao getCityDao() {
    	return cityDao;
    }
    
    public CommonDataDao getCommonDataDao() {
    	return commonDataDao;
    }

    public NewGoodsDao getNewGoodsDao() {
        return newGoodsDao;
    }

    public HXMessageDao getHXMessageDao() {
        return hXMessageDao;
    }
}
