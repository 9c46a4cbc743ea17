package com.galrafen.baopo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android would (the manifest's Application and launcher activity)
 * against the stand-in server, writes a PNG of the screen to target/start.png and prints which
 * activity shows. Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		// launch() returns the activity already set up and idled, so the decor view has been laid
		// out. Bitmap.createBitmap rejects a zero width or height.
		Activity shown = launch();
		View decor = shown.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// baopo.ip holds the base URL that Server.start() set for this run.
		System.out.println("Showing " + shown.getClass().getName() + ", screen in " + png.getPath()
				+ " (stand-in server at " + System.getProperty("baopo.ip") + ")");
	}
}
