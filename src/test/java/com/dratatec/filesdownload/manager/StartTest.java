package com.dratatec.filesdownload.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts as the launcher starts it. */
public class StartTest extends AppTest {

	@Test
	public void launcherStartShowsListTabsAndDrawerAndRunsService() {
		Main main = Host.launch();
		// Gives start-up work time to finish, so Main.ready and the service can be checked.
		Host.idleFor(300);
		assertFalse(main.isFinishing());
		assertTrue(Main.ready);
		// the pager with its two list pages and their tab titles
		assertEquals(2, Main.pagerAdapter.getCount());
		assertNotNull(Main.fragments[0]);
		assertNotNull(Main.fragments[1]);
		String screen = Host.screenText(main.getWindow().getDecorView());
		assertTrue(screen, screen.contains(Main.pagerAdapter.getPageTitle(0).toString()));
		// the drawer, open on the first start, with its groups
		assertTrue(Main.drawerLayout.isDrawerOpen(Main.drawerPanel));
		assertTrue(Main.menuAdapter.getGroupCount() > 0);
		// the download service runs, started by Main with the intent that stopAndFinish stops
		assertNotNull(Back.serviceIntent);
		assertTrue(Back.running);
	}

	@Test
	public void everyActivityOpensWithItsLayout() {
		Host.launch();
		// Each screen is built with a bare intent and no extras. It must not finish and must show
		// some text.
		Class<?>[] screens = {Web.class, Pref.class, AEditor.class, AFine.class, APath.class, ASite.class};
		for (Class<?> screen : screens) {
			Activity activity = (Activity) Robolectric.buildActivity((Class<? extends Activity>) screen,
					new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
			Host.idle();
			assertFalse(screen.getSimpleName(), activity.isFinishing());
			assertTrue(screen.getSimpleName(), Host.screenText(activity.getWindow().getDecorView()).length() > 0);
		}
		// ANote shows a pending note, and closes when there is none
		ItemTag note = new ItemTag(1);
		Pref.noteBigsize = true;
		assertFalse(ANote.showNote(note));
		Activity hint = Robolectric.buildActivity(ANote.class).setup().get();
		assertFalse(hint.isFinishing());
	}
}
