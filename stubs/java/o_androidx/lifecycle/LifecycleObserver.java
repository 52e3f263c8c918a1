// Stand-in for the shaded androidx lifecycle library: marker for objects that follow a
// Lifecycle through methods annotated with @OnLifecycleEvent.
package o_androidx.lifecycle;

public interface LifecycleObserver {
}
