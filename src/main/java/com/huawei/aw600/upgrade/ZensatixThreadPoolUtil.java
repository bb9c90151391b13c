/*
 * Lazily created, synchronized singleton around one cached thread pool, which starts threads as
 * tasks arrive and reuses idle ones; APPUpgradeManager submits its network posts here.
 */
package com.huawei.aw600.upgrade;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZensatixThreadPoolUtil {


    private static ZensatixThreadPoolUtil util;
    ExecutorService pool;


    private ZensatixThreadPoolUtil(){
        pool = Executors.newCachedThreadPool();
    }
    public static synchronized ZensatixThreadPoolUtil getInstands(){
        if(util==null){
            util = new ZensatixThreadPoolUtil();
        }
        return util;
    }

    public ExecutorService getPool() {
        if(pool==null){
            pool = Executors.newCachedThreadPool();
        }
        return pool;
    }
}
