/*
 * Stand-in for one video file of a MegLive detection record (obfuscated as j.a); a() is its path.
 */
package com.megvii.meglive_sdk.j;

public class a {

    private final String path;

    public a(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
