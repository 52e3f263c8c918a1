// Stand-in for the component router library: marks the method that gives the router an
// instance of a service. A marker only; nothing reads it here.
package com.heytap.cdo.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface RouterProvider {
}
