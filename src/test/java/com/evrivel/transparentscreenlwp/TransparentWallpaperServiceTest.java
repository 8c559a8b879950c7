/*
 * Robolectric tests that drive TransparentWallpaperService's engine through its SurfaceHolder
 * callbacks and check the camera it controls. Each test calls startEngine, which builds a fresh
 * service and engine and stores the fake holder in a shared field that the callbacks are then
 * given. camera() reads cameraDevice from the static TransparentWallpaperService.existing, so it
 * reflects whichever engine ran last. Per-test @Config shadows replace Camera behaviour to
 * simulate failures.
 */
package com.evrivel.transparentscreenlwp;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TransparentWallpaperServiceTest {

	/**
	 * Makes every Camera.open throw, standing in for a camera that cannot be opened.
	 */
	@Implements(Camera.class)
	public static class BrokenCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException();
		}
	}

	/**
	 * Rejects parameter changes while a preview runs, so the size assertions only pass if
	 * parameters are applied with the preview stopped.
	 */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			if (isPreviewing()) throw new RuntimeException();
			super.setParameters(parameters);
		}
	}

	private FakeSurfaceHolder holder;

	/**
	 * Replaces the shared holder on each call and returns the first callback the engine registered
	 * on it during onCreate.
	 */
	private SurfaceHolder.Callback startEngine() {
		holder = new FakeSurfaceHolder();
		Robolectric.setupService(TransparentWallpaperService.class).onCreateEngine().onCreate(holder);
		return holder.getCallbacks().iterator().next();
	}

	private static Camera camera() {
		return ReflectionHelpers.getField(TransparentWallpaperService.existing, "cameraDevice");
	}

	private static ShadowCamera shadow(Camera camera) {
		return Shadow.extract(camera);
	}

	@Test
	public void listedAsLiveWallpaper() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo found = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals(TransparentWallpaperService.class.getName(), found.serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.serviceInfo.permission);
		// Building WallpaperInfo parses the service's wallpaper metadata and throws on missing or
		// malformed data, failing the test.
		new WallpaperInfo(context, found);
	}

	@Test
	public void previewShowsCameraTurnedOnHolder() {
		startEngine().surfaceCreated(holder);
		ShadowCamera camera = shadow(camera());
		assertTrue(camera.isPreviewing());
		assertEquals(90, camera.getDisplayOrientation());
		assertSame(holder, camera.getPreviewDisplay());
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void previewTakesLargestSizeThatFits() {
		SurfaceHolder.Callback callback = startEngine();
		callback.surfaceCreated(holder);
		// A 700x500 surface gets width 640; a 500x400 surface is too narrow for that, so 320x240
		// is expected next.
		callback.surfaceChanged(holder, 0, 700, 500);
		assertEquals(640, camera().getParameters().getPreviewSize().width);
		callback.surfaceChanged(holder, 0, 500, 400);
		// Even 320x240 does not fit 100x100, yet the assertions below expect 320x240 to remain in
		// effect.
		callback.surfaceChanged(holder, 0, 100, 100);
		Camera.Size size = camera().getParameters().getPreviewSize();
		assertEquals(320, size.width);
		assertEquals(240, size.height);
		assertTrue(shadow(camera()).isPreviewing());
	}

	@Test
	public void cameraReleasedBySurfaceAndNextEngine() {
		startEngine().surfaceCreated(holder);
		Camera first = camera();
		// Creating a second engine must release the first camera before any new surface exists.
		SurfaceHolder.Callback callback = startEngine();
		assertTrue(shadow(first).isReleased());
		callback.surfaceCreated(holder);
		Camera second = camera();
		callback.surfaceDestroyed(holder);
		assertTrue(shadow(second).isReleased());
	}

	@Test
	@Config(shadows = BrokenCamera.class)
	public void cameraThatWontOpenShowsToast() {
		SurfaceHolder.Callback callback = startEngine();
		callback.surfaceCreated(holder);
		assertEquals("Can't create preview!", ShadowToast.getTextOfLatestToast());
		// No assertions follow: the test only requires these callbacks not to throw when no camera
		// was opened.
		callback.surfaceChanged(holder, 0, 500, 400);
		callback.surfaceDestroyed(holder);
	}
}
