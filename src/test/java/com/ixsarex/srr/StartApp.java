package com.ixsarex.srr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import srrstub.WebService;

/**
 * The start: brings up the web service stand-in, launches MainActivity under Robolectric as a
 * user starts the app, and writes what the log-in screen shows to target/login-screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		WebService service = new WebService(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		System.out.println("Web service stand-in on 127.0.0.1:" + service.port());
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/login-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Title: " + activity.getTitle());
			System.out.println("Version: " + ((TextView) activity.findViewById(R.id.LblVersion)).getText());
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("Log-in screen: " + png.getAbsolutePath());
		} finally {
			service.stop();
		}
	}
}
