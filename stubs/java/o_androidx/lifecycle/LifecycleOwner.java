// Stand-in for the shaded androidx lifecycle library: something that has a Lifecycle.
package o_androidx.lifecycle;

public interface LifecycleOwner {

    Lifecycle getLifecycle();
}
