package cn.zenbedex.android.internal.data;

import cn.zenbedex.android.internal.annotation.CollectField;

/**
 * The device values of one collection. Each field is an Entry sent under its @CollectField id;
 * a field left null is not sent.
 */
public class CollectedData {
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_TEXT = 2;

    @CollectField(id = 10)
    public Entry model;
    @CollectField(id = 11)
    public Entry brand;
    @CollectField(id = 12)
    public Entry manufacturer;
    @CollectField(id = 13)
    public Entry osVersion;
    @CollectField(id = 14)
    public Entry sdkInt;
    @CollectField(id = 15)
    public Entry device;
    @CollectField(id = 16)
    public Entry product;
    @CollectField(id = 17)
    public Entry hardware;
    @CollectField(id = 20)
    public Entry packageName;
    @CollectField(id = 21)
    public Entry appVersion;
    @CollectField(id = 23)
    public Entry screenSize;
    @CollectField(id = 26)
    public Entry densityDpi;
    @CollectField(id = 27)
    public Entry locale;
    @CollectField(id = 28)
    public Entry timeZone;
    @CollectField(id = 29)
    public Entry androidId;
    /** The key for id 51: FieldCollector sends id 51 XORed with this value. */
    @CollectField(id = 42)
    public Entry firstInstallTime;
    @CollectField(id = 51)
    public Entry lastUpdateTime;

    /**
     * One collected value. When useValue is false the fallback is sent instead (if there is one).
     */
    public static class Entry {
        public Object value;
        public Object fallbackValue;
        public boolean useValue;
        /** TYPE_NUMBER or TYPE_TEXT: the form the value is sent in. */
        public int type;

        /**
         * A copy whose value has the entry's type: a Long for TYPE_NUMBER, a String for TYPE_TEXT.
         * A value that is not a number for TYPE_NUMBER stays as it is, with useValue turned off so
         * the fallback is sent. The given entry is not changed.
         */
        public static Entry resolve(Entry entry) {
            Entry resolved = new Entry();
            resolved.value = entry.value;
            resolved.fallbackValue = entry.fallbackValue;
            resolved.useValue = entry.useValue;
            resolved.type = entry.type;
            Object value = entry.value;
            if (value == null) {
                return resolved;
            }
            if (entry.type == TYPE_NUMBER) {
                if (value instanceof Number) {
                    resolved.value = Long.valueOf(((Number) value).longValue());
                } else {
                    try {
                        resolved.value = Long.valueOf(Long.parseLong(value.toString().trim()));
                    } catch (NumberFormatException e) {
                        resolved.useValue = false;
                    }
                }
            } else if (entry.type == TYPE_TEXT) {
                resolved.value = value.toString();
            }
            return resolved;
        }
    }
}
