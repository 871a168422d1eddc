/*
 * Runs one background computation per instance on a shared executor and reports the outcome
 * through a static handler. Execution moves status from PENDING to RUNNING, calls onPreExecute,
 * then submits a FutureTask. That task's callable runs doInBackground2 at background priority and
 * posts the result as message 1. The handler then calls finish, which chooses onCancelled or
 * onPostExecute and marks the task FINISHED. If the task is cancelled before the callable starts,
 * the future's done hook posts a null result instead, so finish still runs once.
 */
package com.tencent.taes.location.impl.utils;

import android.os.Message;
import android.os.Process;

import com.tencent.taes.location.LocationLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TNAsyncTask {
  /**
   * This is static, so result and progress messages from every instance pass through the same
   * handler.
   */
  private static final InternalHandler sHandler = new InternalHandler();
  private volatile Status status = Status.PENDING;
  private final AtomicBoolean cancelled = new AtomicBoolean();
  /**
   * Set as the callable begins. The done hook uses it to tell whether the callable has already
   * posted a result.
   */
  private final AtomicBoolean started = new AtomicBoolean();
  private Executor executor = ExecutorManager.getInstance().getExecutor();
  private DelayedTask delayedTask;
  private TimeoutTask timeoutTask;
  private HandlerWrapper handler;

  public enum Status {
    PENDING,
    RUNNING,
    FINISHED,
  }

  private static class InternalHandler extends BaseHandler {
    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    @Override
    public void handleMessage(Message msg) {
      // what 1 carries a finished result and what 2 carries progress values. Both wrap the owning
      // task in a TaskMessage.
      TaskMessage result = (TaskMessage) msg.obj;
      switch (msg.what) {
        case 1:
          // There is only one result
          result.task.finish(result.data[0]);
          break;
        case 2:
          result.task.onProgressUpdate(result.data);
          break;
      }
    }
  }

  /**
   * Pairs a task with its payload, so the one shared handler can route each message back to its
   * own instance.
   */
  private static class TaskMessage<Data> {
    final TNAsyncTask task;
    final Data[] data;

    TaskMessage(TNAsyncTask task, Data... data) {
      this.task = task;
      this.data = data;
    }
  }

  protected void onPreExecute() {
  }

  protected abstract Object doInBackground2(Object... params);

  protected void onPostExecute(Object result) {
  }

  protected void onProgressUpdate(Object... values) {
  }

  protected void onCancelled() {
  }

  protected void onTimeout() {
  }

  /**
   * When run, cancels a task that has not finished and then posts onTimeout to the shared handler.
   */
  private class TimeoutTask implements Runnable {
    private boolean fired;
    private boolean cancelled;
    private TNAsyncTask task;

    @Override
    public void run() {
      // The lock is the class object, shared by every TimeoutTask. So run and cancelTimeout cannot
      // interleave, and a cancelTimeout that comes first stops the timeout from firing.
      synchronized (TimeoutTask.class) {
        if (!cancelled && task.getStatus() != Status.FINISHED) {
          fired = true;
          task.cancel();
          sHandler.post(new Runnable() {
            @Override
            public void run() {
              synchronized (TimeoutTask.class) {
                TimeoutTask.this.task.onTimeout();
              }
            }
          });
        }
      }
    }

    public void cancelTimeout() {
      synchronized (TimeoutTask.class) {
        cancelled = true;
      }
    }
  }

  /**
   * Starts the task later, with the stored params if any, unless cancelDelayed has run first under
   * the same class-level lock.
   */
  private class DelayedTask implements Runnable {
    TNAsyncTask task;
    private Object[] params;
    private boolean ran;
    private boolean cancelled;

    public void cancelDelayed() {
      synchronized (DelayedTask.class) {
        cancelled = true;
      }
    }

    @Override
    public void run() {
      synchronized (DelayedTask.class) {
        if (!cancelled) {
          if (params == null) {
            task.executeOnExecutor(task.executor);
          } else {
            task.executeWithParams(task.executor, params);
          }
          ran = true;
        }
      }
    }
  }

  private final WorkerCallable<Object, Object> worker =
      new WorkerCallable<Object, Object>() {
        @Override
        public Object call() throws Exception {
          // Set before the work starts, so the done hook will not post a second result for a task
          // whose callable ran.
          started.set(true);

          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          // Returns the result as well as posting it, so the future also holds it for get().
          return postResult(doInBackground2(params));
        }
      };

  public final boolean isCancelled() {
    return cancelled.get();
  }

  public final boolean cancel() {
    // Only the first call does the teardown. Later calls return true without touching the future.
    if (cancelled.compareAndSet(false, true)) {
      if (delayedTask != null) {
        delayedTask.cancelDelayed();
        handler.removeCallbacks(delayedTask);
        delayedTask = null;
      }
      if (timeoutTask != null) {
        timeoutTask.cancelTimeout();
        handler.removeCallbacks(timeoutTask);
      }

      // Passing false means a running callable is not interrupted. It finishes, and finish then
      // sees the cancelled flag and calls onCancelled. The call returns false if the future had
      // already completed.
      return future.cancel(false);
    }

    return true;
  }

  private final FutureTask<Object> future =
      new FutureTask<Object>(worker) {
        @Override
        protected void done() {
          try {
            // done runs only after the future completes, so get() returns at once here.
            deliverResult(TNAsyncTask.this.get());
          } catch (InterruptedException e) {
            LocationLog.log("TNAsyncTask", "", e);
          } catch (ExecutionException e) {
            // Any exception thrown by doInBackground2 is rethrown from the done hook, wrapped with
            // its original cause.
            throw new RuntimeException("An error occured while executing doInBackground()",
                e.getCause());
          } catch (CancellationException e) {
            // Cancellation yields null, which is posted only if the callable never started. For
            // example, a task cancelled while still queued gets finish(null) and so onCancelled.
            deliverResult(null);
          }
        }
      };

  public final TNAsyncTask execute() {
    return executeOnExecutor(executor);
  }

  public final Object get() throws InterruptedException, ExecutionException {
    return future.get();
  }

  private Object postResult(Object result) {
    @SuppressWarnings("unchecked")
    Message message = sHandler.obtainMessage(1,
        new TaskMessage(this, result));
    message.sendToTarget();
    return result;
  }

  private void deliverResult(Object result) {
    if (!started.get()) {
      postResult(result);
    }
  }

  /**
   * Runs when the shared handler processes message 1. Callbacks run first, and status becomes
   * FINISHED only after them.
   */
  private void finish(Object result) {
    if (isCancelled()) {
      handleCancelled(result);
    } else {
      onPostExecute(result);
    }

    if (timeoutTask != null) {
      handler.removeCallbacks(timeoutTask);
    }

    status = Status.FINISHED;
  }

  private void handleCancelled(Object result) {
    onCancelled();
  }

  public final Status getStatus() {
    return status;
  }

  private final TNAsyncTask executeWithParams(Executor exec, Object... params) {
    // Only PENDING gets past this check, so each instance runs at most once.
    if (status != Status.PENDING) {
      switch (status) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task:"
              + " the task is already running.");
        case FINISHED:
          throw new IllegalStateException("Cannot execute task:"
              + " the task has already been executed "
              + "(a task can be executed only once)");
        default:
          break;
      }
    }

    status = Status.RUNNING;

    onPreExecute();

    // The params are stored on the callable before submission, so doInBackground2 receives them
    // when it runs.
    worker.params = params;

    exec.execute(future);

    return this;
  }

  private final TNAsyncTask executeOnExecutor(Executor exec) {
    if (status != Status.PENDING) {
      switch (status) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task:"
              + " the task is already running.");
        case FINISHED:
          throw new IllegalStateException("Cannot execute task:"
              + " the task has already been executed "
              + "(a task can be executed only once)");
        default:
          break;
      }
    }

    status = Status.RUNNING;

    onPreExecute();

    // Clears any params, so doInBackground2 receives null here.
    worker.params = null;

    exec.execute(future);

    return this;
  }

  /**
   * Carries the params array from the execute methods into call().
   */
  private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
    Params[] params;
  }
}
