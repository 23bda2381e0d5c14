/*
 * Shows a lib.List with the entries "Entry 1" to "Entry 20" and an Exit command, and handles that
 * list's commands itself. Exit ends the MIDlet; any other command prints its label and the string
 * of the selected row.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ListMIDlet extends MIDlet implements CommandListener {
    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private lib.List list;

    protected void startApp() {
        list = new lib.List("List", lib.List.IMPLICIT);
        for (int i = 1; i <= 20; i++) {
            list.append("Entry " + i, null);
        }
        list.addCommand(exitCommand);
        list.setCommandListener(this);
        Display.getDisplay(this).setCurrent(list);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            notifyDestroyed();
        } else {
            // The list is IMPLICIT and holds 20 entries, so getSelectedIndex names an existing row
            // here.
            System.out.println(command.getLabel() + ": " + list.getString(list.getSelectedIndex()));
        }
    }
}
