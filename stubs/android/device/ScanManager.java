// A plain stand-in for the handheld scanner's platform library (android.device.ScanManager), which
// cannot be had: there is no scan engine. A decoded barcode reaches the app as the device's
// broadcast, under the action and extra names the device reports.
package android.device;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

public class ScanManager {
	// The device's default broadcast and its extras.
	public static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";
	public static final String DECODE_DATA_TAG = "barcode";
	public static final String BARCODE_LENGTH_TAG = "length";
	public static final String BARCODE_TYPE_TAG = "barcodeType";
	public static final String BARCODE_STRING_TAG = "barcode_string";

	// Parameter ids of getParameterString: the broadcast's action and its text extra.
	public static final int WEDGE_INTENT_ACTION_NAME = 200000;
	public static final int WEDGE_INTENT_DATA_STRING_TAG = 200002;

	public boolean openScanner() {
		return true;
	}

	public boolean closeScanner() {
		return true;
	}

	// 0: results as broadcasts (the only mode here); 1: typed into the focused field.
	public boolean switchOutputMode(int mode) {
		return true;
	}

	// The value of each parameter id; null for ids this stand-in does not know.
	public String[] getParameterString(int[] ids) {
		String[] values = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == WEDGE_INTENT_ACTION_NAME) {
				values[i] = ACTION_DECODE;
			} else if (ids[i] == WEDGE_INTENT_DATA_STRING_TAG) {
				values[i] = BARCODE_STRING_TAG;
			}
		}
		return values;
	}

	public boolean stopDecode() {
		return true;
	}

	/**
	 * The trigger pressed over a barcode: the broadcast the device sends once it has decoded
	 * barcode (the raw bytes, their length, the symbology and the text).
	 */
	public static void decode(Context context, String barcode) {
		byte[] bytes = barcode.getBytes(StandardCharsets.UTF_8);
		Intent intent = new Intent(ACTION_DECODE);
		intent.putExtra(DECODE_DATA_TAG, bytes);
		intent.putExtra(BARCODE_LENGTH_TAG, bytes.length);
		intent.putExtra(BARCODE_TYPE_TAG, (byte) 0);
		intent.putExtra(BARCODE_STRING_TAG, barcode);
		context.sendBroadcast(intent);
	}
}
