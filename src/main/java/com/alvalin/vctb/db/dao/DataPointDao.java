/*
 * ORMLite DAO for DataPoint rows with string ids, scoped to the current account from AppPrefs.
 * save builds each id from the account id, instance uuid and time, and deleteDataPoint rebuilds
 * the same id, so both must run under the same account. Every method catches and prints any
 * exception, then returns an empty list, null, zero or nothing instead of throwing.
 */
package com.alvalin.vctb.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.alvalin.vctb.db.OrmDBHelper;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.device.AppPrefs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataPointDao extends BaseDaoImpl<DataPoint, String> {

    public static DataPointDao newInstance(Context context) {
        OrmDBHelper helper = OrmDBHelper.getDBHelper(context, null);
        // The DAO is obtained from OrmDBHelper's getDao instead of being created with new.
        return helper.getDao(DataPointDao.class, DataPoint.class);
    }

    public DataPointDao(ConnectionSource connectionSource, Class<DataPoint> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails.
     */
    public List<DataPoint> readGroupByTime(String instanceUuid) {
        List<DataPoint> resultList = new ArrayList<>();
        try {
            QueryBuilder<DataPoint, String> queryBuilder = queryBuilder();
            // Only rows for this instance and the current account match; orderBy with false sorts
            // by time with the newest first.
            queryBuilder.where().eq("instanceUuid", instanceUuid).and().eq("accountId", AppPrefs.getAccountId());
            queryBuilder.orderBy("time", false);
            List<DataPoint> list = queryBuilder.query();
            if (list != null) {
                resultList.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public DataPoint readById(String id) {
        // A null or empty id returns null without running a query.
        if (TextUtils.isEmpty(id)) return null;
        DataPoint result = null;
        try {
            result = queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long readCount() {
        long result = 0;
        try {
            // Counts the rows of every account, because no account filter is applied here.
            result = queryBuilder().countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void save(DataPoint dataPoint) {
        try {
            // The id is a plain concatenation: for example, account "a1", uuid "u2" and time 300
            // give "a1u2300". Saving again with the same three values replaces the row through
            // createOrUpdate.
            String id = AppPrefs.getAccountId() + dataPoint.getInstanceUuid() + dataPoint.getTime();
            dataPoint.setId(id);
            // The account id is also stored in its own column so readGroupByTime can filter on it.
            dataPoint.setAccountId(AppPrefs.getAccountId());
            createOrUpdate(dataPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteDataPoint(DataPoint point) {
        // A null point is ignored.
        if (point == null) return;
        try {
            // The id must be built exactly as save builds it, otherwise no row matches and nothing
            // is deleted.
            String id = AppPrefs.getAccountId() + point.getInstanceUuid() + point.getTime();
            deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
