/*
 * Checks that UpgradeDao.insertOrUpdata keeps a single file path per device MAC, with a second
 * call for the same MAC replacing the path rather than adding a row. The result is checked through
 * queryDevice and through a direct greenDAO query on the UpgradeInfo table.
 */
package com.calvoza.otatool.data;

import static org.junit.Assert.assertEquals;

import com.calvoza.otatool.data.greendao.UpgradeInfoDao;
import com.calvoza.otatool.entity.UpgradeInfo;
import com.calvoza.otatool.manager.GreenDaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDaoTest {

    @Test
    public void insertOrUpdataKeepsOneRowPerMac() {
        // The nanoTime suffix gives each run a MAC that no row from an earlier run can share.
        String mac = "UPGRADE-DAO-TEST-" + System.nanoTime();
        UpgradeDao dao = UpgradeDao.getInstance();

        dao.insertOrUpdata(mac, "/cache/first.bin");
        assertEquals("/cache/first.bin", dao.queryDevice(mac).getFilePath());

        dao.insertOrUpdata(mac, "/cache/second.bin");
        assertEquals("/cache/second.bin", dao.queryDevice(mac).getFilePath());
        // Queries the table directly, because queryDevice returns a single record and would hide a
        // duplicate row.
        List<UpgradeInfo> rows = GreenDaoManager.getInstance().getDaoSession().getUpgradeInfoDao()
                .queryBuilder().where(UpgradeInfoDao.Properties.DeviceMac.eq(mac)).list();
        assertEquals(1, rows.size());
        assertEquals("/cache/second.bin", rows.get(0).getFilePath());
    }
}
