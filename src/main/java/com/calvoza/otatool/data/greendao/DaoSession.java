/*
 * greenDAO session holding the single DAO for UpgradeInfo, built from the config map passed in;
 * clear() empties that DAO's entity cache.
 */
package com.calvoza.otatool.data.greendao;

import com.calvoza.otatool.entity.UpgradeInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig upgradeInfoDaoConfig;

    private final UpgradeInfoDao upgradeInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so this session gets its own identity scope of the given type
        // instead of sharing the one stored in the map.
        upgradeInfoDaoConfig = daoConfigMap.get(UpgradeInfoDao.class).clone();
        upgradeInfoDaoConfig.initIdentityScope(type);

        upgradeInfoDao = new UpgradeInfoDao(upgradeInfoDaoConfig, this);

        // Registering maps UpgradeInfo to its DAO so the session's generic entity methods can find
        // it.
        registerDao(UpgradeInfo.class, upgradeInfoDao);
    }

    public void clear() {
        upgradeInfoDaoConfig.clearIdentityScope();
    }

    public UpgradeInfoDao getUpgradeInfoDao() {
        return upgradeInfoDao;
    }

}
