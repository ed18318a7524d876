// Stand-in for the outside device SDK's shell ShellContext (not served here): only the members this app calls.
package cn.zenbedex.android.shell.common;

/** What the shell knows about its host: the app name FMAgent.init was given (null before init). */
public final class ShellContext {
    private static volatile String info;

    private ShellContext() {
    }

    public static String getInfo() {
        return info;
    }

    public static void setInfo(String value) {
        info = value;
    }
}
