package androidx.viewbinding;

import android.view.View;

/** Stand-in for AndroidX's view binding interface (not served on Maven Central): what the generated bindings implement. */
public interface ViewBinding {
    View getRoot();
}
