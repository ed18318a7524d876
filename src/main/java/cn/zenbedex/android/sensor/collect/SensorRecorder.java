/*
 * Listens for sensor events and keeps up to five formatted samples each for accelerometer,
 * magnetic field, orientation, light, gravity and gyroscope readings in static lists shared by
 * every instance. onSensorChanged drops events with too few values and passes the rest to
 * recordEvent. recordEvent limits each type by its own last-sample time and appends a string while
 * that type's list holds fewer than five. The static getters return a list's toString form, and
 * clearAll empties all six lists so collection can begin again.
 */
package cn.zenbedex.android.sensor.collect;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorRecorder implements SensorEventListener {
	/**
	 * Copy-on-write lists let samples added on the sensor thread be read or cleared from other
	 * threads without extra locking.
	 */
	private static final List gravityData = new CopyOnWriteArrayList();
	private static final List accelData = new CopyOnWriteArrayList();
	private static final List magneticData = new CopyOnWriteArrayList();
	private static final List gyroData = new CopyOnWriteArrayList();
	private static final List lightData = new CopyOnWriteArrayList();
	private static final List orientationData = new CopyOnWriteArrayList();
	/**
	 * Last accepted sample time in milliseconds per type; starting at zero, the first event of
	 * each type always passes its interval check.
	 */
	private static long accelTime;
	private static long gravityTime;
	private static long magneticTime;
	private static long gyroTime;
	private static long lightTime;
	private static long orientationTime;
	private final DecimalFormatSymbols symbols;
	private final DecimalFormat formatter;

	public SensorRecorder() {
		// US symbols keep the decimal separator a period whatever the device locale, so samples
		// format the same on every device.
		symbols = new DecimalFormatSymbols(Locale.US);
		formatter = new DecimalFormat(decrypt("2e323f3f212121", 14), symbols);
	}

	public static synchronized String getGravityData() {
		return gravityData.toString();
	}

	/**
	 * Throttle times are not reset here, so the next sample of a type still waits out its interval
	 * from the last accepted one.
	 */
	public static void clearAll() {
		accelData.clear();
		gravityData.clear();
		magneticData.clear();
		gyroData.clear();
		lightData.clear();
		orientationData.clear();
	}

	public static synchronized String getMagneticData() {
		return magneticData.toString();
	}

	public static synchronized String getGyroData() {
		return gyroData.toString();
	}

	public static synchronized String getLightData() {
		return lightData.toString();
	}

	public static synchronized String getAccelData() {
		return accelData.toString();
	}

	/**
	 * Accuracy changes are ignored; only readings are recorded.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		// Events with fewer than three values are dropped, except for light, which reads only
		// values[0].
		if (event.values.length < (event.sensor.getType() == Sensor.TYPE_LIGHT ? 1 : 3)) {
			return;
		}
		// Any throwable from recording is swallowed so a bad event never escapes into the sensor
		// callback.
		try {
			recordEvent(event);
		} catch (Throwable throwable) {
		}
	}

	// Decodes a hex string whose bytes are XOR-chained with the given key
	private static String decrypt(String cipher, int key) {
		try {
			// Each pair of hex digits gives one byte, so an odd trailing digit is ignored; an
			// empty input makes the bytes[0] access throw, which is caught and yields an empty
			// string.
			int len = cipher.length() / 2;
			char[] chars = cipher.toCharArray();
			byte[] bytes = new byte[len];
			for (int i = 0; i < len; i++) {
				int pos = i * 2;
				// Only lowercase hex digits are recognised; indexOf returns -1 for any other
				// character.
				bytes[i] = (byte) ("0123456789abcdef".indexOf(chars[pos]) << 4 | "0123456789abcdef"
						.indexOf(chars[pos + 1]));
			}
			byte code = (byte) (0x2f ^ key);
			bytes[0] = (byte) (bytes[0] ^ 0xd);
			byte temp = bytes[0];
			for (int i = 1; i < bytes.length; i++) {
				// Each byte is unmasked with the previous decoded byte, so the loop must run in
				// order from index 1.
				bytes[i] = (byte) (temp ^ bytes[i] ^ code);
				temp = bytes[i];
			}
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// Keeps at most five throttled samples per sensor type
	private void recordEvent(SensorEvent event) {
		float iSensor = 0;
		float jSensor = 0;
		float kSensor = 0;

		double gX = 0;
		double gY = 0;
		double gZ = 0;

		// A type's sample is taken only when more than its interval has passed, for example 40 ms
		// for the accelerometer.
		long currentTime = System.currentTimeMillis();
		// Sensor types other than these six fall through without effect.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			if (currentTime - accelTime > 40) {
				iSensor = event.values[0];
				jSensor = event.values[1];
				kSensor = event.values[2];
				// Once five samples are stored, later events still advance the timestamp but add
				// nothing until clearAll.
				if (accelData.size() < 5) {
					accelData.add(decrypt("25", 118) + formatter.format(iSensor) + decrypt("21", 86)
							+ formatter.format(jSensor) + decrypt("21", 122) + formatter.format(kSensor)
							+ decrypt("24", 12));
				}
				// The time is read again after formatting, so the 40 ms interval is measured from
				// the end of this sample's work.
				accelTime = System.currentTimeMillis();
			}
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			if (currentTime - magneticTime > 80) {
				iSensor = event.values[0];
				jSensor = event.values[1];
				kSensor = event.values[2];
				if (magneticData.size() < 5) {
					magneticData.add(decrypt("25", 61) + formatter.format(iSensor) + decrypt("21", 81)
							+ formatter.format(jSensor) + decrypt("21", 107) + formatter.format(kSensor)
							+ decrypt("24", 35));
				}
				magneticTime = System.currentTimeMillis();
			}
			break;
		case Sensor.TYPE_ORIENTATION:
			if (currentTime - orientationTime > 50) {
				// Orientation, gravity and gyroscope values go through the double fields but are
				// formatted with the same pattern.
				gX = event.values[0];
				gY = event.values[1];
				gZ = event.values[2];
				if (orientationData.size() < 5) {
					orientationData.add(decrypt("25", 5) + formatter.format(gX) + decrypt("21", 116)
							+ formatter.format(gY) + decrypt("21", 43) + formatter.format(gZ) + decrypt("24", 49));
				}
				orientationTime = System.currentTimeMillis();
			}
			break;
		case Sensor.TYPE_LIGHT:
			if (currentTime - lightTime > 80) {
				// Light is cast to int, truncating toward zero, so 12.9 is stored as "12".
				int iValue = (int) event.values[0];
				if (lightData.size() < 5) {
					lightData.add(String.valueOf(iValue));
				}
				lightTime = System.currentTimeMillis();
			}
			break;
		case Sensor.TYPE_GRAVITY:
			if (currentTime - gravityTime > 80) {
				gX = event.values[0];
				gY = event.values[1];
				gZ = event.values[2];
				if (gravityData.size() < 5) {
					gravityData.add(decrypt("25", 49) + formatter.format(gX) + decrypt("21", 120)
							+ formatter.format(gY) + decrypt("21", 52) + formatter.format(gZ) + decrypt("24", 19));
				}
				gravityTime = System.currentTimeMillis();
			}
			break;
		case Sensor.TYPE_GYROSCOPE:
			if (currentTime - gyroTime > 80) {
				gX = event.values[0];
				gY = event.values[1];
				gZ = event.values[2];
				// Same cap of five as the other types, written without braces.
				if (gyroData.size() < 5)
					gyroData.add(decrypt("25", 87) + formatter.format(gX) + decrypt("21", 83) + formatter.format(gY)
							+ decrypt("21", 46) + formatter.format(gZ) + decrypt("24", 75));
				gyroTime = System.currentTimeMillis();
			}
			break;
		}
	}
}
