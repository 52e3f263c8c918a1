/*
 * Turns a GET request's own instance fields into its query parameters by reflection;
 * NetworkManager then encodes them and appends them to the path.
 */
package com.nearme.gamecenter.sdk.framework.network.request;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request. Its query parameters are the subclass's own fields: each instance field that is
 * not null is sent as name=value.
 */
public abstract class GetRequest extends DataRequest {

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        // Walks from the runtime class up to, but not including, GetRequest, so fields of
        // intermediate subclasses count too. A superclass field with the same name as a subclass
        // field overwrites that field's value.
        for (Class<?> c = getClass(); c != GetRequest.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        // Fields boxed from primitive constructor arguments are never null, so
                        // they are always sent.
                        params.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
