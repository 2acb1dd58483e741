/*
 * Shared static helpers for the game: text and sprite tables read from resources, text drawing and
 * wrapping, a scrolling marquee, palette colours, random numbers, a fixed-point cosine, looped
 * MIDI music, and save records kept as one record store per number. The text and sprite tables are
 * parsed on first use and then cached in hashtables, and loaded images are cached by id. Saving
 * takes two calls in order: openWrite picks the record and returns a stream over an in-memory
 * buffer, then close stores that buffer. screenWidth and screenHeight must be set by the caller
 * before the clip and background helpers are used.
 */
package app.save;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.HG;

public final class GameUtil {
	/**
	 * Set from the canvas at start and again on resize; resetClip and fillBackground cover exactly
	 * this area.
	 */
	public static int screenWidth, screenHeight;

	/**
	 * Colours looked up by getColor; an index outside the table throws.
	 */
	private static final int[] palette = {
		0x000000, 0xFFFFFF, 0x808080, 0xC0C0C0, 0xFFD040, 0xE03020, 0x40A040, 0x3060C0, 0x100E08, 0x2A2418,
		0x5A4020, 0xFFE8B0, 0xFFFFFF, 0x606060, 0xFFD040, 0x402000, 0x8B7355, 0x3A6B2A, 0x6B5A3A, 0x909090,
		0xC8A050, 0xFF0000, 0x00FF00
	};

	/**
	 * Null until the first getText call, which fills it from /texts.
	 */
	private static Hashtable texts;
	/**
	 * Id to {frame width, frame height, frame count, image id}, filled on the first sprite lookup.
	 */
	private static Hashtable sprites;
	/**
	 * Only images that loaded are stored, so an image that failed to load is tried again on the
	 * next request.
	 */
	private static final Hashtable images = new Hashtable();
	/**
	 * Font 0 is bold medium and font 1 plain small; wrap always measures with font 1.
	 */
	private static final Font[] fonts = {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
	};
	private static final Random randomizer = new Random();
	/**
	 * The pending record's bytes and number, set by openWrite and used by close.
	 */
	private static ByteArrayOutputStream writeBuffer;
	private static int writeRecord;
	public static Player music;
	/**
	 * The last requested tune, 0 included, so a repeat request for the playing tune does nothing.
	 */
	private static int musicId;

	public static InputStream openResource(final String name) {
		// Names here start with '/', so they resolve from the root of the archive; a missing
		// resource yields null.
		return GameUtil.class.getResourceAsStream(name);
	}

	// texts: one "id text" line each in /texts
	public static String getText(final int id) {
		if (texts == null) {
			texts = new Hashtable();
			final Vector lines = readLines(openResource("/texts"));
			for (int i = 0; i < lines.size(); ++i) {
				final String line = (String)lines.elementAt(i);
				final int space = line.indexOf(' ');
				// The text before the first space is the id and the rest is the text: the line "12
				// Start game" maps 12 to "Start game".
				texts.put(Integer.valueOf(line.substring(0, space)), line.substring(space + 1));
			}
		}
		final String text = (String)texts.get(new Integer(id));
		// An unknown id gives the empty string rather than null, so callers can concatenate or
		// draw it directly.
		return text != null ? text : "";
	}

	// the lines of a UTF-8 text resource that are not blank, trimmed
	static Vector readLines(final InputStream in) {
		final Vector lines = new Vector();
		try {
			final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			final StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				// End of input also ends the current line, so a last line with no newline is still
				// kept.
				if (c == '\n' || c == -1) {
					// Trimming also strips a '\r' before the newline, so files with CRLF line ends
					// read the same.
					if (line.toString().trim().length() > 0) {
						lines.addElement(line.toString().trim());
					}
					line.setLength(0);
				} else {
					line.append((char)c);
				}
			} while (c != -1);
			reader.close();
		}
		catch (Exception ex) {}
		return lines;
	}

	// the rows of a text that fit the width in font 1, broken at spaces and at '\n'; a word wider than the width keeps a row of its own
	public static String[] wrap(final String text, final int width) {
		final Vector rows = new Vector();
		int start = 0;
		// Each pass handles one '\n'-separated paragraph; the <= makes a text ending in '\n' give
		// a final empty row, while a null text gives no rows.
		while (text != null && start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String row = "";
			int from = start;
			while (from < end) {
				int space = text.indexOf(' ', from);
				// A space past the paragraph end belongs to a later paragraph, so the word stops
				// at the end.
				if (space < 0 || space > end) {
					space = end;
				}
				final String word = text.substring(from, space);
				from = space + 1;
				// Runs of spaces give empty words, which are skipped, so a row never holds two
				// spaces in a row.
				if (word.length() == 0) {
					continue;
				}
				final String joined = row.length() == 0 ? word : row + " " + word;
				// A word starts a new row only if the row already holds something, so a word wider
				// than width still gets a row. Example: width 50, row "go to" 40 wide; adding
				// "town" makes it 75, so "go to" is emitted and "town" begins the next row.
				if (row.length() > 0 && stringWidth(joined, fonts[1]) > width) {
					rows.addElement(row);
					row = word;
				} else {
					row = joined;
				}
			}
			// The paragraph's last row is added even when empty, so blank lines between paragraphs
			// survive.
			rows.addElement(row);
			start = end + 1;
		}
		final String[] result = new String[rows.size()];
		rows.copyInto(result);
		return result;
	}

	// titles are shown in capitals
	public static String prepareText(final String text) {
		return text == null ? null : text.toUpperCase();
	}

	public static Font getFont(final int font) {
		return fonts[font];
	}

	public static int fontHeight(final int font) {
		return fonts[font].getHeight();
	}

	public static int stringWidth(final String text, final Font font) {
		return font.stringWidth(text);
	}

	// style 0 plain, 1 outlined in color around altColor, 2 color with an altColor shadow
	public static void drawString(final Graphics g, final int x, int y, final String text, final int font, int anchor, final int style, final int color, final int altColor) {
		if (text == null) {
			return;
		}
		// Graphics.drawString does not accept VCENTER for text, so it becomes TOP with y raised by
		// half the font height.
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= fontHeight(font) / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		// A missing vertical or horizontal part of the anchor defaults to TOP or LEFT, so
		// drawString always gets a complete anchor.
		if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
			anchor |= Graphics.TOP;
		}
		if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
			anchor |= Graphics.LEFT;
		}
		g.setFont(fonts[font]);
		// Style 1 draws the text four times, one pixel off in each direction, in color, then the
		// face in altColor; style 2 first draws an altColor copy one pixel down and right.
		if (style == 1) {
			g.setColor(color);
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.setColor(altColor);
		} else if (style == 2) {
			g.setColor(altColor);
			g.drawString(text, x + 1, y + 1, anchor);
			g.setColor(color);
		} else {
			g.setColor(color);
		}
		// The face is drawn last, over any outline or shadow.
		g.drawString(text, x, y, anchor);
	}

	// marquee layout: box, anchor, style, colours, text width and the time the text started to scroll
	public static int[] prepareMarquee(int[] cache, final String text, final int font, final int x, final int y, final int width, final int height, final int anchor, final int style, final int color, final int altColor) {
		// A passed cache is reused and overwritten; each call also restarts the scroll clock in
		// cache[9].
		if (cache == null) {
			cache = new int[10];
		}
		cache[0] = x;
		cache[1] = y;
		cache[2] = width;
		cache[3] = height;
		cache[4] = anchor;
		cache[5] = style;
		cache[6] = color;
		cache[7] = altColor;
		cache[8] = stringWidth(text, fonts[font]);
		// The time is cut to int; drawMarquee subtracts the same cut value, so the difference
		// stays right across wraparound for spans under about 24 days.
		cache[9] = (int)System.currentTimeMillis();
		return cache;
	}

	public static void drawMarquee(final Graphics g, final int[] cache, final String text, final int font) {
		// The clip stays on the box after this returns, so the caller resets it before drawing
		// elsewhere.
		g.setClip(cache[0], cache[1], cache[2], cache[3]);
		final int midY = cache[1] + cache[3] / 2;
		// Text that fits is drawn once, at the box's left, centre or right as the stored anchor
		// says.
		if (cache[8] <= cache[2]) {
			int x = cache[0];
			if ((cache[4] & Graphics.HCENTER) != 0) {
				x += cache[2] / 2;
			} else if ((cache[4] & Graphics.RIGHT) != 0) {
				x += cache[2];
			}
			// The stored TOP or BOTTOM bits are swapped for VCENTER so the text centres on midY.
			drawString(g, x, midY, text, font, (cache[4] & ~(Graphics.TOP | Graphics.BOTTOM)) | Graphics.VCENTER, cache[5], cache[6], cache[7]);
			return;
		}
		// wider than its box: the text scrolls sideways, 25 pixels a second, and comes round again
		final int loop = cache[8] + cache[2] / 2;
		// Pixels scrolled are elapsed ms over 40, wrapped into the loop: after 2000 ms the offset
		// is 50.
		final int offset = ((int)System.currentTimeMillis() - cache[9]) / 40 % loop;
		drawString(g, cache[0] - offset, midY, text, font, Graphics.LEFT | Graphics.VCENTER, cache[5], cache[6], cache[7]);
		// A second copy one loop to the right fills the space as the first slides out of the box.
		drawString(g, cache[0] - offset + loop, midY, text, font, Graphics.LEFT | Graphics.VCENTER, cache[5], cache[6], cache[7]);
	}

	// sprites: "id width height frames image" lines in /sprites; frames lie side by side in /i<image>.png
	private static int[] sprite(final int id) {
		if (sprites == null) {
			sprites = new Hashtable();
			final Vector lines = readLines(openResource("/sprites"));
			for (int i = 0; i < lines.size(); ++i) {
				final String line = (String)lines.elementAt(i);
				final int[] row = new int[5];
				int from = 0;
				// Five space-separated integers per line; the id is left out of the stored row, so
				// getParam index 0 is the width.
				for (int column = 0; column < 5; ++column) {
					int to = line.indexOf(' ', from);
					if (to < 0) {
						to = line.length();
					}
					row[column] = Integer.parseInt(line.substring(from, to));
					from = to + 1;
				}
				sprites.put(new Integer(row[0]), new int[] { row[1], row[2], row[3], row[4] });
			}
		}
		// Null for an id with no line.
		return (int[])sprites.get(new Integer(id));
	}

	public static boolean isAvailable(final int id) {
		// A sprite counts as available only if both its line and its image exist.
		return sprite(id) != null && getImage(sprite(id)[3]) != null;
	}

	// 0 frame width, 1 frame height, 2 frame count, 3 image
	public static int getParam(final int id, final int param) {
		final int[] row = sprite(id);
		// An unknown sprite reads as 0 for every parameter.
		return row != null ? row[param] : 0;
	}

	public static int spriteWidth(final int id) {
		return getParam(id, 0);
	}

	public static int spriteHeight(final int id) {
		return getParam(id, 1);
	}

	public static int frameWidth(final int id, final int frame) {
		// Frames past the frame count have zero width.
		return frame < getParam(id, 2) ? getParam(id, 0) : 0;
	}

	public static void drawSprite(final Graphics g, final int x, final int y, final int id) {
		drawSpriteFrame(g, x, y, id, 0, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawSprite(final Graphics g, final int x, final int y, final int id, final int frame, final int anchor) {
		drawSpriteFrame(g, x, y, id, frame, anchor);
	}

	public static void drawSpriteFrame(final Graphics g, int x, int y, final int id, final int frame, final int anchor) {
		if (!isAvailable(id)) {
			return;
		}
		final int width = spriteWidth(id);
		final int height = spriteHeight(id);
		// The anchor moves x and y to the frame's top-left corner, using the size of one frame,
		// not of the whole strip.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		// The clip is saved so it can be restored after narrowing it to one frame.
		final int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		// The whole strip is drawn shifted left by frame times width, so only the chosen frame
		// falls inside the clip: frame 3 of a 16-wide sprite shifts it 48 pixels. The frame number
		// wraps by the frame count.
		g.drawImage(getImage(getParam(id, 3)), x - frame % getParam(id, 2) * width, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public static int getColor(final int index) {
		return palette[index];
	}

	public static void resetClip(final Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public static void fillBackground(final Graphics g, final int color) {
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static int random(final int n) {
		// Masking off the sign bit keeps the remainder in 0..n-1; an n of 0 or less gives 0.
		return n <= 0 ? 0 : (randomizer.nextInt() & 0x7FFFFFFF) % n;
	}

	// 1024 steps a turn, 65536 is 1.0
	public static int cosine(final int angle) {
		// Angle 0 gives 65536, angle 256 (a quarter turn) gives 0, and angle 512 gives -65536.
		return (int)(Math.cos(angle * Math.PI / 512) * 65536);
	}

	public static String getAppProperty(final String key) {
		return key == null ? null : HG.midlet.getAppProperty(key);
	}

	public static void openUrl(final String url) {
		try {
			HG.midlet.platformRequest(url);
		}
		catch (Exception ex) {}
	}

	public static int getMusicState() {
		// Settings byte 1; SliderItem plays tune 1 when it is nonzero and stops the music when it
		// is 0.
		return HG.settings[1];
	}

	// plays /m<id>.mid in a loop; 0 stops the music
	public static void playMusic(final int id) {
		// Same id with a live player: it keeps playing without a restart.
		if (id == musicId && music != null) {
			return;
		}
		try {
			if (music != null) {
				music.close();
			}
		}
		catch (Exception ex) {}
		// The old player is dropped even when closing it failed.
		music = null;
		musicId = id;
		if (id == 0) {
			return;
		}
		try {
			// If the file is missing or cannot play, music stays null, so the next call with the
			// same id tries again.
			music = Manager.createPlayer(openResource("/m" + id + ".mid"), "audio/midi");
			music.setLoopCount(-1);
			music.start();
		}
		catch (Exception ex) {}
	}

	// records: one record store a number, holding one record
	public static DataOutputStream openWrite(final int record) {
		// Only one write can be pending: a second openWrite replaces the buffer and record number
		// of the first.
		writeRecord = record;
		writeBuffer = new ByteArrayOutputStream();
		return new DataOutputStream(writeBuffer);
	}

	// a record that cannot be stored (storage full, say) is the caller's to report
	public static void close() throws RecordStoreException {
		// Must follow openWrite; the buffer is cleared here, so each openWrite allows exactly one
		// close.
		final byte[] data = writeBuffer.toByteArray();
		writeBuffer = null;
		final RecordStore store = RecordStore.openRecordStore("r" + writeRecord, true);
		try {
			// Each store holds one record with id 1: the first save adds it and later saves
			// overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		}
		finally {
			// The store is closed even when the write fails, and the exception still reaches the
			// caller.
			store.closeRecordStore();
		}
	}

	public static DataInputStream openRead(final int record) {
		try {
			final RecordStore store = RecordStore.openRecordStore("r" + record, false);
			try {
				// The record's bytes are copied out before the store closes, so the stream can
				// still be read afterwards.
				return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			}
			finally {
				store.closeRecordStore();
			}
		}
		catch (Exception ex) {
			// A missing store or record gives null, which callers must check for.
			return null;
		}
	}

	public static boolean exists(final int record) {
		final String[] names = RecordStore.listRecordStores();
		// listRecordStores gives null when the suite has no stores, which the loop guard covers.
		for (int i = 0; names != null && i < names.length; ++i) {
			if (names[i].equals("r" + record)) {
				return true;
			}
		}
		return false;
	}

	public static void delete(final int record) {
		try {
			RecordStore.deleteRecordStore("r" + record);
		}
		catch (Exception ex) {}
	}

	public static Image loadImage(final int id) {
		try {
			return Image.createImage("/i" + id + ".png");
		}
		catch (Exception ex) {
			return null;
		}
	}

	public static Image getImage(final int id) {
		Image image = (Image)images.get(new Integer(id));
		// Only a successful load is cached, keyed by image id.
		if (image == null && (image = loadImage(id)) != null) {
			images.put(new Integer(id), image);
		}
		return image;
	}
}
