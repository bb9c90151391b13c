/*
 * Lazily creates one process-wide single-thread scheduled executor, so all submitted work runs one
 * task at a time on the same thread.
 */
package com.huawei.aw600.db;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MyScheduledExecutorService
{

    private static volatile ScheduledExecutorService service = null;
    
    
    public static ScheduledExecutorService getService(){
        if(service == null){
            synchronized (MyScheduledExecutorService.class){
                
                // Checked again under the lock so two racing threads build only one executor;
                // volatile makes the assignment visible to the unlocked check.
                if(service == null){
                    service  =  Executors.newSingleThreadScheduledExecutor();
                }
            }
            
        }
        
        return service;
    }
}
