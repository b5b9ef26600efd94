/*
 * Stand-in for the MegLive SDK detection callback (DetectCallback, obfuscated as listener.b): the
 * end of a detection, with its token, result code (1000 = finished), message and the encrypted
 * detection data, in a variant without and one with the recorded local file.
 */
package com.megvii.meglive_sdk.listener;

public interface b {

    void a(String bizToken, int errorCode, String errorMessage, String data);

    void a(String bizToken, int errorCode, String errorMessage, String data, MegliveLocalFileInfo localFileInfo);
}
