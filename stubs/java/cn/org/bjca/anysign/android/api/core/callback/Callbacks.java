/*
 * Stand-in for the BJCA AnySign callback holder (cn.org.bjca.anysign.android.api.core.callback.Callbacks);
 * the app's CrashHandler only keeps a ResultCallback reference.
 */
package cn.org.bjca.anysign.android.api.core.callback;

public class Callbacks {

    public interface ResultCallback {
    }
}
