package com.nearme.gamecenter.sdk.base.collection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A queue that hands out its items in the comparator's order; items that compare equal come out
 * in the order they were added.
 */
public class SortedQueue<T> {
    private final List<T> items = new ArrayList<>();
    private final Comparator<T> comparator;

    public SortedQueue(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    public synchronized void add(T item) {
        int index = items.size();
        while (index > 0 && comparator.compare(items.get(index - 1), item) > 0) {
            index--;
        }
        items.add(index, item);
    }

    /** The first item, left in the queue, or null when it is empty. */
    public synchronized T peek() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Takes the first item out, or null when the queue is empty. */
    public synchronized T poll() {
        return items.isEmpty() ? null : items.remove(0);
    }

    public synchronized boolean hasNext() {
        return !items.isEmpty();
    }

    public synchronized int size() {
        return items.size();
    }
}
