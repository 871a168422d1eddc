/*
 * Lets threads park on one lock-backed condition until another thread signals or a timeout passes.
 * waitEx waits up to timeoutMs unless a caller check says not to, and notifyAllEx wakes every
 * waiter. A signal sent while nobody waits is lost, so waiters must test their own state before
 * waiting.
 */
package com.tencent.btts.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class WaitMonitor {
	private static final String TAG = "TTS_WaitMonitor";

	private final ReentrantLock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();

	public void notifyAllEx() {
		try {
			lock.lock();
			Logger.d(TAG, "notifyAllEx: send signal");
			condition.signalAll();
		} catch(Exception e){
			Logger.d(TAG, "notifyAll: Exception:"+e.getMessage());
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 可以传入 timeoutMs 和 checking, 当不满足条件时, 不会 (await), 会直接返回
	 * @param timeoutMs ms, <=0 直接返回
	 * @param checking  外加条件
	 * @return 是否超时
	 */
	public boolean waitEx(long timeoutMs, WaitChecking checking) {
		boolean waitTimeout = false;
		try{
			lock.lock();
			// The check runs under the lock, and notifyAllEx needs that same lock, so no signal
			// can slip in between the check and the await.
			if (timeoutMs<=0 || (checking!=null&&!checking.waitable())) {
				return waitTimeout;
			}
			Logger.d(TAG, "waitEx: wait for "+timeoutMs);
			// await returns false only when the time ran out, hence the negation. An interrupt
			// lands in the catch and is reported as not timed out.
			waitTimeout = !condition.await(timeoutMs, TimeUnit.MILLISECONDS);
			Logger.d(TAG, "waitEx: wake for timeout:"+waitTimeout);
		} catch (Exception e) {
			Logger.d(TAG, "wait: " + timeoutMs + "ms, Exception:" + e.getMessage());
			e.printStackTrace();
		}  finally {
			lock.unlock();
		}
		return waitTimeout;
	}

	public interface WaitChecking {
		boolean waitable();
	}
}
