// Stand-in for android.viewbinding.ViewBinding (com.android.databinding:viewbinding:9.5.0 is not
// served); data binding 9.5.0's ViewDataBinding implements it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
