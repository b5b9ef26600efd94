/*
 * Stand-in for android-pdfview's OnLoadCompleteListener (obfuscated name a.b): told the number of
 * pages once the document is open.
 */
package com.joanzapata.pdfview.a;

public interface b {
    void b(int nbPages);
}
