/*
 * One-shot background task that moves from PENDING to RUNNING to FINISHED. doInBackground runs on
 * TaskManager's shared thread pool, wrapped in a FutureTask. Progress and the result go through a
 * static ResultHandler on the main looper, which calls onProgressUpdate, and then either
 * onPostExecute or onCancelled before marking the task FINISHED. executeDelayed defers the start
 * through a DelayTask posted on the logic looper. executeTimeout starts at once and posts a
 * TimeoutTask that later cancels the task and calls onTimeouted on the main thread. cancel()
 * removes any pending delay or timeout and cancels the future.
 */
package com.tencent.taes.util.task;

import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TNAsyncTask {

	private static final String LOG_TAG = "TNAsyncTask";

	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;

	/**
	 * Shared by every task and bound to the main looper, so all result and progress callbacks run
	 * on the UI thread.
	 */
	private static final ResultHandler sHandler = new ResultHandler();
	/**
	 * Set once by the first cancel(); finish() and publishProgress() read it to choose or skip
	 * callbacks.
	 */
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Set when the worker starts, so done() knows whether call() already posted a result and does
	 * not post a second one.
	 */
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private volatile Status mStatus = Status.PENDING;

	private DelayTask mDelayTask;
	private TimeoutTask mTimeoutTask;
	/**
	 * Despite the prefix, this is per instance. It is created only by executeDelayed and
	 * executeTimeout, which are the only paths that create mDelayTask or mTimeoutTask, so it is
	 * non-null wherever those are used.
	 */
	private LogicHandler sLogicHandler;
	
	/**
	 * Read when each instance is constructed, so building a task creates the shared pool if it
	 * does not exist yet.
	 */
	private Executor sDefaultExecutor = TaskManager.getInstance().getLogicExecutor();


	private final WorkerCallable<Object, Object> mWorker = new WorkerCallable<Object, Object>() {
		public Object call() {
			mTaskInvoked.set(true);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// The result is posted to the main thread from the worker thread, before the future
			// itself completes.
			return postResult(doInBackground(params));
		}
	};

	private final FutureTask<Object> mFuture = new FutureTask<Object>(mWorker) {
		@Override
		protected void done() {
			try {
				// done() runs on normal completion, failure and cancellation. When the worker ran,
				// its result was already posted, so this posts only for a task cancelled before it
				// started.
				postResultIfNotInvoked(get());
			} catch (InterruptedException e) {
				throw new RuntimeException("An error occured because InterruptedException", e.getCause());
			} catch (ExecutionException e) {
				// Exceptions from doInBackground are rethrown on the thread that completes the
				// future, and no result is posted for that task.
				throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
			} catch (CancellationException e) {
				// get() throws here after cancel(). A null result is posted only if the worker
				// never started, so finish() still runs and calls onCancelled.
				postResultIfNotInvoked(null);
			}
		}
	};

	public final TNAsyncTask execute() {
		return executeOnExecutor(sDefaultExecutor);
	}

	public final TNAsyncTask execute(Object... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}

	/**
	 * Both overloads differ only in params. The status check makes a task one-shot, and
	 * onPreExecute runs on the calling thread before the work is submitted.
	 */
	private final TNAsyncTask executeOnExecutor(Executor exec) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
							+ "(a task can be executed only once)");
				default:
					break;
			}
		}
		mStatus = Status.RUNNING;
		onPreExecute();
		// doInBackground then receives a null array rather than an empty one.
		mWorker.params = null;
		exec.execute(mFuture);
		return this;
	}

	private final TNAsyncTask executeOnExecutor(Executor exec, Object... params) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
							+ "(a task can be executed only once)");
				default:
					break;
			}
		}
		mStatus = Status.RUNNING;
		onPreExecute();
		mWorker.params = params;
		exec.execute(mFuture);
		return this;
	}

	/**
	 * The start happens later on the logic thread, so onPreExecute runs there; e.g.
	 * executeDelayed(500) calls executeOnExecutor from DelayTask.run about 500 ms later.
	 */
	public final TNAsyncTask executeDelayed(long milliSeconds) {
		sLogicHandler = new LogicHandler();
		// The varargs constructor called with no arguments receives an empty array, not null, so
		// DelayTask.run takes the params branch and doInBackground gets an empty array.
		mDelayTask = new DelayTask();
		sLogicHandler.postDelayed(mDelayTask, milliSeconds);
		return this;
	}

	public final TNAsyncTask executeDelayed(long milliSeconds, Object... params) {
		sLogicHandler = new LogicHandler();
		mDelayTask = new DelayTask(params);
		sLogicHandler.postDelayed(mDelayTask, milliSeconds);
		return this;
	}

	/**
	 * The task starts immediately. If it was already started, the exception comes before any
	 * timeout is scheduled. e.g. executeTimeout(3000): if the task is not FINISHED after 3 s,
	 * TimeoutTask cancels it.
	 */
	public final TNAsyncTask executeTimeout(long milliSeconds) {
		executeOnExecutor(sDefaultExecutor);
		sLogicHandler = new LogicHandler();
		mTimeoutTask = new TimeoutTask(this);
		sLogicHandler.postDelayed(mTimeoutTask, milliSeconds);
		return this;
	}

	public final TNAsyncTask executeTimeout(long milliSeconds, Object... params) {
		executeOnExecutor(sDefaultExecutor, params);
		sLogicHandler = new LogicHandler();
		mTimeoutTask = new TimeoutTask(this);
		sLogicHandler.postDelayed(mTimeoutTask, milliSeconds);
		return this;
	}

	/**
	 * Blocks until the future completes, and throws CancellationException after cancel().
	 */
	public final Object get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return mFuture.get(timeout, unit);
	}

	public final Status getStatus() {
		return mStatus;
	}

	/**
	 * Only the first call acts. It drops a pending delayed start and a pending timeout, then
	 * cancels the future. Later calls return true without doing anything.
	 */
	public final boolean cancel() {
		if (mCancelled.compareAndSet(false, true)) {
			if (mDelayTask != null) {
				mDelayTask.markCancelled();
				sLogicHandler.removeCallbacks(mDelayTask);
				mDelayTask = null;
			}
			if (mTimeoutTask != null) {
				mTimeoutTask.markCancelled();
				// mTimeoutTask is kept, not nulled, so isTimeouted() can still report after a
				// cancel.
				sLogicHandler.removeCallbacks(mTimeoutTask);
			}
			// false means a running doInBackground is not interrupted. Its result is still posted,
			// and finish() then sees the cancel and calls onCancelled.
			return mFuture.cancel(false);
		}
		return true;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * True only if a TimeoutTask fired while the task was not yet FINISHED.
	 */
	public final boolean isTimeouted() {
		if (mTimeoutTask != null) {
			return mTimeoutTask.isTimedOut();
		} else {
			return false;
		}
	}

	protected abstract Object doInBackground(Object... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onProgressUpdate(Object... values) {
	}

	protected void onCancelled() {
	}

	protected void onTimeouted() {
	}

	protected final void publishProgress(Object... values) {
		// Progress is dropped once the task is cancelled. Otherwise it reaches onProgressUpdate on
		// the main thread.
		if (!isCancelled()) {
			sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new TaskMessage<Object>(this, values)).sendToTarget();
		}
	}

	/**
	 * Runs on the main thread from ResultHandler, at most once per task, because each path posts a
	 * single result.
	 */
	private void finish(Object result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}

		if (mTimeoutTask != null) {
			// Removes a timeout that has not fired yet. TimeoutTask also checks for FINISHED in
			// case it is already queued.
			sLogicHandler.removeCallbacks(mTimeoutTask);
		}

		mStatus = Status.FINISHED;
	}

	private void onCancelled(Object result) {
		onCancelled();
	}

	private Object postResult(Object result) {
		// The single result is wrapped in a one-element array, which ResultHandler unwraps as
		// data[0].
		sHandler.obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<Object>(this, result)).sendToTarget();
		return result;
	}

	private void postResultIfNotInvoked(Object result) {
		final boolean wasTaskInvoked = this.mTaskInvoked.get();
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}

	/**
	 * Runs on the logic looper to start the task late. Locking on the class object means cancel
	 * and run cannot interleave, but the lock is shared by every task's DelayTask.
	 */
	private class DelayTask implements Runnable {

		private boolean cancelled;
		private boolean executed;
		private Object[] params;

		public DelayTask(Object... params) {
			this.params = params;
		}

		public void run() {
			synchronized (DelayTask.class) {
				// A cancel that lands before this point prevents the start entirely.
				if (!cancelled) {
					if (params == null) {
						TNAsyncTask.this.executeOnExecutor(sDefaultExecutor);
					} else {
						TNAsyncTask.this.executeOnExecutor(sDefaultExecutor, params);
					}
					executed = true;
				}
			}
		}

		public void markCancelled() {
			synchronized (DelayTask.class) {
				cancelled = true;
			}
		}
	}

	/**
	 * Runs on the logic looper. task refers to the same outer instance.
	 */
	private class TimeoutTask implements Runnable {

		private boolean cancelled;
		private boolean timedOut;
		private TNAsyncTask task;

		public TimeoutTask(TNAsyncTask task) {
			this.task = task;
		}

		public void run() {
			synchronized (TimeoutTask.class) {
				// Does nothing if the timeout was cancelled or the task has already finished.
				if (!cancelled && this.task.getStatus() != Status.FINISHED) {
					timedOut = true;
					// cancel() calls markCancelled on this same TimeoutTask and takes the class
					// lock again. Java monitors are reentrant, so this does not block.
					this.task.cancel();
					// If the worker had not started, cancel() already posted the null result from
					// done() on this thread, so onCancelled runs before onTimeouted. If
					// doInBackground is still running, onTimeouted comes first.
					TNAsyncTask.sHandler.post(new Runnable() {
						public void run() {
							synchronized (TimeoutTask.class) {
								TimeoutTask.this.task.onTimeouted();
							}
						}
					});
				}
			}
		}

		public void markCancelled() {
			synchronized (TimeoutTask.class) {
				cancelled = true;
			}
		}

		public boolean isTimedOut() {
			synchronized (TimeoutTask.class) {
				return timedOut;
			}
		}
	}

	/**
	 * Dispatches both message kinds on the main thread to the task carried in the message.
	 */
	private static class ResultHandler extends UIHandler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			TaskMessage result = (TaskMessage) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					result.task.finish(result.data[0]);
					break;
				case MESSAGE_POST_PROGRESS:
					result.task.onProgressUpdate(result.data);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * call() reads params, which executeOnExecutor sets just before submitting the future.
	 */
	private static abstract class WorkerCallable<Object, Result> implements Callable<Result> {
		Object[] params;
	}

	/**
	 * Pairs a task with its payload array so the static handler can call back the right instance.
	 */
	private static class TaskMessage<Data> {
		final TNAsyncTask task;
		final Data[] data;

		@SuppressWarnings("unchecked")
		TaskMessage(TNAsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	public enum Status {
		PENDING, RUNNING, FINISHED,
	}
}
