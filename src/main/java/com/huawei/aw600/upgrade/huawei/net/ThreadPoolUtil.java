/*
 * Lazily built singleton whose cached thread pool runs every HttpURLUtil request and cancel off
 * the caller's thread. getInstands is synchronized, so only one instance is ever created.
 */
package com.huawei.aw600.upgrade.huawei.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @descrption 简单的线程池 单例
 * 
 */
public class ThreadPoolUtil
{
	private ThreadPoolUtil()
	{
	}

	public static synchronized ThreadPoolUtil getInstands()
	{
		if (util == null)
		{
			util = new ThreadPoolUtil();
		}
		return util;
	}

	ExecutorService pool = Executors.newCachedThreadPool();
	private static ThreadPoolUtil util;

	public ExecutorService getPool()
	{
		// pool is set at construction, so this branch runs only if the field has been cleared
		// since.
		if (pool == null)
		{
			pool = Executors.newCachedThreadPool();
		}
		return pool;
	}

}
