// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): a highlighted value. The stand-in
// chart highlights nothing, so the app only ever passes null of this type.
package com.github.mikephil.charting.highlight;

/**
 * Empty here, while the library's Highlight carries x, y and a data set index.
 */
public class Highlight {
}
