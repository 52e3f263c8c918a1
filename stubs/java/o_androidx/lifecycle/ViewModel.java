// Stand-in for the shaded androidx lifecycle library: a screen's data holder that lives in a
// ViewModelStore and is told when the store is cleared.
package o_androidx.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
