/*
 * Opens the SQLite database through OrmLite as one lazily built helper, creates the data_point
 * table from DataPoint's field annotations, and builds DAOs by reflection on request. Callers get
 * the helper from getDBHelper and then ask it for DAOs; the framework calls onCreate the first
 * time the database file is opened, not when the helper object is built.
 */
package com.alvalin.vctb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database (one per process), holding the DataPoint table; DAOs come from getDao.
 */
public class OrmDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "vctb.db";
    /**
     * Raising this number makes the framework call onUpgrade with the old and new numbers on next
     * open, and that method leaves the tables as they are.
     */
    private static final int DB_VERSION = 1;
    private static OrmDBHelper instance;

    private OrmDBHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    /**
     * Synchronized so that two threads cannot build two helpers; the factory of the first call is
     * kept and later factories are ignored, and the application context keeps the singleton from
     * holding on to an Activity.
     */
    public static synchronized OrmDBHelper getDBHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        if (instance == null) {
            instance = new OrmDBHelper(context.getApplicationContext(), factory);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // onCreate cannot throw the checked SQLException, so a failed table creation surfaces
            // as an unchecked exception instead of leaving the database without the table.
            TableUtils.createTable(connectionSource, DataPoint.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // one version so far
    }

    /** A DAO of the given class for dataClass, built on this database. */
    public <D extends Dao<T, ?>, T> D getDao(Class<D> daoClass, Class<T> dataClass) {
        try {
            // daoClass needs a public constructor taking (ConnectionSource, Class), as OrmLite's
            // BaseDaoImpl subclasses have; each call builds a fresh DAO, and a missing constructor
            // or one that throws ends in IllegalStateException.
            return daoClass.getConstructor(ConnectionSource.class, Class.class).newInstance(getConnectionSource(), dataClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
