/*
 * Stand-in for the MegLive SDK screen-event listener (obfuscated as listener.a): b() and f() are
 * the events the detection screen reports while it is shown.
 */
package com.megvii.meglive_sdk.listener;

public interface a {

    void b();

    void f();
}
