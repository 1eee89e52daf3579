// Stand-in for PhotoDraweeView's OnViewTapListener (library not served here): a tap on the view outside the image, in view pixels.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
