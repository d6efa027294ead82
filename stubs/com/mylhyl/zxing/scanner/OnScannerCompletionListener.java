// A plain stand-in for the camera scanner view library (com.mylhyl.zxing.scanner), which cannot be
// had.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
	// rawResult: what ZXing decoded; parsedResult: its parsed form; barcode: the frame, or null.
	void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
