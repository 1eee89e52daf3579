// Stand-in for MPAndroidChart 3.0.x's Description (library not served here): the text a chart draws in its lower right corner while enabled.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public Description() {
        textSize = 8f;
    }

    public String getText() {
        return text;
    }
}
