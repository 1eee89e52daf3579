// Stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 1.5.0's
// memory caches and ImagePipeline name and which newer platforms (and Robolectric's SDK 35
// android-all) no longer ship.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
