/*
 * Lazily creates one shared fixed-size thread pool, sized to the processor count, and runs
 * submitted tasks on it.
 */
package com.weldeno.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

	/**
	 * volatile so the double-checked creation in getExecutor publishes a fully built pool to other
	 * threads.
	 */
	private static volatile ExecutorService executor = null;

	private static Executor getExecutor() {

		if (executor == null) {

			synchronized (TaskExecutor.class) {
				if (executor == null) {
					final int coreNumber = Runtime.getRuntime().availableProcessors();
					executor = Executors.newFixedThreadPool((coreNumber > 0) ? coreNumber : 2);
				}
			}
		}
		return executor;
	}

	public static void execute(Runnable runnable) {

		getExecutor().execute(runnable);
	}
}
