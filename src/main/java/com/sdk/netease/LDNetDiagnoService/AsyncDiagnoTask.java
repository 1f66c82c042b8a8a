/*
 * Runs doInBackground on a thread pool that each subclass supplies through getExecutor, and
 * delivers the callbacks on the main thread. execute moves status from PENDING to RUNNING, calls
 * onPreExecute on the caller's thread, stores the arguments in the worker and hands the wrapping
 * FutureTask to the pool. When the future completes, done posts a result or cancel message to the
 * shared handler, which then calls finish or onCancelled on the owning task.
 */
package com.sdk.netease.LDNetDiagnoService;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * 功能：自定义AsyncTask，由子类提供执行任务的线程池
 * 
 */
public abstract class AsyncDiagnoTask<Params, Progress, Result> {

	/**
	 * One handler serves every task. It is bound to the main looper, so every callback runs on the
	 * main thread, whichever thread first loads this class.
	 */
	private static final InternalHandler EVENT_HANDLER = new InternalHandler();

	// 默认任务创建状态为PENDING
	private volatile Status status = Status.PENDING;

	/**
	 * The worker reads params from the field that execute fills, so that assignment must stay
	 * ahead of executor.execute.
	 */
	private final TaskCallable<Params, Result> worker = new TaskCallable<Params, Result>() {
		public Result call() {
			return doInBackground(params);
		}
	};

	private final FutureTask<Result> future = new FutureTask<Result>(worker) {
		protected void done() {
			Result res = null;

			try {
				// A failure in doInBackground is rethrown on the pool thread, and onPostExecute
				// is then never called. An interrupted get leaves res null, so a null result is
				// posted.
				res = get();
			} catch (InterruptedException e) {
				Log.w(getClass().getSimpleName(), e);
			} catch (ExecutionException e) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				// 任务被取消，发送取消消息
				Message msg = EVENT_HANDLER.obtainMessage(MESSAGE_POST_CANCEL,
						new TaskResult<Result>(AsyncDiagnoTask.this,
								(Result[]) null));
				msg.sendToTarget();
				// Returning here means no result message is sent, so finish and onPostExecute
				// never run and status stays RUNNING.
				return;
			} catch (Throwable t) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()", t);
			}

			Message msg = EVENT_HANDLER.obtainMessage(MESSAGE_POST_RESULT,
					new TaskResult<Result>(AsyncDiagnoTask.this, res));
			msg.sendToTarget();
		}
	};

	public AsyncDiagnoTask() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected abstract void onCancelled();

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}
	
	/**
	 * 
	 * 功能：提供执行任务的线程池，返回null时任务不会执行
	 * 
	 * @return ThreadPoolExecutor 选定使用的线程池
	 **/
	abstract protected ThreadPoolExecutor getExecutor();

	@SuppressWarnings("unchecked")
	public final AsyncDiagnoTask<Params, Progress, Result> execute(
			Params... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed "
								+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		// status is set before onPreExecute, so a nested execute call from that hook already sees
		// RUNNING and throws.
		status = Status.RUNNING;

		onPreExecute();

		worker.params = params;

		ThreadPoolExecutor executor = getExecutor();

		// With no executor the future never runs and no callback fires, but status stays RUNNING,
		// so a later execute throws.
		if (executor != null) {
			executor.execute(future);
			return this;
		} else {
			return null;
		}
	}

	/**
	 * Progress goes through the main-looper handler, so onProgressUpdate runs on the main thread,
	 * not on the pool thread that calls this.
	 */
	protected final void publishProgress(Progress... values) {
		EVENT_HANDLER.obtainMessage(MESSAGE_POST_PROGRESS,
				new TaskResult<Progress>(this, values)).sendToTarget();
	}

	protected void finish(Result result) {
		// A task cancelled after its result was posted still arrives here, and onPostExecute then
		// receives null instead of the result.
		onPostExecute(isCancelled() ? null : result);
		status = Status.FINISHED;
	}

	/**
	 * 任务状态
	 */
	public enum Status {

		// 任务等待中，任务创建，尚未执行

		PENDING,

		// 任务运行
		RUNNING,

		// 任务结束
		FINISHED,
	}

	private static class InternalHandler extends Handler {

		InternalHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			// 任务结束
			case MESSAGE_POST_RESULT:
				// data is the one-element array that the varargs constructor builds from res, so
				// index 0 is the computed result, possibly null.
				result.task.finish(result.data[0]);
				break;
			// 任务进度更新管理
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			// 任务取消
			case MESSAGE_POST_CANCEL:
				result.task.onCancelled();
			}
		}
	}

	private static abstract class TaskCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

	/**
	 * Pairs the owning task with its payload, so the one static handler can route each message
	 * back to the right instance.
	 */
	private static class TaskResult<Data> {
		final AsyncDiagnoTask task;

		final Data[] data;

		TaskResult(AsyncDiagnoTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	// 任务结束
	private static final int MESSAGE_POST_RESULT = 0x1;

	// 任务进度更新
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	// 任务取消
	private static final int MESSAGE_POST_CANCEL = 0x3;

}
