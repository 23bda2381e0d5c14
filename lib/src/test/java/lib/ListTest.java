/*
 * JUnit tests for lib.List, run on the emulator's headless device, which is started once per
 * class. Each test builds lists through list(), whose listener appends every delivered command to
 * fired, and then drives the list by calling keyPressed with raw key codes, as a device would.
 * paint renders a list into an offscreen image, and pixels and count read colours back out of it
 * to check layout. Tests that use digit or paging keys paint first, so the list has a layout to
 * work from.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListTest {
	/**
	 * Height of one list row as the pixel checks assume it: the small plain system font's height
	 * plus 4. The checks place the title bar at y < ROW and list row i in the band starting at ROW
	 * * (i + 1).
	 */
	private static int ROW;
	/**
	 * JUnit creates a fresh instance for each test method, so every test starts with this empty.
	 */
	private final Vector fired = new Vector();
	private final CommandListener recorder = new CommandListener() {
		public void commandAction(Command c, Displayable d) {
			fired.addElement(c);
		}
	};

	@BeforeClass
	public static void setUpDevice() {
		// The device has to be running before Font or Image can be used, so ROW is computed only
		// after this call.
		org.microemu.app.Headless.main(new String[0]);
		ROW = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 4;
	}

	/**
	 * Entries are named "e0" to "e<entries-1>" and have no image, so the tests can predict each
	 * string by its index.
	 */
	private List list(int type, int entries) {
		List list = new List("t", type);
		for (int i = 0; i < entries; i++) {
			list.append("e" + i, null);
		}
		list.setCommandListener(recorder);
		return list;
	}

	private static Image paint(List list) {
		// The image matches the list's own size, so the whole list is drawn with nothing clipped.
		Image screen = Image.createImage(list.getWidth(), list.getHeight());
		list.paint(screen.getGraphics());
		return screen;
	}

	/** The pixels of the rectangle x0 <= x < x1, y0 <= y < y1, without alpha. */
	private static int[] pixels(Image screen, int x0, int y0, int x1, int y1) {
		// The scan length equals the rectangle width, so rgb is filled row by row with no gaps.
		int[] rgb = new int[(x1 - x0) * (y1 - y0)];
		screen.getRGB(rgb, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		for (int i = 0; i < rgb.length; i++) {
			// Masking removes the alpha byte so that pixels compare equal to plain 0xRRGGBB
			// constants. For example, 0xFF0000FF becomes 0x0000FF.
			rgb[i] &= 0xFFFFFF;
		}
		return rgb;
	}

	private static int count(int[] pixels, int color) {
		int n = 0;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == color) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void itemsAreEditedAndGrowPastTwenty() {
		List list = list(Choice.IMPLICIT, 25);
		assertEquals(25, list.size());
		assertEquals("e24", list.getString(24));
		// A null string is refused with -1 and adds no entry, which the size checks below depend
		// on.
		assertEquals(-1, list.append(null, null));
		Image icon = Image.createImage(4, 4);
		list.insert(0, "first", icon);
		assertEquals("first", list.getString(0));
		assertSame(icon, list.getImage(0));
		assertEquals("e0", list.getString(1));
		list.set(1, "second", null);
		Font big = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		list.setFont(1, big);
		assertSame(big, list.getFont(1));
		// The insert raised the size to 26, and delete(0) brings it back to 25. Then delete(-1)
		// and delete(25) are out of range and change nothing without throwing.
		list.delete(0);
		list.delete(-1);
		list.delete(25);
		assertEquals(25, list.size());
		assertEquals("second", list.getString(0));
		assertEquals("e24", list.getString(24));
		list.deleteAll();
		// Deleting from an empty list is ignored rather than throwing.
		list.delete(0);
		assertEquals(0, list.size());
		assertEquals(0, list.append("again", null));
	}

	@Test
	public void selectionFollowsTheListType() {
		boolean[] flags = new boolean[3];
		List implicit = list(Choice.IMPLICIT, 3);
		// -2 moves the implicit selection from row 0 to row 1. getSelectedFlags returns the number
		// of selected rows and fills flags.
		implicit.keyPressed(-2);
		assertEquals(1, implicit.getSelectedIndex());
		assertEquals(1, implicit.getSelectedFlags(flags));
		assertTrue(Arrays.equals(new boolean[] { false, true, false }, flags));
		implicit.setSelectedIndex(2, true);
		assertTrue(implicit.isSelected(2));

		List exclusive = list(Choice.EXCLUSIVE, 3);
		// In an EXCLUSIVE list, -2 moves the focus to row 1 and the first -5 selects that row
		// without firing. A second -5 on the row that is already selected fires SELECT_COMMAND.
		exclusive.keyPressed(-2);
		exclusive.keyPressed(-5);
		assertEquals(1, exclusive.getSelectedIndex());
		assertTrue(fired.isEmpty());
		exclusive.keyPressed(-5);
		assertEquals(Arrays.asList(new Object[] { List.SELECT_COMMAND }), fired);
		exclusive.setSelectedIndex(2, true);
		assertEquals(2, exclusive.getSelectedIndex());
		// The array is prefilled with true values to show that getSelectedFlags overwrites every
		// slot, not only the selected ones.
		flags = new boolean[] { true, true, false };
		assertEquals(1, exclusive.getSelectedFlags(flags));
		assertTrue(Arrays.equals(new boolean[] { false, false, true }, flags));
		exclusive.deleteAll();
		exclusive.append("again", null);
		// After deleteAll, the first appended row becomes the exclusive selection.
		assertEquals(0, exclusive.getSelectedIndex());

		List multiple = list(Choice.MULTIPLE, 3);
		// -5 toggles row 0 on, and -2 moves to row 1, where two -5 presses toggle it on and off
		// again. The flags array reused from above is fully overwritten.
		multiple.keyPressed(-5);
		multiple.keyPressed(-2);
		multiple.keyPressed(-5);
		multiple.keyPressed(-5);
		assertEquals(1, multiple.getSelectedFlags(flags));
		assertTrue(Arrays.equals(new boolean[] { true, false, false }, flags));
		// A MULTIPLE list reports -1 here even though row 0 is selected.
		assertEquals(-1, multiple.getSelectedIndex());
		multiple.setSelectedFlags(new boolean[] { false, true, true });
		assertFalse(multiple.isSelected(0));
		assertTrue(multiple.isSelected(2));
		multiple.setSelectedIndex(2, false);
		assertFalse(multiple.isSelected(2));
	}

	@Test
	public void unknownTypesAndPoliciesAreRefused() {
		try {
			new List("t", Choice.POPUP);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// One string paired with two images is refused.
			new List("t", Choice.EXCLUSIVE, new String[] { "x" }, new Image[2]);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		List list = list(Choice.IMPLICIT, 0);
		list.setFitPolicy(Choice.TEXT_WRAP_ON);
		assertEquals(Choice.TEXT_WRAP_ON, list.getFitPolicy());
		try {
			// 7 is none of the fit policies, so it is refused.
			list.setFitPolicy(7);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void softKeysFireCommandsOrderedByType() {
		Command ok = new Command("OK", Command.OK, 1);
		Command back = new Command("Back", Command.BACK, 1);
		Command exit = new Command("Exit", Command.EXIT, 1);
		Command screen = new Command("Screen", Command.SCREEN, 1);
		List list = list(Choice.IMPLICIT, 3);
		list.addCommand(ok);
		list.addCommand(back);
		// With only OK and BACK present, -7 fires back and -6 fires ok.
		list.keyPressed(-7);
		list.keyPressed(-6);
		assertEquals(Arrays.asList(new Object[] { back, ok }), fired);
		fired.removeAllElements();

		list.addCommand(exit);
		list.addCommand(screen); // now exit, back, screen, ok: the menu holds back, screen, ok
		list.keyPressed(-6); // opens the menu on back
		// Inside the open menu these presses fire screen and then ok. The menu is still open
		// afterwards, for the next -7 to close.
		list.keyPressed(-1);
		list.keyPressed(-5);
		list.keyPressed(-6);
		list.keyPressed(-2);
		list.keyPressed(-2);
		list.keyPressed(-6);
		list.keyPressed(-6);
		list.keyPressed(-7); // closes the menu
		// While exit exists it takes the -7 key. Once it is removed, -7 fires back again, which
		// gives the expected screen, ok, exit, back.
		list.keyPressed(-7);
		list.removeCommand(exit);
		list.keyPressed(-7);
		assertEquals(Arrays.asList(new Object[] { screen, ok, exit, back }), fired);
	}

	@Test
	public void digitKeysJumpToARowAndFireTheSelectCommand() {
		Command go = new Command("Go", Command.ITEM, 1);
		List list = list(Choice.IMPLICIT, 3);
		list.setSelectCommand(go);
		// KEY_NUM3 selects row 2 and fires go. There is no ninth row, so KEY_NUM9 does nothing.
		paint(list);
		list.keyPressed(Canvas.KEY_NUM3);
		list.keyPressed(Canvas.KEY_NUM9);
		assertEquals(2, list.getSelectedIndex());
		list.keyPressed(-5);
		// The first -5 fires go. After go is removed, the second -5 adds nothing, so go is
		// recorded twice in all.
		list.removeCommand(go);
		list.keyPressed(-5);
		assertEquals(Arrays.asList(new Object[] { go, go }), fired);

		List tall = new List("t", Choice.IMPLICIT);
		Image picture = Image.createImage(4, tall.getHeight() / 4); // 3 rows or fewer fit
		for (int i = 0; i < 20; i++) {
			tall.append("e" + i, picture);
		}
		paint(tall);
		// KEY_NUM9 points past the rows that fit on screen, so the selection stays on row 0.
		tall.keyPressed(Canvas.KEY_NUM9);
		assertEquals(0, tall.getSelectedIndex());
	}

	@Test
	public void arrowKeysWrapAndPageByTheVisibleRows() {
		List list = list(Choice.IMPLICIT, 40);
		paint(list);
		// -1 on row 0 wraps to the last row, 39. A repeated -2 then wraps from 39 back to 0, so
		// key repeats move the selection like presses.
		list.keyPressed(-1);
		assertEquals(39, list.getSelectedIndex());
		list.keyRepeated(-2);
		assertEquals(0, list.getSelectedIndex());
		// -4 advances by one page, meaning the number of rows that fit, so the second press lands
		// on 2 * page and -3 steps back one page.
		list.keyPressed(-4);
		int page = list.getSelectedIndex();
		assertTrue(page > 1 && page < 20);
		list.keyPressed(-4);
		assertEquals(2 * page, list.getSelectedIndex());
		list.keyPressed(-3);
		assertEquals(page, list.getSelectedIndex());
	}

	@Test
	public void paintDrawsBarsRowsMarksImagesLabelsAndMenu() {
		// The icon is solid blue so that its pixels can be found in row 1's band.
		Image icon = Image.createImage(6, 6);
		Graphics g = icon.getGraphics();
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 6, 6);
		List list = list(Choice.MULTIPLE, 3);
		list.set(1, "e1", icon);
		list.setSelectedIndex(2, true);
		list.addCommand(new Command("A", Command.SCREEN, 1));
		Image screen = paint(list);
		int w = list.getWidth(), h = list.getHeight();
		assertEquals(0, count(pixels(screen, 0, 0, w, ROW), 0)); // title bar shaded
		assertEquals(0, count(pixels(screen, w - 1, ROW + 2, w, ROW * 2), 0)); // highlighted row 0
		// The right-most column of row 1 has ROW - 2 pixels and all of them are black. The same
		// column of the highlighted row 0 has none.
		assertEquals(ROW - 2, count(pixels(screen, w - 1, ROW * 2 + 2, w, ROW * 3), 0)); // row 1 black
		assertTrue(count(pixels(screen, 0, ROW * 2, w, ROW * 3 + 2), 0x0000FF) > 0); // image of row 1
		assertTrue(count(pixels(screen, 0, ROW * 3, w, ROW * 4 + 2), 0x00FF00) > 0); // check mark of row 2
		// The left quarter of the bottom bar is captured with one SCREEN command, and again after
		// two more are added. The test requires the two captures to differ.
		int[] noLeftLabel = pixels(screen, 0, h - ROW, w / 4, h);
		list.addCommand(new Command("B", Command.SCREEN, 1));
		list.addCommand(new Command("C", Command.SCREEN, 1));
		screen = paint(list);
		int[] options = pixels(screen, 0, h - ROW, w / 4, h);
		assertFalse(Arrays.equals(noLeftLabel, options));
		// Before -6 opens the menu, the menu's colour appears nowhere on the screen.
		assertEquals(0, count(pixels(screen, 0, 0, w, h), 0xFBFBFF));
		list.keyPressed(-6);
		screen = paint(list);
		assertTrue(count(pixels(screen, 0, 0, w, h), 0xFBFBFF) > 0); // the open menu
	}

	@Test
	public void listBuiltFromArraysPaintsAndGrows() {
		// A null image array is accepted. Two entries came from the arrays, so the next append
		// returns index 2.
		List list = new List("t", Choice.EXCLUSIVE, new String[] { "x", "y" }, null);
		paint(list);
		assertEquals(2, list.append("z", null));
		list.insert(0, "w", null);
		assertEquals(4, list.size());
		assertEquals("w", list.getString(0));
		assertEquals("z", list.getString(3));
	}
}
