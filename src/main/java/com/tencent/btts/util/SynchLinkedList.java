/*
 * FIFO queue of buffers guarded by one lock. It keeps buffer_size equal to the sum of
 * getBufferSize over the queued items. push appends, front re-inserts at the head, and pop takes
 * from the head. A blocking pop waits until push, front or notifyA wakes it.
 */
package com.tencent.btts.util;

import java.util.LinkedList;

/**
 * 线程安全的链表
 * @param <T>
 */
public class SynchLinkedList<T extends SynchLinkedListBuffer> {
	private LinkedList<T>   list = null;
	private final Object    lock = new Object();
	private int buffer_size;
	
	public SynchLinkedList() {
		buffer_size = 0;
		list = new LinkedList<T>();
	}

    /**
     * 清空链表
     *
     */
	public void clear() {
		synchronized (lock) {
			buffer_size = 0;
			list.clear();
		}
	}

	public void front(T buffer) {
		synchronized (lock) {
			list.addFirst(buffer);
			buffer_size += buffer.getBufferSize();
			// notify wakes at most one thread waiting in a blocking pop.
			lock.notify();
		}
	}
	
	public int getBufferSize() {
		synchronized (lock) {
			return buffer_size;
		}
	}

    /**
     * 唤醒所有等待的线程
     */
	public void notifyA() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

    /**
     * 弹出链表中的数据
     * @param bBlock true表示没有数据时等待，false表示直接返回空
     */
	public T pop(boolean bBlock) {
		T tmp = null;
		// Waits only once. If woken by notifyA or an interrupt while the list is still empty, this
		// returns null, so callers must handle null even in blocking mode.
		if (bBlock) {
			synchronized (lock) {
				if (list.size() <= 0) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	
				if (list.size() > 0) {
					tmp = list.removeFirst();
					buffer_size -= tmp.getBufferSize();
				}
			}
		} else {
			synchronized (lock) {
				if (list.size() > 0) {
					tmp = list.removeFirst();
					buffer_size -= tmp.getBufferSize();
				}
			}
		}

		return tmp;
	}

    /**
     * 压入数据，新数据会被压到链表尾部
     * @param buffer
     */
	public void push(T buffer) {
		synchronized (lock) {
			list.add(buffer);
			buffer_size += buffer.getBufferSize();
			lock.notify();
		}
	}

    /**
     * 弹出链表所有数据，并且清空链表
     * @return 所有链表数据
     */
	public LinkedList<T> removeAll() {
		LinkedList<T> tmpList;
		synchronized (lock) {
			if(this.list == null && this.list.size() <= 0){
				return null;
			}
			// Returns a copy and empties the queue and the size total together under the lock.
			tmpList = (LinkedList<T>)this.list.clone();
			buffer_size = 0;
			this.list.clear();
		}
		
		return tmpList;
	}
	
	public int size() {
		synchronized (lock) {
			return list.size();
		}
	}
}
