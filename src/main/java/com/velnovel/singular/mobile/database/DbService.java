package com.velnovel.singular.mobile.database;

import android.content.Context;

import com.velnovel.singular.mobile.database.greendao.DaoMaster;
import com.velnovel.singular.mobile.database.greendao.DaoSession;

/**
 * Opens the app database once and hands out the one DaoSession over it.
 */
public class DbService {

    private static final String DB_NAME = "velnovel.db";
    private static DaoSession sDaoSession;

    private DbService() {
    }

    /**
     * The first call opens (and on first use creates) the database under the application context;
     * later calls return the same session whatever context they pass.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
            sDaoSession = daoMaster.newSession();
        }
        return sDaoSession;
    }
}
