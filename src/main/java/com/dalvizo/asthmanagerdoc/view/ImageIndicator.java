/*
 * Builds a row of page-indicator images in a supplied container, one per page, with the first
 * marked selected. setCurrentIndex later repaints every image so that only the one at the matching
 * index uses the selected resource.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageIndicator {

    private Context context;
    private ImageView[] indicators;
    private int selectedResId;
    private int unselectedResId;

    public ImageIndicator(Context context, int count, ViewGroup group, int selectedResId, int unselectedResId) {
        this.context = context;
        this.selectedResId = selectedResId;
        this.unselectedResId = unselectedResId;
        addIndicators(count, group);
    }

    private void addIndicators(int count, ViewGroup root) {
        // With a count of zero or less no array is created, so setCurrentIndex needs a positive
        // count.
        if (count > 0) {
            ImageView indictor;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object with a 15-pixel left margin is shared by every image.
            params.setMargins(15, 0, 0, 0);
            indicators = new ImageView[count];
            for (int i = 0; i < count; i++) {
                indictor = new ImageView(context);
                indictor.setLayoutParams(params);
                if (i == 0) {
                    indictor.setImageResource(selectedResId);
                } else {
                    indictor.setImageResource(unselectedResId);
                }
                indicators[i] = indictor;
                root.addView(indictor);
            }
        }
    }

    public void setCurrentIndex(int index) {
        for (int i = 0; i < indicators.length; i++) {
            // For index 1 of 3, only the second image is selected; an index outside 0 to count-1
            // leaves all of them unselected.
            if (index == i) {
                indicators[i].setImageResource(selectedResId);
            } else {
                indicators[i].setImageResource(unselectedResId);
            }
        }
    }

}
