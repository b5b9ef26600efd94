/*
 * Stand-in for the MegLive SDK preparation callback (PreCallback, obfuscated as listener.g):
 * a() when preparation starts, a(token, code, message) when it ends (code 1000 = ready).
 */
package com.megvii.meglive_sdk.listener;

public interface g {

    void a();

    void a(String bizToken, int errorCode, String errorMessage);
}
