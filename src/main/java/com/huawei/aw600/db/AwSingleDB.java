/*
 * Base for tables holding a single record of type T; defaults return 0, 1 and null until
 * overridden.
 */
package com.huawei.aw600.db;

import android.content.Context;

public abstract class AwSingleDB<T> extends AwBaseDB
{

    protected AwSingleDB(Context mContext)
    {
        super(mContext);
    }

    /**
     * Seconds in one day, 86400.
     */
    protected static int DAY_TIME = 24 * 3600;

    public long insertData(T info)
    {
        return 0;

    }

    public long udapterData(T info)
    {
        return 1;
    }

    public T quert()
    {
        return null;
    }

}
