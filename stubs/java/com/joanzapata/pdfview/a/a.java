/*
 * Stand-in for android-pdfview's OnDrawListener (obfuscated name a.a): may draw over the shown page
 * after it is drawn; gets the canvas (origin at the page's top left), the page's drawn size and the
 * shown page's index from 0.
 */
package com.joanzapata.pdfview.a;

import android.graphics.Canvas;

public interface a {
    void a(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
