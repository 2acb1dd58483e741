package unnamed;

import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import app.save.CommandItem;
import app.save.GameUtil;
import app.save.MenuItem;
import app.save.MenuPanel;
import app.save.SaveManager;

// Starts the real MIDlet in MicroEmulator's Headless host once a test JVM and drives it with key presses.
public abstract class HeadlessGame {
	/**
	 * negative device key codes, as HG.handleKey takes them; press sends each as a down and then
	 * an up
	 */
	protected static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * filled by the message listener and shared by every test class; nextUrl takes from the front,
	 * so a URL no test reads is left for the next test
	 */
	protected static final Vector requestedUrls = new Vector();

	@BeforeClass
	public static void startMIDlet() throws Exception {
		// all test classes share one MIDlet per JVM, so only the first @BeforeClass starts it
		if (HG.midlet != null) {
			return;
		}
		Message.addListener(new MessageListener() {
			public void showMessage(final int level, final String title, final String text, final Throwable thrown) {
				if (text.indexOf("handle the following URL:") >= 0) {
					// the URL is cut after the first colon of the text, so its own "https:" colon
					// stays in it
					requestedUrls.addElement(text.substring(text.indexOf(':') + 1).trim());
				}
			}
		});
		// the record stores live in memory and die with the JVM; between tests clearRecords does
		// the wiping
		Headless.main(new String[] { "--propertiesjad", "HG.jad", "--rms", "memory", "--appclassloader", "system", "unnamed.HG" });
		// waits at most 100 × 50 ms = 5 s for the main menu, and goes on without failing if none
		// shows
		for (int i = 0; i < 100 && HG.getActiveMenu() == null; ++i) {
			Thread.sleep(50);
		}
	}

	protected static void press(final int key) {
		HG.handleKey(key, true);
		HG.handleKey(key, false);
	}

	protected static MenuItem selected() {
		return HG.getActiveMenu().getSelectedItem();
	}

	protected static String selectedText() {
		final MenuItem item = selected();
		return item instanceof CommandItem ? ((CommandItem)item).text : null;
	}

	// a new game at level 1 from a fresh main menu
	protected static void startNewGame() {
		clearRecords();
		restart();
		choose("Continue");
		choose("Start");
	}

	// moves the selection down to the item that reads `text` and presses fire on it
	protected static void choose(final String text) {
		select(text);
		press(FIRE);
	}

	protected static void choose(final MenuItem item) {
		select(item);
		press(FIRE);
	}

	// moves the selection down to the item that reads `text`
	protected static void select(final String text) {
		final MenuPanel menu = HG.getActiveMenu();
		for (int i = 0; i < menu.itemCount; ++i) {
			if (menu.items[i] instanceof CommandItem && text.equals(((CommandItem)menu.items[i]).text)) {
				select(menu.items[i]);
				return;
			}
		}
		throw new AssertionError("no item " + text + " on this screen");
	}

	protected static void select(final MenuItem item) {
		// at most 20 presses down; if the item is not reached by then, assertSame fails
		for (int i = 0; i < 20 && selected() != item; ++i) {
			press(DOWN);
		}
		assertSame(item, selected());
	}

	protected static void waitFrames(final int frames) throws InterruptedException {
		// one frame is taken as 75 ms: 10 frames sleep 750 ms
		Thread.sleep(frames * 75L);
	}

	// a new start of the MIDlet on the same record stores
	protected static void restart() {
		HG.midlet.destroyApp(true);
		new HG().startApp();
	}

	// a new install: no records, nothing saved
	protected static void clearRecords() {
		for (int record = 1; record < 20; ++record) {
			GameUtil.delete(record);
		}
		// the in-memory summary is reset too, since it is only rebuilt from the records on a start
		SaveManager.savedMask = 0;
	}
}
