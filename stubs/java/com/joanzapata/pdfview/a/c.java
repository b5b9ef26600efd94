/*
 * Stand-in for android-pdfview's OnPageChangeListener (obfuscated name a.c): told the shown page,
 * from 1, and the page count whenever another page is shown.
 */
package com.joanzapata.pdfview.a;

public interface c {
    void a(int page, int pageCount);
}
