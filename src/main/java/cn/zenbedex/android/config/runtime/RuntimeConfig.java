package cn.zenbedex.android.config.runtime;

/**
 * Settings read by the collectors at run time.
 */
public class RuntimeConfig {
    /**
     * Collection mode: 1 is the extra mode (FieldCollector then also skips the default ids for a
     * matching tag); any other value is the default mode.
     */
    public static int collectMode = 0;
}
