package com.nearme.scheduler.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several failures thrown as one; the first is the cause, all are kept.
 */
public class CompositeException extends RuntimeException {

    private final List<Throwable> exceptions;

    public CompositeException(String message, List<? extends Throwable> errors) {
        super(message + " (" + errors.size() + ")", errors.isEmpty() ? null : errors.get(0));
        this.exceptions = Collections.unmodifiableList(new ArrayList<Throwable>(errors));
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
