/*
 * Thread-safe first-in first-out queue backed by a LinkedList; every method locks the queue
 * instance.
 */
package com.solveren.weilian.plugins.im.utils;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * 线程安全的先进先出队列
 */
public class LoopQueue<T> {

    private final LinkedList<T> items = new LinkedList<T>();

    public synchronized void add(T item) {
        items.addLast(item);
    }

    /**
     * 取出队首元素，队列为空时抛出 NoSuchElementException
     */
    public synchronized T remove() {
        // A length check and a remove take the lock separately, so callers sharing the queue
        // should hold its lock across both.
        if (items.isEmpty()) {
            throw new NoSuchElementException("queue is empty");
        }
        return items.removeFirst();
    }

    public synchronized int length() {
        return items.size();
    }
}
