/*
 * JUnit tests for ChoiceList that mirror the lib.List tests, run on a headless emulator device
 * started once per class. Here List is the lcdui class, so the expected default select command is
 * the platform's List.SELECT_COMMAND. Lists come from list(), whose listener records each fired
 * command in fired. paintedPixels both lays out a list and counts one colour in the result, and
 * some tests call it only for the layout.
 */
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
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChoiceListTest {
    /**
     * JUnit uses a new instance for each test, so this starts empty every time.
     */
    private final Vector fired = new Vector();
    private final CommandListener recorder = new CommandListener() {
        public void commandAction(Command c, Displayable d) {
            fired.addElement(c);
        }
    };

    @BeforeClass
    public static void setUpDevice() {
        org.microemu.app.Headless.main(new String[0]);
    }

    private ChoiceList list(int type, int entries) {
        ChoiceList list = new ChoiceList("t", type);
        for (int i = 0; i < entries; i++) {
            list.append("e" + i, null);
        }
        list.setCommandListener(recorder);
        return list;
    }

    /** Paints the list and returns how many of its pixels have that colour. */
    private static int paintedPixels(ChoiceList list, int color) {
        int w = list.getWidth(), h = list.getHeight();
        Image screen = Image.createImage(w, h);
        list.paint(screen.getGraphics());
        // The scan length is w, which fills rgb row by row; the 0xFFFFFF mask below drops alpha
        // before comparing.
        int[] rgb = new int[w * h];
        screen.getRGB(rgb, 0, w, 0, 0, w, h);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void itemsAreEditedAndGrowPastTwenty() {
        ChoiceList list = list(Choice.IMPLICIT, 25);
        assertEquals("e24", list.getString(24));
        // A null string is refused with -1 and adds nothing.
        assertEquals(-1, list.append(null, null));
        Image icon = Image.createImage(4, 4);
        list.insert(0, "first", icon);
        assertSame(icon, list.getImage(0));
        list.set(1, "second", null);
        Font big = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        list.setFont(1, big);
        assertSame(big, list.getFont(1));
        list.delete(0);
        // The insert raised the size to 26, and delete(0) leaves 25, so index 26 is out of range
        // and is ignored.
        list.delete(26);
        assertEquals(25, list.size());
        assertEquals("second", list.getString(0));
        list.deleteAll();
        // Deleting from an empty list does not throw.
        list.delete(0);
        assertEquals(0, list.size());
        assertEquals(0, list.append("again", null));
    }

    @Test
    public void selectionFollowsTheListType() {
        boolean[] flags = new boolean[2];
        ChoiceList implicit = list(Choice.IMPLICIT, 2);
        // An IMPLICIT list starts with row 0 selected, so the count is 1.
        assertEquals(1, implicit.getSelectedFlags(flags));
        assertTrue(Arrays.equals(new boolean[] { true, false }, flags));
        implicit.keyPressed(-2);
        flags = new boolean[2];
        implicit.getSelectedFlags(flags);
        assertTrue(Arrays.equals(new boolean[] { false, true }, flags));
        assertTrue(implicit.isSelected(1));

        ChoiceList exclusive = list(Choice.EXCLUSIVE, 2);
        exclusive.keyPressed(-2);
        exclusive.keyPressed(-5);
        assertEquals(1, exclusive.getSelectedIndex());
        assertTrue(fired.isEmpty());
        exclusive.keyPressed(-5);
        assertEquals(Arrays.asList(new Object[] { List.SELECT_COMMAND }), fired);
        // With two rows, -2 from row 1 wraps the focus to row 0, but the exclusive selection stays
        // on row 1, as the flags show.
        exclusive.keyPressed(-2);
        flags = new boolean[] { true, true };
        // Both slots start true, and getSelectedFlags overwrites each one.
        assertEquals(1, exclusive.getSelectedFlags(flags));
        assertTrue(Arrays.equals(new boolean[] { false, true }, flags));
        exclusive.deleteAll();
        exclusive.append("again", null);
        assertEquals(0, exclusive.getSelectedIndex());

        ChoiceList multiple = list(Choice.MULTIPLE, 2);
        // -5 toggles row 0 on, and -2 moves to row 1, where two -5 presses turn it on and off
        // again. Only row 0 stays selected.
        multiple.keyPressed(-5);
        multiple.keyPressed(-2);
        multiple.keyPressed(-5);
        multiple.keyPressed(-5);
        assertEquals(1, multiple.getSelectedFlags(flags));
        assertTrue(Arrays.equals(new boolean[] { true, false }, flags));
        multiple.setSelectedFlags(new boolean[] { false, true });
        assertFalse(multiple.isSelected(0));
        multiple.setSelectedIndex(1, false);
        assertFalse(multiple.isSelected(1));
        // A MULTIPLE list reports -1 from getSelectedIndex.
        assertEquals(-1, multiple.getSelectedIndex());
    }

    @Test
    public void unknownTypesAndPoliciesAreRefused() {
        try {
            new ChoiceList("t", Choice.POPUP);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // 7 is not a fit policy.
            list(Choice.IMPLICIT, 0).setFitPolicy(7);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void softKeysMenuAndDigitsFireCommands() {
        Command ok = new Command("OK", Command.OK, 1);
        Command back = new Command("Back", Command.BACK, 1);
        Command exit = new Command("Exit", Command.EXIT, 1);
        ChoiceList list = list(Choice.IMPLICIT, 3);
        list.addCommand(ok);
        list.addCommand(back);
        // With only OK and BACK present, -7 fires back and -6 fires ok.
        list.keyPressed(-7);
        list.keyPressed(-6);
        list.addCommand(exit); // now exit, back, ok: the menu holds back, ok
        list.keyPressed(-6);
        // The open menu records one ok in this stretch, and the -7 below closes it.
        list.keyPressed(-1);
        list.keyPressed(-5);
        list.keyPressed(-6);
        list.keyPressed(-7); // closes the menu
        list.removeCommand(exit);
        // Once exit is gone, -7 fires back again.
        list.keyPressed(-7);
        // The return value is ignored; this call only lays out the rows. KEY_NUM3 then selects row
        // 2 and fires SELECT_COMMAND.
        paintedPixels(list, 0);
        list.keyPressed(Canvas.KEY_NUM3);
        assertEquals(2, list.getSelectedIndex());
        assertEquals(Arrays.asList(new Object[] { back, ok, ok, back, List.SELECT_COMMAND }), fired);

        ChoiceList tall = new ChoiceList("t", Choice.IMPLICIT);
        Image picture = Image.createImage(4, tall.getHeight() / 4); // 3 rows or fewer fit
        for (int i = 0; i < 20; i++) {
            tall.append("e" + i, picture);
        }
        paintedPixels(tall, 0);
        // No ninth row is among those that fit, so the selection stays at 0.
        tall.keyPressed(Canvas.KEY_NUM9);
        assertEquals(0, tall.getSelectedIndex());
    }

    @Test
    public void arrowKeysWrapAndPageByTheVisibleRows() {
        ChoiceList list = list(Choice.IMPLICIT, 40);
        paintedPixels(list, 0);
        // -1 wraps from row 0 to row 39, and a repeated -2 wraps back to 0.
        list.keyPressed(-1);
        assertEquals(39, list.getSelectedIndex());
        list.keyRepeated(-2);
        assertEquals(0, list.getSelectedIndex());
        // -4 moves forward by the number of rows that fit, and -3 moves back by the same amount,
        // to row 0.
        list.keyPressed(-4);
        int page = list.getSelectedIndex();
        assertTrue(page > 1 && page < 20);
        list.keyPressed(-3);
        assertEquals(0, list.getSelectedIndex());
    }

    @Test
    public void paintDrawsCheckMarksAndTheOpenMenu() {
        ChoiceList list = list(Choice.MULTIPLE, 3);
        list.addCommand(new Command("A", Command.SCREEN, 1));
        list.addCommand(new Command("B", Command.SCREEN, 1));
        list.addCommand(new Command("C", Command.SCREEN, 1));
        // Each call repaints from scratch. Before any row is selected there is no green check
        // mark, and with the menu closed its colour is absent.
        assertEquals(0, paintedPixels(list, 0x00FF00));
        assertEquals(0, paintedPixels(list, 0xFBFBFF));
        list.setSelectedIndex(2, true);
        // With three SCREEN commands, -6 opens the menu, so both colours now appear.
        list.keyPressed(-6);
        assertTrue(paintedPixels(list, 0x00FF00) > 0);
        assertTrue(paintedPixels(list, 0xFBFBFF) > 0);
    }
}
