/*
 * Stand-in for the video files taken from a MegLive detection record (obfuscated as j.b); c()
 * lists them.
 */
package com.megvii.meglive_sdk.j;

public class b {

    private final a[] videos;

    public b(a[] videos) {
        this.videos = videos;
    }

    public a[] c() {
        return videos;
    }
}
