package com.weldeno.base;

/**
 * Runs doInBackground on the TaskExecutor pool and hands its result to onResult through
 * MainThread.
 */
public abstract class BackgroundTask<Result> {

	public abstract Result doInBackground();

	public abstract void onPreExecute();

	public abstract void onResult(Result result);

	public void execute() {

		// Runs on the calling thread, before the work is queued.
		onPreExecute();
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// If this throws, the pool thread ends the task and onResult is never called.
				final Result result = doInBackground();
				MainThread.post(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		});
	}
}
