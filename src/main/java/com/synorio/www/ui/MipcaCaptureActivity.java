/*
 * Opens the camera when the screen resumes with permission and releases it on pause. Once the
 * layout's SurfaceView surface exists, the camera preview is drawn on it. Each preview frame goes
 * to ZXing as a luminance image. The first frame that decodes ends the screen: an http or https
 * link opens the web screen, and any other text shows in a toast.
 */
package com.synorio.www.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;

import java.io.IOException;

/** Scan: decodes a QR code from the camera's preview frames; a link opens in the web screen. */
public class MipcaCaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	Camera camera;
	/**
	 * One reader serves every frame and is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
	}

	@Override
	public void initData() {
		MQuery mq = new MQuery(this);
		mq.id(R.id.title).text("扫一扫");
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	/** The camera is a runtime permission: without it the screen asks, and opens the camera when it resumes with it. */
	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Request code 1; the answer comes to onRequestPermissionsResult, and the camera stays
			// closed on this pass.
			requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);
			return;
		}
		camera = Camera.open();
		// The callback is set before the preview starts, so onPreviewFrame gets frames from the
		// first one.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "需要相机权限才能扫一扫", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping so no frame arrives for a released camera.
			// camera is then nulled, so surfaceCreated and a later pause skip it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The surface can be created while no camera is open, for example while permission is
			// being asked; then no display is set here.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** A preview frame (NV21: its first width x height bytes are the luminance); a frame with no code is skipped. */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The current preview size gives the width and height of the frame's luminance plane.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text;
		try {
			// The crop is the whole frame, from left 0 and top 0 at full width and height, and
			// false means not mirrored; a 640x480 preview reads the first 307200 bytes.
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, size.width,
					size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			// A frame with no code returns here; the finally block still resets the reader.
			return;
		} finally {
			reader.reset();
		}
		// Only these two prefixes count as a link, and the match is case-sensitive.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", text);
			startActivity(intent);
		} else {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		// Finishing leads to onPause, which releases the camera and stops further frames.
		finish();
	}
}
