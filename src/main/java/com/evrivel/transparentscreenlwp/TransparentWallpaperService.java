/*
 * Supplies wallpaper engines that each show the camera preview through their own GenericaCamera.
 * The static field tracks the most recently created one. A new engine releases that camera before
 * taking its place, so only the newest engine keeps the device open.
 */
package com.evrivel.transparentscreenlwp;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class TransparentWallpaperService extends WallpaperService {

    public static GenericaCamera existing = null;

    @Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    private class MyWallpaperEngine extends Engine {

        GenericaCamera genericaCamera;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
            if (genericaCamera == null) {
                // Failures while releasing the previous camera are ignored, so the new engine is
                // still set up.
                try {
                    if (existing!=null) existing.destroyExisting();
                } catch (Exception e) {
                }

                genericaCamera = new GenericaCamera(surfaceHolder, getBaseContext());
                existing = genericaCamera;
            }
			super.onCreate(surfaceHolder);
		}
    }
}
