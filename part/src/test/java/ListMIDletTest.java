/*
 * Starts ListMIDlet directly and waits until its list is the display's current screen. It then
 * paints that screen the way the host does and presses keys on it while stdout is captured.
 * KEY_NUM3 selects row 2 and fires SELECT_COMMAND; -2 and -5 then fire it for row 3. Each of these
 * prints one label: entry line. The final -7 triggers Exit, after which the MIDlet has no context
 * left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ListMIDletTest {
    @BeforeClass
    public static void setUpDevice() {
        org.microemu.app.Headless.main(new String[0]);
    }

    @Test
    public void startShowsTheListWhoseKeysReachTheMIDlet() throws Exception {
        ListMIDlet midlet = new ListMIDlet();
        midlet.startApp();
        Display display = Display.getDisplay(midlet);
        // The loop waits at most 50 times 100 ms.
        for (int i = 0; i < 50 && display.getCurrent() == null; i++) {
            Thread.sleep(100); // setCurrent is carried out on the device's event thread
        }
        lib.List list = (lib.List) display.getCurrent();
        assertNotNull(list.getString(0));
        Image frame = Image.createImage(list.getWidth(), list.getHeight());
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().paint(frame.getGraphics()); // as the host paints it
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes sure each println reaches printed before the assertion reads it.
        System.setOut(new PrintStream(printed, true));
        try {
            list.keyPressed(Canvas.KEY_NUM3);
            list.keyPressed(-2);
            list.keyPressed(-5);
        } finally {
            System.setOut(stdout);
        }
        String label = lib.List.SELECT_COMMAND.getLabel();
        assertEquals(label + ": " + list.getString(2) + "\n" + label + ": " + list.getString(3) + "\n",
                printed.toString());
        list.keyPressed(-7); // Exit
        // Exit is the list's only command and fires on -7; notifyDestroyed then removes the
        // MIDlet's context.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
