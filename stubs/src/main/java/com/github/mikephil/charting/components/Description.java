// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): the description text drawn at the
// chart's bottom right.
package com.github.mikephil.charting.components;

/**
 * Text size stays at ComponentBase's 10 dp here, while the library's Description starts at 8 dp.
 */
public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
