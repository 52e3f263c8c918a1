// Stand-in for the shaded androidx lifecycle library: something that owns a ViewModelStore.
package o_androidx.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
