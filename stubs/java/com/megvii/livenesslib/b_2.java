/*
 * Stand-in for the Megvii FaceID demo HTTP callback (HttpRequestCallBack, obfuscated as b_2):
 * a(String) gets the body of a 200 reply, a(int, byte[]) the HTTP code and body of any other
 * reply (code -1 with the error text when no reply came).
 */
package com.megvii.livenesslib;

public interface b_2 {

    void a(String result);

    void a(int code, byte[] responseBody);
}
