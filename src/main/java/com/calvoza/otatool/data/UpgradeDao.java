/*
 * Keeps one stored upgrade file path per device address in the greenDAO database. The singleton
 * takes its session from GreenDaoManager, so GreenDaoManager.init must run before the first
 * getInstance call.
 */
package com.calvoza.otatool.data;

import com.calvoza.otatool.data.greendao.DaoSession;
import com.calvoza.otatool.data.greendao.UpgradeInfoDao;
import com.calvoza.otatool.entity.UpgradeInfo;
import com.calvoza.otatool.manager.GreenDaoManager;

import org.greenrobot.greendao.query.WhereCondition;

public class UpgradeDao {

    private UpgradeInfoDao upgradeInfoDao;
    private DaoSession daoSession;

    private UpgradeDao(){
        daoSession = GreenDaoManager.getInstance().getDaoSession();
        upgradeInfoDao = daoSession.getUpgradeInfoDao();
    }

    private static class LazyHolder {
        private static final UpgradeDao INSTANCE = new UpgradeDao();
    }

    public static UpgradeDao getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Looks the address up first, then either updates the existing row's path or inserts a new
     * row, so repeated calls for one address keep a single row.
     */
    public void insertOrUpdata(String deviceMac, String filePath){

        UpgradeInfo upgradeInfo = queryDevice(deviceMac);
        if(upgradeInfo != null){
            upgradeInfo.setFilePath(filePath);
            upgradeInfoDao.update(upgradeInfo);
        }else {
            upgradeInfo = new UpgradeInfo();
            upgradeInfo.setDeviceMac(deviceMac);
            upgradeInfo.setFilePath(filePath);
            upgradeInfoDao.insert(upgradeInfo);
        }

    }

    public UpgradeInfo queryDevice(String deviceMac) {
        // Clearing the identity scope makes the query read from the database rather than return a
        // cached entity; unique() gives null when no row matches.
        daoSession.clear();

        WhereCondition where = UpgradeInfoDao.Properties.DeviceMac.eq(deviceMac);
        return upgradeInfoDao
                .queryBuilder()
                .where(where)
                .unique();
    }

}
