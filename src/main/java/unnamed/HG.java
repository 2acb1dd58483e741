/*
 * The MIDlet holds all game state in static fields. startApp loads settings, builds the menus and
 * canvas, and starts a thread whose run loop, about every 75 ms and under a lock on HG.class,
 * scrolls the active menu, updates the more-games screen, plays a frame when no menu is open, and
 * steps the autosave state, then asks for a repaint. paintGame and handleKey lock the same class,
 * so they never run in the middle of a frame's update. Menu commands arrive in executeCommand,
 * which opens screens, starts levels, saves and loads, and startLevel builds the level's objects
 * in a fixed order.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import app.save.Achievements;
import app.save.Audio;
import app.save.Catalog;
import app.save.Controller;
import app.save.Dialog;
import app.save.Director;
import app.save.EntryList;
import app.save.FlagSet;
import app.save.Game;
import app.save.GameUtil;
import app.save.Hud;
import app.save.InGameMenu;
import app.save.MainCanvas;
import app.save.MapLoader;
import app.save.MenuPanel;
import app.save.Mission;
import app.save.ObjectManager;
import app.save.Player;
import app.save.Profile;
import app.save.Recipe;
import app.save.RecipeBook;
import app.save.Renderer;
import app.save.Rules;
import app.save.SaveManager;
import app.save.ScoreBoard;
import app.save.SpawnLoader;
import app.save.Spawner;
import app.save.Stage;
import app.save.TileMap;
import app.save.TileSet;
import app.save.UnitFactory;
import app.save.UnitList;
import app.save.UnitManager;

public final class HG extends MIDlet implements Runnable {
	public static HG midlet;
	public static Canvas canvas;
	public static Thread clock;
	public static Game game;
	public static Catalog catalog;
	public static FlagSet flags;
	public static byte[] settings;
	public static MenuPanel menu;
	public static InGameMenu menuItems;

	public static int frameTime, tileSize = 16, saveSlot;
	private static long lastFrame;
	public static int seed, chapter, currentLevel, score, gold, health, energy, wave, kills, timer, bonus, ammo, combo, bossPhase, mode, missionTime;
	public static boolean hasMission;
	public static Mission mission;

	public static Profile profile;
	public static Audio audio;
	public static Stage stage;
	public static TileMap tileMap;
	public static Achievements achievements;
	public static UnitList unitList;
	public static ObjectManager objects;
	public static UnitManager units;
	public static Controller controller;
	public static Renderer renderer;
	public static Rules rules;
	public static Hud hud;
	public static ScoreBoard scoreBoard;
	public static RecipeBook recipes;
	public static EntryList entries;
	public static Spawner spawners;
	public static Director director;
	public static Dialog dialog;

	protected void startApp() {
		// A startApp after a pause returns here, so the running game keeps its state.
		if (midlet == this) {
			return;
		}
		midlet = this;
		SaveManager.slotPrimary = new int[4];
		SaveManager.slotSecondary = new int[4];
		SaveManager.loadMeta();
		settings = MenuPanel.defaultConfig();
		// Saved settings replace the defaults only if record 1 exists; a short record keeps
		// whatever bytes were read before it ended.
		if (GameUtil.exists(1)) {
			try {
				GameUtil.openRead(1).readFully(settings);
			}
			catch (Exception ex) {}
		}
		MenuPanel.loadScreenData();
		MenuPanel.initMoreGames();
		catalog = new Catalog();
		flags = new FlagSet();
		game = new Game();
		canvas = new MainCanvas();
		// The screen size is known before the first menu is built, so it lays out at the real
		// size.
		GameUtil.screenWidth = canvas.getWidth();
		GameUtil.screenHeight = canvas.getHeight();
		Display.getDisplay(this).setCurrent(canvas);
		menu = new MenuPanel();
		menu.openMainMenu();
		clock = new Thread(this);
		clock.start();
	}

	// the canvas was hidden: a level being played stops under its in-game menu
	public void pauseApp() {
		synchronized (HG.class) {
			// Only when no menu is showing, so a screen that is already open stays.
			if (game.running && menu == null) {
				menu = menuItems;
			}
		}
	}

	protected void destroyApp(final boolean unconditional) {
		GameUtil.playMusic(0);
		// With clock cleared, the run loop ends at its next check.
		clock = null;
	}

	public static void exit() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	// the loop: 75 ms a frame
	public void run() {
		lastFrame = System.currentTimeMillis();
		// The loop runs while clock still names this thread; setting it to null or to another
		// thread stops it.
		while (clock == Thread.currentThread()) {
			final long start = System.currentTimeMillis();
			synchronized (HG.class) {
				final long now = System.currentTimeMillis();
				// Milliseconds since the last frame; initStage resets lastFrame so that building a
				// level adds no time.
				frameTime = (int)(now - lastFrame);
				lastFrame = now;
				final MenuPanel active = getActiveMenu();
				if (active != null) {
					active.updateScroll();
				}
				if (MenuPanel.isMoreGamesActive()) {
					MenuPanel.updateMoreGames();
				}
				// Play advances only while no menu is open.
				if (active == null && game.running) {
					tick();
				}
				// Save state 1 counts frames down, then saves in state 3; state 4 clears the busy
				// flag and returns to state 0.
				if (SaveManager.state == 1 && --SaveManager.currentCount <= 0) {
					SaveManager.state = 3;
					SaveManager.saveSlot(SaveManager.slot);
				} else if (SaveManager.state == 4) {
					SaveManager.busy = false;
					SaveManager.state = 0;
				}
			}
			canvas.repaint();
			try {
				// Sleeps out the rest of 75 ms but at least 10 ms: a frame that took 30 ms sleeps
				// 45.
				Thread.sleep(Math.max(10, 75 - (System.currentTimeMillis() - start)));
			}
			catch (InterruptedException ex) {}
		}
	}

	private static void tick() {
		// score gathers the milliseconds played; Hud shows it as minutes and seconds.
		score += frameTime;
		rules.tick();
		// On death, health is clamped to 0, play stops, and a new in-game menu is built and shown.
		if (health <= 0) {
			health = 0;
			game.running = false;
			initUi();
			menu = menuItems;
		}
	}

	public static synchronized void paintGame(final Graphics g) {
		GameUtil.resetClip(g);
		if (MenuPanel.isMoreGamesActive()) {
			MenuPanel.paintMoreGames(g);
		} else if (menu != null) {
			MenuPanel.drawBackground(g);
			MenuPanel.drawFrame(g, menu);
			MenuPanel.drawSoftKeys(g, menu);
			if (SaveManager.busy) {
				// Shown while a save runs, centred at the bottom of the screen.
				GameUtil.drawString(g, GameUtil.screenWidth / 2, GameUtil.screenHeight - 2, GameUtil.getText(SaveManager.saveStep), 1, Graphics.HCENTER | Graphics.BOTTOM, 1, 0, GameUtil.getColor(4));
			}
		} else if (renderer != null) {
			renderer.paint(g);
			hud.paint(g);
		}
	}

	public static synchronized void handleKey(final int keyCode, final boolean pressed) {
		if (!pressed) {
			return;
		}
		final int action;
		// -6 and -7 map to actions 7 and 8, the soft keys; other keys go through game actions, and
		// keys with no action are ignored.
		if (keyCode == -6) {
			action = 7;
		} else if (keyCode == -7) {
			action = 8;
		} else {
			switch (canvas.getGameAction(keyCode)) {
				case Canvas.UP:
					action = 2;
					break;
				case Canvas.DOWN:
					action = 5;
					break;
				case Canvas.LEFT:
					action = 3;
					break;
				case Canvas.RIGHT:
					action = 4;
					break;
				case Canvas.FIRE:
					action = 6;
					break;
				default:
					return;
			}
		}
		if (MenuPanel.isMoreGamesActive()) {
			MenuPanel.handleMoreGamesKey(action);
		} else if (menu != null) {
			menu.handleKey(action, false, false);
		} else if (action == 8) {
			menu = menuItems;
		} else if (controller != null) {
			controller.handleKey(action);
		}
	}

	public static void resize(final int width, final int height) {
		GameUtil.screenWidth = width;
		GameUtil.screenHeight = height;
		if (menu != null) {
			menu.relayout();
		}
		MenuPanel.resetMoreGames();
	}

	public static MenuPanel getActiveMenu() {
		return menu;
	}

	// back at the root of a menu's history: a level being played goes from a screen to its in-game menu, from there to the game
	public static void closeMenu() {
		if (objects != null) {
			// With a level loaded, the in-game menu and the game take turns; with none, the call
			// does nothing.
			menu = menu == menuItems ? null : menuItems;
			if (menu != null) {
				// the shared marquee cache still holds the other screen's selected row: lay it out again for this menu's
				menu.relayout();
			}
		}
	}

	public static void executeCommand(final int command, final int label) {
		// The top four bits pick the kind: 0x4000 opens the screen in the low 12 bits, 0x5000
		// covers level commands, 0x6000 more-games actions, and anything else is a plain number.
		switch (command & 0xF000) {
			case 0x4000:
				if (menu == menuItems) {
					// From the in-game menu a new panel is made so the in-game menu keeps its
					// items; otherwise the current panel opens the screen.
					menu = new MenuPanel(command & 0xFFF);
				} else {
					menu.open(command & 0xFFF, -1);
				}
				return;
			case 0x5000:
				// 27 starts a new game at seed and chapter 1 with fresh flags; 28 starts the level
				// again with the current seed and flags.
				if (command == 0x5000 + 27) {
					seed = chapter = 1;
					flags = new FlagSet();
					startLevel();
				} else if (command == 0x5000 + 28) {
					startLevel();
				} else {
					menu.back();
				}
				return;
			case 0x6000:
				MenuPanel.moreGamesAction(command & 0xFFF);
				return;
		}
		// 6 saves into slot label; 7 and 8 load that slot and resume play.
		if (command == 6) {
			SaveManager.saveSlot(label);
			menu.back();
		} else if (command == 7 || command == 8) {
			game.running = true;
			SaveManager.loadSlot(label);
			applyFlags();
			// After loading, so the time spent loading is not counted as play.
			initStage();
			menu = null;
		}
	}

	// a new game or a restart: the level at seed, built in the order SaveManager.loadSlot uses, then saved to the autosave slot
	private static void startLevel() {
		score = gold = energy = wave = kills = timer = bonus = ammo = combo = bossPhase = mode = 0;
		health = 100;
		hasMission = false;
		mission = null;
		game.running = true;
		// Must come before initUi, whose applyFlags reads currentLevel.
		applyLevel(chapter);
		profile = new Profile();
		audio = new Audio();
		stage = new Stage(seed, profile, audio);
		tileMap = new TileMap(stage);
		achievements = new Achievements();
		initUi();
		unitList = new UnitList();
		objects = new ObjectManager(stage, tileMap, unitList);
		units = new UnitManager(objects);
		controller = new Controller(clock, units);
		// Objects load before tileMap.init, so cells they set keep their tile and the rest become
		// ground.
		objects.loadLevel(seed);
		tileMap.init();
		renderer = new Renderer(stage, objects, units, achievements);
		rules = new Rules(objects);
		hud = new Hud(objects);
		scoreBoard = new ScoreBoard();
		// Every player the object load found gets a slot and a place among the objects.
		units.playerCount = units.players.size();
		for (int i = 0; i < units.playerCount; ++i) {
			units.playerSlots[i] = (Player)units.players.elementAt(i);
			objects.add(units.playerSlots[i]);
		}
		units.allyFactory = new UnitFactory(true, false, units);
		units.enemyFactory = new UnitFactory(false, true, units);
		recipes = new RecipeBook();
		entries = new EntryList();
		spawners = new Spawner();
		SpawnLoader.load(spawners);
		// After the objects: MapLoader only fills cells still 0, so cells marked by objects keep
		// their code.
		MapLoader.load(seed);
		// fresh is true, so the current tower count becomes the level's building count.
		achievements.load(objects, seed, true);
		director = new Director();
		director.init(stage);
		audio.reset();
		dialog = new Dialog();
		for (int j = 0; j < TileSet.layout.length; ++j) {
			final Recipe recipe = new Recipe(TileSet.layout[j][0], j);
			recipe.reset();
			recipes.recipes.addElement(recipe);
		}
		// Autosave slot 0 is written once the level is fully built.
		SaveManager.saveSlot(0);
		initStage();
		// With no menu, the next frame plays the level.
		menu = null;
	}

	public static void applyLevel(final int level) {
		currentLevel = level;
	}

	// the level's time starts now, once it is built: neither the frames before nor the building are played time
	public static void initStage() {
		lastFrame = System.currentTimeMillis();
	}

	// the level's in-game menu, kept until the next level; the flags of this level grey its items
	public static void initUi() {
		// A new menu for each level, so the items' state starts over.
		menuItems = new InGameMenu();
		applyFlags();
	}

	private static void applyFlags() {
		// Level L's flags are indices 150 + 7L to 156 + 7L, seven in all: level 1 uses 157 to 163.
		for (int index = 150 + 7 * currentLevel; index < 157 + 7 * currentLevel; ++index) {
			if (flags.get(index)) {
				flags.set(index);
			} else {
				flags.clear(index);
			}
		}
	}
}
