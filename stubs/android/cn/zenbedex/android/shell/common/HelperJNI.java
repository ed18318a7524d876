// Stand-in for the outside device SDK's shell HelperJNI, its native bridge (not served here): only the members this app calls.
package cn.zenbedex.android.shell.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the collectors hand to the native side. Op 35 (args: tag) starts a new record;
 * op 36 (args: id, value) adds one value to it. Other ops do nothing. Every op returns null.
 */
public final class HelperJNI {
    public static final int OP_START = 35;
    public static final int OP_PUT = 36;

    private static String tag;
    private static final List<Object[]> values = new ArrayList<>();

    private HelperJNI() {
    }

    public static synchronized Object ₵₵¢₲₵₲₲₵₲₵₲¢₲₵¢¢₵₲₵₲¢(int op, Object[] args) {
        if (op == OP_START) {
            tag = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
            values.clear();
        } else if (op == OP_PUT && args != null && args.length >= 2) {
            values.add(new Object[] {args[0], args[1]});
        }
        return null;
    }

    /** The tag of the current record (null before any op 35). */
    public static synchronized String recordedTag() {
        return tag;
    }

    /** The (id, value) pairs of the current record, in the order they came. */
    public static synchronized List<Object[]> recordedValues() {
        List<Object[]> copy = new ArrayList<>();
        for (Object[] pair : values) {
            copy.add(pair.clone());
        }
        return copy;
    }
}
