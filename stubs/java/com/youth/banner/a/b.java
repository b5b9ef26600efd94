/*
 * Stand-in for youth banner 1.4's OnBannerListener (obfuscated name a.b): told the position, from
 * 0, of the image the user tapped.
 */
package com.youth.banner.a;

public interface b {
    void a(int position);
}
