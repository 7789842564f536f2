package com.dratatec.filesdownload.manager;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not a test): starts the app under Robolectric as the launcher
 * does, prints the main screen's texts and writes target/start-drawer.png (the drawer, open on the
 * first start) and target/start.png (the list, the drawer closed).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Main main = Host.launch();
		// Half a second of the main looper lets the first start's drawer finish opening before its
		// texts are read and drawn.
		Host.idleFor(500);
		View screen = main.getWindow().getDecorView();
		// On the first start the drawer opens by itself.
		System.out.println("=== main screen, drawer open (first start) ===");
		System.out.print(Host.screenText(screen));
		System.out.println("=== service Back running: " + Back.running + " ===");
		Host.screenshot(screen, new File("target/start-drawer.png"));
		// Main.drawerLayout and Main.drawerPanel are static, so the drawer is closed without going
		// through a view of the activity.
		Main.drawerLayout.closeDrawer(Main.drawerPanel);
		// This only starts the close; the screenshot after it is what brings the drawer to its
		// closed place.
		Host.idleFor(500);
		// Drawing runs the drawer's closing animation to its end.
		Host.screenshot(screen, new File("target/start.png"));
		System.out.println("=== main screen, drawer closed ===");
		System.out.print(Host.screenText(screen));
	}
}
