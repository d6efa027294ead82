// A plain stand-in for the camera scanner view library (com.mylhyl.zxing.scanner), which cannot be
// had: there is no camera. The view previews between onResume and onPause; a code held in front of
// it (decode) reaches the listener once, as a real ZXing Result, and decoding then waits for
// restartPreviewAfterDelay, as in the library.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import java.nio.charset.StandardCharsets;

public class ScannerView extends FrameLayout {
	private OnScannerCompletionListener listener;
	private boolean previewing;
	private boolean decoding;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ScannerView(Context context) {
		super(context);
	}

	public ScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
		this.listener = listener;
	}

	// Opens the camera and starts decoding.
	public void onResume() {
		previewing = true;
		decoding = true;
	}

	// Closes the camera.
	public void onPause() {
		previewing = false;
		decoding = false;
		handler.removeCallbacksAndMessages(null);
	}

	// Decodes again after delayMs (only while previewing).
	public void restartPreviewAfterDelay(long delayMs) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				decoding = previewing;
			}
		}, delayMs);
	}

	/**
	 * The camera sees a code of the given format with the given text. Returns whether it was
	 * decoded, that is whether the view was previewing and not waiting for a restart.
	 */
	public boolean decode(String text, BarcodeFormat format) {
		if (!decoding) {
			return false;
		}
		decoding = false;
		Result result = new Result(text, text.getBytes(StandardCharsets.UTF_8), null, format, System.currentTimeMillis());
		if (listener != null) {
			listener.OnScannerCompletion(result, ResultParser.parseResult(result), null);
		}
		return true;
	}
}
