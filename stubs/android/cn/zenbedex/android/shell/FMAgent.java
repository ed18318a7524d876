// Stand-in for the outside device SDK's shell FMAgent (not served here): only the members this app calls.
package cn.zenbedex.android.shell;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import cn.zenbedex.android.internal.collector.FieldCollector;
import cn.zenbedex.android.internal.data.CollectedData;
import cn.zenbedex.android.sensor.collect.SensorRecorder;
import cn.zenbedex.android.sensor.collect.TaskExecutor;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.common.ShellContext;
import cn.zenbedex.android.shell.inter.FMCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Starts the device collection. init() runs the app's own collectors: FieldCollector over the
 * device's values with its SOURCE_TAG (recorded by HelperJNI), a SensorRecorder on the device's motion, field and
 * light sensors for SAMPLE_WINDOW_MS (no wait when the device has none of them), and the message
 * tasks. Then, on the main thread, it gives the callback one event string: Base64 (no wrap) of a
 * JSON object with "partner", "appName", "fields" (id to value, as HelperJNI recorded them),
 * "sensors" and "messages". The profile url is kept but not fetched.
 */
public final class FMAgent {
    /** How long sensor samples are taken before the event is made. */
    public static final long SAMPLE_WINDOW_MS = 500;

    private static final int[] SENSOR_TYPES = {
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, 3 /* orientation */,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_GRAVITY
    };
    private static final int[] MESSAGE_CODES = {121, 308};

    private FMAgent() {
    }

    /** What Builder.build() gives to init(). */
    public static final class Options {
        final boolean production;
        final String partner;
        final String appName;
        final String url;
        final FMCallback callback;

        Options(Builder builder) {
            production = builder.production;
            partner = builder.partner;
            appName = builder.appName;
            url = builder.url;
            callback = builder.callback;
        }
    }

    public static final class Builder {
        private boolean production;
        private String partner;
        private String appName;
        private String url;
        private FMCallback callback;

        public Builder production(boolean value) {
            production = value;
            return this;
        }

        public Builder partner(String value) {
            partner = value;
            return this;
        }

        public Builder appName(String value) {
            appName = value;
            return this;
        }

        public Builder url(String value) {
            url = value;
            return this;
        }

        public Builder callback(FMCallback value) {
            callback = value;
            return this;
        }

        public Options build() {
            return new Options(this);
        }
    }

    public static void init(Context context, final Options options) {
        if (context == null || options == null) {
            throw new IllegalArgumentException("FMAgent.init needs a context and options");
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ShellContext.setInfo(options.appName);

        final JSONObject fields = collectFields(app);
        final JSONArray messages = collectMessages(app);

        SensorRecorder.clearAll();
        final SensorRecorder recorder = new SensorRecorder();
        final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        boolean listening = false;
        if (sensorManager != null) {
            for (int type : SENSOR_TYPES) {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                if (sensor != null) {
                    listening |= sensorManager.registerListener(recorder, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }
        final boolean registered = listening;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (registered) {
                    sensorManager.unregisterListener(recorder);
                }
                String event = makeEvent(options, fields, collectSensors(), messages);
                if (options.callback != null) {
                    options.callback.onEvent(event);
                }
            }
        }, registered ? SAMPLE_WINDOW_MS : 0);
    }

    /** Runs FieldCollector over the device's values and returns what HelperJNI recorded (id to value). */
    private static JSONObject collectFields(Context context) {
        JSONObject fields = new JSONObject();
        try {
            FieldCollector.collect(deviceData(context), FieldCollector.SOURCE_TAG, null);
            for (Object[] pair : HelperJNI.recordedValues()) {
                fields.put(String.valueOf(pair[0]), pair[1]);
            }
        } catch (IllegalAccessException | JSONException e) {
            e.printStackTrace();
        }
        return fields;
    }

    private static CollectedData deviceData(Context context) {
        CollectedData data = new CollectedData();
        data.model = text(Build.MODEL);
        data.brand = text(Build.BRAND);
        data.manufacturer = text(Build.MANUFACTURER);
        data.osVersion = text(Build.VERSION.RELEASE);
        data.sdkInt = number(Build.VERSION.SDK_INT);
        data.device = text(Build.DEVICE);
        data.product = text(Build.PRODUCT);
        data.hardware = text(Build.HARDWARE);
        data.packageName = text(context.getPackageName());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        data.screenSize = text(metrics.widthPixels + "x" + metrics.heightPixels);
        data.densityDpi = number(metrics.densityDpi);
        data.locale = text(Locale.getDefault().toLanguageTag());
        data.timeZone = text(TimeZone.getDefault().getID());
        data.androidId = text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.appVersion = text(info.versionName);
            data.firstInstallTime = number(info.firstInstallTime);
            data.lastUpdateTime = number(info.lastUpdateTime);
        } catch (Exception e) {
            // not installed as a package: these values stay unset
        }
        return data;
    }

    private static CollectedData.Entry text(Object value) {
        CollectedData.Entry entry = new CollectedData.Entry();
        entry.value = value;
        entry.useValue = true;
        entry.type = CollectedData.TYPE_TEXT;
        return entry;
    }

    private static CollectedData.Entry number(long value) {
        CollectedData.Entry entry = new CollectedData.Entry();
        entry.value = Long.valueOf(value);
        entry.fallbackValue = String.valueOf(value);
        entry.useValue = true;
        entry.type = CollectedData.TYPE_NUMBER;
        return entry;
    }

    /** Results of the app's message tasks (MessageTask is package-private, so it is made by reflection). */
    private static JSONArray collectMessages(Context context) {
        JSONArray messages = new JSONArray();
        List<TaskExecutor.Task> tasks = new ArrayList<>();
        try {
            Class<?> taskClass = Class.forName("cn.zenbedex.android.sensor.collect.MessageTask");
            Method create = taskClass.getDeclaredMethod("create", Context.class, int.class);
            create.setAccessible(true);
            for (int code : MESSAGE_CODES) {
                tasks.add((TaskExecutor.Task) create.invoke(null, context, code));
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        for (TaskExecutor.Task task : tasks) {
            try {
                messages.put(task.call());
            } catch (Throwable t) {
                messages.put("");
            }
        }
        return messages;
    }

    private static JSONObject collectSensors() {
        JSONObject sensors = new JSONObject();
        try {
            sensors.put("accel", SensorRecorder.getAccelData());
            sensors.put("gravity", SensorRecorder.getGravityData());
            sensors.put("magnetic", SensorRecorder.getMagneticData());
            sensors.put("gyro", SensorRecorder.getGyroData());
            sensors.put("light", SensorRecorder.getLightData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sensors;
    }

    private static String makeEvent(Options options, JSONObject fields, JSONObject sensors, JSONArray messages) {
        JSONObject event = new JSONObject();
        try {
            event.put("partner", options.partner);
            event.put("appName", options.appName);
            event.put("fields", fields);
            event.put("sensors", sensors);
            event.put("messages", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(event.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
