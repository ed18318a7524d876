package cn.zenbedex.android.internal.collector;

import cn.zenbedex.android.config.runtime.RuntimeConfig;
import cn.zenbedex.android.internal.annotation.CollectField;
import cn.zenbedex.android.internal.data.CollectedData;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.common.ShellContext;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldCollector {
    // Decodes a hex string whose bytes are chained with XOR against the previous byte and the key.
    private static String decode(String hex, int key)
    {
        try
        {
            int length = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[length];
            for (int j = 0;j < length; j++) {
                // A character outside lowercase hex gives -1 from indexOf, which turns the byte
                // into 0xFF instead of failing.
                bytes[j] = ((byte)("0123456789abcdef".indexOf(chars[(j * 2)]) << 4 | "0123456789abcdef".indexOf(chars[(j * 2 + 1)])));
            }
            byte mask = (byte)(key ^ 0x19);
            bytes[0] ^= 0x29;
            byte previous = bytes[0];
            for (int j = 1; j < bytes.length; j++)
            {
                // Each byte is unmasked with the byte decoded before it, so decoding must run
                // front to back.
                bytes[j] = ((byte)(bytes[j] ^ previous ^ mask));
                previous = bytes[j];
            }
            // Any failure, including an empty input at bytes[0], yields "" rather than throwing.
            // The static constants can therefore end up empty.
            return new String(bytes, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static final String TYPE_TAG = decode("4d040d071e180304", 28);
    public static final String SOURCE_TAG = decode("4a202e3130253d3d", 53);
    private static final List DEFAULT_IDS = Arrays.asList(new Integer[] { Integer.valueOf(214), Integer.valueOf(10), Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(13), Integer.valueOf(67), Integer.valueOf(27), Integer.valueOf(69), Integer.valueOf(79), Integer.valueOf(90), Integer.valueOf(86), Integer.valueOf(91), Integer.valueOf(101), Integer.valueOf(102), Integer.valueOf(103), Integer.valueOf(206), Integer.valueOf(49), Integer.valueOf(36), Integer.valueOf(80), Integer.valueOf(50), Integer.valueOf(39), Integer.valueOf(199), Integer.valueOf(26), Integer.valueOf(92) });


    private static final List EXTRA_IDS = Arrays.asList(new Integer[] { Integer.valueOf(126), Integer.valueOf(213), Integer.valueOf(121), Integer.valueOf(88), Integer.valueOf(72), Integer.valueOf(73), Integer.valueOf(70), Integer.valueOf(66), Integer.valueOf(145), Integer.valueOf(33), Integer.valueOf(207), Integer.valueOf(58), Integer.valueOf(123), Integer.valueOf(57), Integer.valueOf(25), Integer.valueOf(98), Integer.valueOf(87), Integer.valueOf(107), Integer.valueOf(128), Integer.valueOf(106), Integer.valueOf(132), Integer.valueOf(108), Integer.valueOf(64), Integer.valueOf(212), Integer.valueOf(47), Integer.valueOf(74), Integer.valueOf(127), Integer.valueOf(93), Integer.valueOf(22), Integer.valueOf(24), Integer.valueOf(220), Integer.valueOf(221) });

    // Passes every annotated entry of the data object to the native side, leaving out the excluded ids.
    public static void collect(CollectedData data, String tag, List excludedIds)
            throws IllegalAccessException
    {
        // The skip set is consulted only when the tag matches. In mode 1 it holds both lists,
        // otherwise only the default list.
        HashSet skippedIds = new HashSet();
        List idList = DEFAULT_IDS;
        if (RuntimeConfig.collectMode == 1) {
            skippedIds.addAll(DEFAULT_IDS);
            idList = EXTRA_IDS;
        }
        skippedIds.addAll(idList);
        HelperJNI.₵₵¢₲₵₲₲₵₲₵₲¢₲₵¢¢₵₲₵₲¢(35, new Object[] { tag });
        boolean tagMatches = decode("4d3138322b2d3631", 41).equals(tag);
        Field[] fields = data.getClass().getDeclaredFields();
        // Zero doubles as "id 42 not seen", so a real zero for id 42 also suppresses id 51.
        long keyValue = 0L;
        long rawValue = 0L;
        Object rawObject = null;
        for (Field field : fields)
        {
            if (!field.isAnnotationPresent(CollectField.class)) {
                continue;
            }
            field.setAccessible(true);
            CollectField annotation = (CollectField)field.getAnnotation(CollectField.class);
            int id = annotation != null ? annotation.id() : 0;
            if (id < 0)
            {
            }
            else
            {
                // A null exclusion list excludes nothing.
                if ((excludedIds != null) && (excludedIds.contains(Integer.valueOf(id)))) {
                    continue;
                }
                CollectedData.Entry item = (CollectedData.Entry)field.get(data);
                if (item != null)
                {
                    CollectedData.Entry resolved = CollectedData.Entry.resolve(item);
                    // Id 51 is never sent as read. It is held until the loop ends so it can be
                    // combined with id 42, and if more than one field carries id 51, the last one
                    // wins.
                    if ((id == 51) && ((resolved.value instanceof Long)))
                    {
                        rawValue = ((Long)resolved.value).longValue();
                        rawObject = resolved.value;
                    }
                    else
                    {
                        // Id 42 is recorded for the XOR and still sent through the normal path
                        // below.
                        if ((id == 42) && ((resolved.value instanceof Long)))
                        {
                            keyValue = ((Long)resolved.value).longValue();
                        }
                        // Null, empty and two marker values are dropped, and then neither the
                        // value nor the fallback is sent.
                        if ((resolved.value != null) && (!"".equals(resolved.value)) && (!decode("7253", 76).equals(resolved.value)) && (!decode("5204", 27).equals(resolved.value)))
                        {
                            // The skip set filters only primary values, and only when the tag
                            // matches. Fallback values are always sent.
                            if (resolved.useValue)
                            {
                                if (!tagMatches)
                                {
                                    HelperJNI.₵₵¢₲₵₲₲₵₲₵₲¢₲₵¢¢₵₲₵₲¢(36, new Object[] { Integer.valueOf(id), resolved.value });
                                }
                                else if (!skippedIds.contains(Integer.valueOf(id)))
                                {
                                    HelperJNI.₵₵¢₲₵₲₲₵₲₵₲¢₲₵¢¢₵₲₵₲¢(36, new Object[] { Integer.valueOf(id), resolved.value });
                                }
                            }
                            else if (resolved.fallbackValue != null)
                            {
                                HelperJNI.₵₵¢₲₵₲₲₵₲₵₲¢₲₵¢¢₵₲₵₲¢(36, new Object[] { Integer.valueOf(id), resolved.fallbackValue });
                            }
                        }
                    }
                }
            }
        }
        // Id 51 goes out only if both values were found and the id 42 value is nonzero. For
        // example, raw 5 and key 3 send 6.
        if ((keyValue != 0L) && (rawObject != null)) {
            HelperJNI.₵₵¢₲₵₲₲₵₲₵₲¢₲₵¢¢₵₲₵₲¢(36, new Object[] { Integer.valueOf(51), Long.valueOf(rawValue ^ keyValue) });
        }
        if (!tagMatches)
        {
            String info = ShellContext.getInfo();
            if (!StringUtil.isEmpty(info))
            {
                if (decode("7210", 15).equals(info)) {
                    return;
                }
                JSONObject json = new JSONObject();
                try
                {
                    json.put(decode("463d3a2b31", 63), info);
                }
                catch (JSONException e) {}
                CollectedData.Entry entry = new CollectedData.Entry();
                entry.useValue = true;
                entry.type = 2;
                entry.value = json.toString();
                // This runs only when the tag does not match, so id 199 bypasses the skip set even
                // though it is a default id.
                HelperJNI.₵₵¢₲₵₲₲₵₲₵₲¢₲₵¢¢₵₲₵₲¢(36, new Object[] {Integer.valueOf(199), entry.value});
            }
        }
    }
}
