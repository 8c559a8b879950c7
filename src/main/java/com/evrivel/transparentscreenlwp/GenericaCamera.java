/*
 * Shows the default camera's live preview on a given surface by acting as that surface's callback.
 * The constructor registers the callback. surfaceCreated opens the camera once, rotates it 90
 * degrees, binds it to the holder and starts the preview. surfaceChanged restarts the preview at
 * the largest supported size that fits the new dimensions. surfaceDestroyed, or an outside call to
 * destroyExisting, stops and releases the camera. The running flag is static, so all instances
 * share it.
 */
package com.evrivel.transparentscreenlwp;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.Toast;

public class GenericaCamera implements SurfaceHolder.Callback {

	private Camera cameraDevice = null;
	private SurfaceHolder cameraSurfaceHolder = null;
	private static boolean isPreviewRunning = false;

	private Context context = null;

	public GenericaCamera(SurfaceHolder sh, Context con) {

		context = con;

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		cameraSurfaceHolder = sh;
		cameraSurfaceHolder
				.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		cameraSurfaceHolder.addCallback(this);
	}

	/**
	 * Picks the supported size with the largest area whose width and height both fit within the
	 * bounds, or null if none fit. For example, with a 1920x1080 surface, 1280x720 (921600) beats
	 * 640x480 (307200), and 2560x1440 is skipped.
	 */
	private static Camera.Size getBestPreviewSize(int width, int height,
			Camera.Parameters parameters) {
		Camera.Size result = null ;

		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						result = size;
				}
			}
		}
		return result;
	}

    /**
     * Stops the preview and detaches the callback before releasing the camera, then nulls the
     * field so surfaceCreated will open it again.
     */
    public void destroyExisting() {
        if (cameraDevice != null) {
            cameraDevice.stopPreview();
            cameraDevice.setPreviewCallback(null);
            cameraDevice.release();
            cameraDevice = null;
        }
    	isPreviewRunning = false;

    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (cameraDevice != null) {
			if (isPreviewRunning) {
				cameraDevice.stopPreview();
			}

			Camera.Parameters cpm = cameraDevice.getParameters();

			Camera.Size size = getBestPreviewSize(w, h, cpm);
			// When no size fits, the camera's current preview size is kept.
			if (size != null) {
				cpm.setPreviewSize(size.width, size.height);
			}
			cameraDevice.setParameters(cpm);

			cameraDevice.startPreview();
			isPreviewRunning = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// An already-open camera is reused, so a recreated surface only restarts the preview.
			if (cameraDevice == null) {
				cameraDevice = Camera.open();
				cameraDevice.setDisplayOrientation(90);
                cameraDevice.setPreviewDisplay(cameraSurfaceHolder);
            }
			cameraDevice.startPreview();
			isPreviewRunning = true;
		} catch (Exception e) {
			Toast.makeText(context, "Can't create preview!",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (cameraDevice != null) {
            destroyExisting();
		}
	}
}
