/*
 * Callback interface that hands one result of type T back to its caller.
 */
package com.huawei.aw600.db;

public interface DBListener<T extends Object>    
{

    public void  restult(T result);
    
    
}
