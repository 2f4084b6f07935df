/*
 * Lazily creates one shared executor backed by a fixed pool of three threads; execute queues tasks
 * on it, so at most three run at once. destory shuts the pool down and clears the instance, so the
 * next getExecutors call builds a fresh pool.
 */
package com.selsalio.company.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecuteUtils {

	private ExecuteUtils(){
		newFixedThreadPool = Executors.newFixedThreadPool(3);
	}
	private static volatile ExecuteUtils executeUtils;
	
	private ExecutorService newFixedThreadPool;
	public static ExecuteUtils getExecutors(){
		// Double-checked locking; the volatile field ensures other threads see a fully constructed
		// instance.
		if(executeUtils==null){
			synchronized (ExecuteUtils.class) {
				if(executeUtils==null){
					executeUtils = new ExecuteUtils();
				}
			}
		}
		return executeUtils;
	}
	
	
	public static void destory() {
		if(null!=executeUtils) {
			if(null!=executeUtils.newFixedThreadPool) {
				try {
					// shutdownNow interrupts running tasks and drops queued ones; the list of
					// dropped tasks it returns is ignored here.
					executeUtils.newFixedThreadPool.shutdownNow();
				}catch (Exception e){

				}
			}
			executeUtils = null;
		}
	}
	
	public void execute(Runnable run){
		newFixedThreadPool.execute(run);
	}
}
