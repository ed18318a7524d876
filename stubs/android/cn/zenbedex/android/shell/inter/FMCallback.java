// Stand-in for the outside device SDK's shell FMCallback (not served here): only the members this app calls.
package cn.zenbedex.android.shell.inter;

public interface FMCallback {
    /** The device event string made by FMAgent.init, delivered on the main thread. */
    void onEvent(String event);
}
