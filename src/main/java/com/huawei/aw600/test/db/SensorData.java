/*
 * Carries one row of the sensor table between DBSensor and its callers: three int readings, an
 * index, a utc value and a date string. Each is a public field and also has a getter and setter.
 * The class is Serializable, so it can go through Java serialization.
 */
package com.huawei.aw600.test.db;

import java.io.Serializable;

public class SensorData implements Serializable
{

    public int g_x;

    public int g_y;

    public int g_z;

    /**
     * index and utc stay 0 when never set.
     */
    public long index = 0;

    public long utc = 0;

    public String dateString;

    public int getG_x()
    {
        return g_x;
    }

    public void setG_x( int g_x )
    {
        this.g_x = g_x;
    }

    public int getG_y()
    {
        return g_y;
    }

    public void setG_y( int g_y )
    {
        this.g_y = g_y;
    }

    public int getG_z()
    {
        return g_z;
    }

    public void setG_z( int g_z )
    {
        this.g_z = g_z;
    }

    public long getIndex()
    {
        return index;
    }

    public void setIndex( long index )
    {
        this.index = index;
    }

    public long getUtc()
    {
        return utc;
    }

    public void setUtc( long utc )
    {
        this.utc = utc;
    }

    public String getDateString()
    {
        return dateString;
    }

    public void setDateString( String dateString )
    {
        this.dateString = dateString;
    }

}
