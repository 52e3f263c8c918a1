package com.nearme.network.internal;

/**
 * Attached to a NetworkRequest by whoever sends it.
 */
public interface RequestListener {
}
