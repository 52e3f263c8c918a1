// Stand-in for the shaded androidx lifecycle library: marks an observer method that
// LifecycleRegistry calls for one event (or for every event with ON_ANY). The method takes no
// argument, the LifecycleOwner, or (ON_ANY only) the owner and the Event.
package o_androidx.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLifecycleEvent {

    Lifecycle.Event value();
}
