// Stand-in for the shaded androidx lifecycle library: receives LiveData values.
package o_androidx.lifecycle;

public interface Observer<T> {

    void onChanged(T t);
}
