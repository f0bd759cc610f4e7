/*
 * Keeps a single lazily created instance holding a Context plus an account name, password and
 * numeric user ID, which start as null, null and 0.
 */
package com.velnovel.singular.mobile.sdk.record;

import android.content.Context;

public class VelnovelRecordManager {
    private static final String TAG = "VelnovelMeasurementManager";

    private Context context;
    /**
     * measurement Manager singleton object.
     */

    private static VelnovelRecordManager sInstance;
    /**
     * 用户账号
     */

    private String name;
    /**
     * 用户密码
     */

    private String pwd;
    /**
     * 用户ID
     */

    private long userId;

    private VelnovelRecordManager(Context context) {
        this.context = context;
        this.name = null;
        this.pwd = null;
        this.userId = 0;
    }

    /**
     * Only the first call's Context is stored; later calls return that same instance and ignore
     * their argument.
     */
    public static VelnovelRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VelnovelRecordManager(context);
        }
        return sInstance;
    }
}
