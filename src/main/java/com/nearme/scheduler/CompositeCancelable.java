package com.nearme.scheduler;

import com.nearme.scheduler.exception.CompositeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Disposes its members together. Once disposed it stays disposed, and anything added afterwards is
 * disposed at once.
 */
public class CompositeCancelable implements Cancelable {

    /**
     * Null until the first add, and reset to null by dispose and clear. Guarded by this.
     */
    private Set<Cancelable> tasks;

    private volatile boolean disposed;

    public CompositeCancelable() {
    }

    /**
     * Creates a CompositeCancelable with the given array of initial cancelables.
     *
     * @param cancelables        the array of cancelables to start with, not null
     * @throws NullPointerException if {@code cancelables} is null
     */
    public CompositeCancelable(Cancelable... cancelables) {
        tasks = new HashSet<>(Arrays.asList(cancelables));
    }

    @Override
    public void dispose() {

        // Lock-free fast path. The volatile flag is rechecked under the lock so only one caller
        // takes the set.
        if (disposed) {
            return;
        }

        Set<Cancelable> tmp;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            tmp = tasks;
            tasks = null;
        }

        // Members are disposed outside the lock, so their dispose code cannot block add or remove.
        disposeAll(tmp);
    }

    private static void disposeAll(Collection<Cancelable> tasks) {
        if (tasks == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every member is disposed even if earlier ones throw; failures are collected and rethrown
        // afterwards.
        for (Cancelable d : tasks) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }

        }
        throwExceptions(errors);
    }

    /**
     * Does nothing for null or empty. A single unchecked error is rethrown as is, a checked one is
     * wrapped in RuntimeException, and two or more become a CompositeException.
     */
    public static void throwExceptions(List<? extends Throwable> errors) {

        if (errors != null) {
            if (!errors.isEmpty()) {
                if (errors.size() == 1) {
                    Throwable ex = errors.get(0);
                    if (ex instanceof RuntimeException) {
                        throw (RuntimeException) ex;
                    }
                    if (ex instanceof Error) {
                        throw (Error) ex;
                    }
                    throw new RuntimeException(ex);
                }
                throw new CompositeException("Multiple exceptions", errors);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Adds a cancelable to this container or disposes it if the
     * container has been disposed.
     *
     * @param cancelable the cancelable to add, not null
     */
    public void add(Cancelable cancelable) {
        // Items that are already disposed are not stored.
        if (cancelable.isDisposed()) {
            return;
        }
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    if (tasks == null) {
                        tasks = new HashSet<>(4);
                    }
                    tasks.add(cancelable);
                    return;
                }
            }
        }
        // Reached only when the container is disposed, so the late item is disposed instead of
        // being held.
        cancelable.dispose();
    }

    /**
     * Atomically removes the given cancelable from the container and
     * calls dispose() on it if the remove was successful.
     *
     * @param cancelable the cancelable to remove, not null
     */
    public void remove(Cancelable cancelable) {
        if (disposed) {
            return;
        }
        boolean remove;
        synchronized (this) {
            if (disposed || tasks == null) {
                return;
            }
            remove = tasks.remove(cancelable);
        }

        // Disposes only an item that was actually held here; an unknown item is left untouched.
        if (remove) {
            cancelable.dispose();
        }
    }

    /**
     * Dispose all contained cancelables but keeps the container active.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        Set<Cancelable> tmp;
        synchronized (this) {
            if (disposed || tasks == null) {
                return;
            }
            // Unlike dispose, the disposed flag stays false, so later adds start a new set.
            tmp = tasks;
            tasks = null;
        }

        disposeAll(tmp);
    }


    /**
     * @return True if this container has any cancelable.
     */
    public boolean hasTasks() {
        if (!disposed) {
            synchronized (this) {
                return !disposed && tasks != null && !tasks.isEmpty();
            }
        }
        return false;
    }
}
