/*
 * Stand-in for an RxJava 1 internal helper (obfuscated name rx.internal.util.g) that hands an
 * exception on to be reported: a(Throwable) prints its stack trace to the error log.
 */
package rx.internal.util;

public final class g {

    private g() {
    }

    public static void a(Throwable t) {
        t.printStackTrace();
    }
}
