/*
 * Draws a full-screen scrolling list with a title bar, a clock footer and soft-key labels, and
 * keeps each item's text, image, font and (for MULTIPLE lists) check flag in parallel arrays that
 * grow resizes together. Position is held as topIndex, the first visible item, plus cursor, a
 * 1-based row within the visible window, so the focused item is topIndex + cursor - 1. paint
 * recomputes visibleRows from row heights, and keyPressed uses that count for paging and wrapping,
 * so navigation follows the most recent paint. Commands sit in a sorted Vector: key -7 fires
 * element 0, and key -6 fires element 1 or, with three or more commands, opens a pop-up menu over
 * elements 1 onward. The listener receives the chosen command along with this list.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ChoiceList extends Canvas implements Choice {
    private String[] items;
    private Image[] images;
    private Font[] fonts;
    private boolean[] selectedFlags;
    /**
     * Index of the first item drawn; paint starts its rows here.
     */
    private int topIndex;
    /**
     * 1-based row of the focus inside the visible window; it starts at 1 even for an empty list.
     */
    private int cursor;
    private int count;
    private int fitPolicy;
    private int choiceType;
    /**
     * 0-based position in the pop-up menu, where 0 means commands element 1; element 0 is never
     * listed in the menu.
     */
    private int menuIndex;
    /**
     * Chosen row for EXCLUSIVE lists only; it starts at 0 and the other types ignore it.
     */
    private int selectedIndex;
    private CommandListener commandListener;
    private Vector commands;
    private static Command defaultSelectCommand = List.SELECT_COMMAND;
    /**
     * Starts as List.SELECT_COMMAND and is not put into the commands Vector, so it gets no footer
     * label; keyPressed fires it on select and digit keys.
     */
    private Command selectCommand;
    private static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Number of rows that fit, rewritten by each paint; it starts at 1, so key handling before the
     * first paint pages one row at a time.
     */
    private int visibleRows;
    private boolean menuOpen;
    private String title;
    /**
     * Default font height plus 4; used for the header and footer bands and for menu line spacing.
     */
    private int lineHeight;
    /**
     * Shared by all instances and reused on every paint to format the clock.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private static final Date date = new Date();

    /**
     * Rejects any type other than EXCLUSIVE, MULTIPLE or IMPLICIT. The arrays start with 20 slots,
     * and selectedFlags exists only for MULTIPLE; every access to it is guarded by that type.
     */
    public ChoiceList(String title, int choiceType) {
        super.setFullScreenMode(true);
        if (choiceType != EXCLUSIVE && choiceType != MULTIPLE && choiceType != IMPLICIT) {
            throw new IllegalArgumentException();
        } else {
            this.choiceType = choiceType;
            // A null title becomes an empty string here, and the following setTitle call ignores
            // null, so paint never gets a null title.
            this.title = title == null ? "" : title;
            this.setTitle(title);
            this.setFullScreenMode(true);
            this.selectCommand = defaultSelectCommand;
            this.commands = new Vector();
            this.visibleRows = 1;
            this.cursor = 1;
            this.items = new String[20];
            this.fonts = new Font[20];
            this.images = new Image[20];
            if (choiceType == MULTIPLE) {
                this.selectedFlags = new boolean[20];
            }

            this.count = 0;
            this.lineHeight = defaultFont.getHeight() + 4;
        }
    }

    /**
     * Returns the new item's index, or -1 with no change when the string is null; the image may be
     * null.
     */
    public final int append(String item, Image image) {
        if (item != null) {
            // Growing while one slot is still free keeps count below the array length; insert
            // makes the same check, so its shift into slot count stays in bounds.
            if (this.count == this.items.length - 1) {
                this.grow();
            }

            this.items[this.count] = item;
            this.images[this.count] = image;
            this.fonts[this.count] = defaultFont;
            if (this.choiceType == MULTIPLE) {
                this.selectedFlags[this.count] = false;
            }

            this.repaint();
            // Post-increment returns the old count, which is the slot just filled.
            return this.count++;
        } else {
            return -1;
        }
    }

    /**
     * Out-of-range indices change nothing apart from the repaint.
     */
    public final void delete(int index) {
        if (index < this.count && index >= 0) {
            // Shifts the tail left by one; for the last item the copy length is 0, and the
            // decrement below drops it.
            System.arraycopy(this.items, index + 1, this.items, index, this.count - index - 1);
            System.arraycopy(this.images, index + 1, this.images, index, this.count - index - 1);
            System.arraycopy(this.fonts, index + 1, this.fonts, index, this.count - index - 1);
            if (this.choiceType == MULTIPLE) {
                System.arraycopy(this.selectedFlags, index + 1, this.selectedFlags, index, this.count - index - 1);
            }

            --this.count;
            // If the focus now lies past the last item, step it up one. Example: 5 items, topIndex
            // 2, cursor 3 (item 4); after a delete count is 4 and 2 + 3 > 4, so moveUp sets cursor
            // 2, focusing item 3.
            if (this.topIndex + this.cursor > this.count) {
                this.moveUp();
            }
        }

        this.repaint();
    }

    /**
     * Only resets the counters; the arrays keep their length and old references until they are
     * overwritten.
     */
    public final void deleteAll() {
        this.count = 0;
        this.topIndex = 0;
        this.cursor = 1;
        this.selectedIndex = 0;
        this.repaint();
    }

    public final int getFitPolicy() {
        return this.fitPolicy;
    }

    public final Font getFont(int index) {
        return this.fonts[index];
    }

    public final Image getImage(int index) {
        return this.images[index];
    }

    /**
     * Fills flags for the first count items and returns how many are set; flags must hold at least
     * count entries.
     */
    public final int getSelectedFlags(boolean[] flags) {
        if (this.choiceType == MULTIPLE) {
            int selected = 0;

            for (int k = 0; k < this.count; ++k) {
                // The single = is an assignment: it copies the flag into the caller's array and
                // tests the copied value in one step.
                if (flags[k] = this.selectedFlags[k]) {
                    ++selected;
                }
            }

            return selected;
        } else {
            // For the other types isSelected marks at most one row, and 1 is returned regardless,
            // even for an empty list.
            for (int k = 0; k < this.count; ++k) {
                flags[k] = this.isSelected(k);
            }

            return 1;
        }
    }

    /**
     * IMPLICIT reports the focused row, e.g. topIndex 3 and cursor 2 give 4; EXCLUSIVE reports the
     * chosen row; MULTIPLE gives -1.
     */
    public final int getSelectedIndex() {
        if (this.choiceType == IMPLICIT) {
            return this.topIndex + this.cursor - 1;
        } else {
            return this.choiceType == EXCLUSIVE ? this.selectedIndex : -1;
        }
    }

    public final String getString(int i) {
        return i >= 0 && i < this.count ? this.items[i] : null;
    }

    /**
     * An index at or past the end appends; a negative one is clamped to 0. Unlike append, this
     * stores a null string.
     */
    public final void insert(int index, String item, Image image) {
        if (index >= this.count) {
            this.append(item, image);
        } else {
            if (index < 0) {
                index = 0;
            }

            if (this.count == this.items.length - 1) {
                this.grow();
            }

            // Copies from the end backwards so each slot is read before it is overwritten.
            for (int pos = this.count; pos > index; --pos) {
                this.items[pos] = this.items[pos - 1];
                this.fonts[pos] = this.fonts[pos - 1];
                this.images[pos] = this.images[pos - 1];
                if (this.choiceType == MULTIPLE) {
                    this.selectedFlags[pos] = this.selectedFlags[pos - 1];
                }
            }

            ++this.count;
            this.items[index] = item;
            this.fonts[index] = defaultFont;
            this.images[index] = image;
            if (this.choiceType == MULTIPLE) {
                this.selectedFlags[index] = false;
            }
        }

        this.repaint();
    }

    /**
     * MULTIPLE reads the flag array; other types compare with getSelectedIndex, so in IMPLICIT the
     * focused row counts as selected.
     */
    public final boolean isSelected(int i) {
        if (this.choiceType == MULTIPLE) {
            return this.selectedFlags[i];
        } else {
            return this.getSelectedIndex() == i;
        }
    }

    /**
     * Clearing selectCommand stops keyPressed from firing it; removeElement does nothing when the
     * command was never added.
     */
    public final void removeCommand(Command command) {
        if (command == this.selectCommand) {
            this.selectCommand = null;
        }

        this.commands.removeElement(command);
    }

    /**
     * Null strings and out-of-range indices are ignored; the item's font and selection are kept.
     */
    public final void set(int i, String s, Image img) {
        if (i >= 0 && i < this.count && s != null) {
            this.items[i] = s;
            this.images[i] = img;
            this.repaint();
        }
    }

    /**
     * The policy is only stored; paint does not read it.
     */
    public final void setFitPolicy(int policy) {
        if (policy != TEXT_WRAP_DEFAULT && policy != TEXT_WRAP_OFF && policy != TEXT_WRAP_ON) {
            throw new IllegalArgumentException();
        } else {
            this.fitPolicy = policy;
        }
    }

    public final void setFont(int i, Font f) {
        if (i >= 0 && i < this.count && f != null) {
            this.fonts[i] = f;
            this.repaint();
        }
    }

    /**
     * Copies exactly count entries, so flags must be at least that long; other list types ignore
     * the call.
     */
    public final void setSelectedFlags(boolean[] flags) {
        if (this.choiceType == MULTIPLE) {
            System.arraycopy(flags, 0, this.selectedFlags, 0, this.count);
        }

    }

    /**
     * For IMPLICIT this moves the focus by scrolling item i to the top row with cursor 1; only
     * MULTIPLE uses the selected argument.
     */
    public final void setSelectedIndex(int i, boolean selected) {
        if (i < this.count) {
            if (this.choiceType == MULTIPLE) {
                this.selectedFlags[i] = selected;
            } else if (this.choiceType == EXCLUSIVE) {
                this.selectedIndex = i;
            } else {
                this.cursor = 1;
                this.topIndex = i;
            }
        }

        this.repaint();
    }

    public final int size() {
        return this.count;
    }

    // Keeps the commands ordered by type and priority; the first one goes to the right soft key.
    public final void addCommand(Command command) {
        // Null and already-added commands are ignored. The loop inserts the command before the
        // first element that should follow it and appends it if none does.
        if (command != null && !this.commands.contains(command)) {
            int commandType = command.getCommandType();
            placed:
            {
                if (this.commands.size() > 0) {
                    for (int index = 0; index < this.commands.size(); ++index) {
                        Command existing;
                        // Same type: the new command goes ahead of the first one with a smaller
                        // priority number, so larger numbers come first within a type and equal
                        // ones keep insertion order.
                        if (commandType == (existing = (Command) this.commands.elementAt(index)).getCommandType()) {
                            if (command.getPriority() > existing.getPriority()) {
                                this.commands.insertElementAt(command, index);
                                break placed;
                            }
                        } else {
                            // Different types: insertion is blocked while the existing type ranks
                            // ahead, giving the order STOP, EXIT, BACK, CANCEL, HELP, SCREEN,
                            // ITEM, OK. Every type goes ahead of an existing OK. Example: adding
                            // BACK to [EXIT, OK] skips EXIT and lands before OK, giving [EXIT,
                            // BACK, OK].
                            boolean insertHere = true;
                            int existingType;
                            if ((existingType = existing.getCommandType()) == Command.HELP) {
                                if (commandType == Command.SCREEN || commandType == Command.ITEM || commandType == Command.OK) {
                                    insertHere = false;
                                }
                            } else if (existingType == Command.STOP) {
                                insertHere = false;
                            } else if (existingType == Command.EXIT) {
                                if (commandType != Command.STOP) {
                                    insertHere = false;
                                }
                            } else if (existingType == Command.ITEM) {
                                if (commandType == Command.OK) {
                                    insertHere = false;
                                }
                            } else if (existingType == Command.BACK) {
                                if (commandType != Command.STOP && commandType != Command.EXIT) {
                                    insertHere = false;
                                }
                            } else if (existingType == Command.CANCEL) {
                                if (commandType != Command.STOP && commandType != Command.EXIT && commandType != Command.BACK) {
                                    insertHere = false;
                                }
                            } else if (existingType == Command.SCREEN && (commandType == Command.OK || commandType == Command.ITEM)) {
                                insertHere = false;
                            }

                            if (insertHere) {
                                this.commands.insertElementAt(command, index);
                                break placed;
                            }
                        }
                    }

                    // Reached when every existing element ranks ahead, so the command goes last.
                    this.commands.addElement(command);
                } else {
                    this.commands.addElement(command);
                }
            }

            this.repaint();
        }

    }

    public final void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    /**
     * Reallocates all parallel arrays to 2 * length + 10 (20 becomes 50, then 110) and copies the
     * first count entries; selectedFlags only for MULTIPLE.
     */
    private void grow() {
        int newLength = (this.items.length << 1) + 10;
        int k = 0;

        String[] newItems;
        Font[] newFonts;
        Image[] newImages;
        for (newItems = new String[newLength]; k < this.count; ++k) {
            newItems[k] = this.items[k];
        }

        this.items = newItems;
        k = 0;

        for (newFonts = new Font[newLength]; k < this.count; ++k) {
            newFonts[k] = this.fonts[k];
        }

        this.fonts = newFonts;
        k = 0;

        for (newImages = new Image[newLength]; k < this.count; ++k) {
            newImages[k] = this.images[k];
        }

        this.images = newImages;
        if (this.choiceType == MULTIPLE) {
            k = 0;

            boolean[] newFlags;
            for (newFlags = new boolean[newLength]; k < this.count; ++k) {
                newFlags[k] = this.selectedFlags[k];
            }

            this.selectedFlags = newFlags;
        }

    }

    /**
     * A held key repeats the press action, so holding a direction keeps scrolling.
     */
    public final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * The loop runs again only when key -5 is pressed with the menu open; that case rewrites
     * keyCode to -6 and continues. Every other path repaints and returns after one pass.
     */
    public final void keyPressed(int keyCode) {
        int row;
        while (true) {
            switch (keyCode) {
                // Key -7 fires commands element 0, whose label paint draws at the right of the
                // footer; with the menu open it only closes the menu.
                case -7:
                    if (!this.menuOpen) {
                        if (this.commandListener != null && this.commands.size() > 0) {
                            this.commandListener.commandAction((Command) this.commands.elementAt(0), this);
                        }
                        break;
                    }

                    this.menuOpen = false;
                    break;
                // Key -6 with the menu open closes it and fires element menuIndex + 1. Otherwise
                // it opens the menu when there are more than two commands, fires element 1 when
                // there are exactly two, and does nothing with fewer.
                case -6:
                    if (this.menuOpen) {
                        this.menuOpen = false;
                        this.repaint();
                        if (this.commandListener != null) {
                            this.commandListener.commandAction((Command) this.commands.elementAt(this.menuIndex + 1), this);
                        }
                    } else if (this.commands.size() > 2) {
                        this.menuOpen = true;
                    } else if (this.commandListener != null && this.commands.size() > 1) {
                        this.commandListener.commandAction((Command) this.commands.elementAt(1), this);
                    }
                    break;
                // IMPLICIT lists fire selectCommand when a listener and a command are set.
                // Otherwise the focused row is toggled (MULTIPLE) or chosen (EXCLUSIVE); an
                // IMPLICIT list without them changes nothing.
                case -5:
                    if (!this.menuOpen) {
                        if (this.choiceType == IMPLICIT && this.commandListener != null && this.selectCommand != null) {
                            this.commandListener.commandAction(this.selectCommand, this);
                        } else {
                            row = this.topIndex + this.cursor - 1;
                            if (this.choiceType == MULTIPLE) {
                                this.selectedFlags[row] = !this.selectedFlags[row];
                            } else if (this.choiceType == EXCLUSIVE) {
                                // The check comes before the assignment, so the first press only
                                // chooses the row and a second press on the same row fires
                                // selectCommand.
                                if (this.selectedIndex == row && this.commandListener != null && this.selectCommand != null) {
                                    this.commandListener.commandAction(this.selectCommand, this);
                                }

                                this.selectedIndex = row;
                            }
                        }
                    } else {
                        // With the menu open, fire acts like the left soft key.
                        keyCode = -6;
                        continue;
                    }
                    break;
                // Key -4 pages forward by visibleRows.
                case -4:
                    if (!this.menuOpen) {
                        // When all items fit, the cursor toggles between the first and last row;
                        // e.g. 3 items on a 5-row screen: cursor 1 goes to 3, any other cursor to
                        // 1. With no items the cursor becomes 0.
                        if (this.count <= this.visibleRows) {
                            this.topIndex = 0;
                            this.cursor = this.cursor == 1 ? this.count : 1;
                        } else if (this.visibleRows + this.topIndex + this.cursor <= this.count) {
                            this.topIndex += this.visibleRows;
                        } else if (this.count - this.topIndex <= this.visibleRows) {
                            this.topIndex = 0;
                            this.cursor = 1;
                        } else {
                            this.topIndex += this.visibleRows;
                            this.cursor = this.count - this.topIndex;
                        }
                    }
                    break;
                // Key -3 pages back by visibleRows.
                case -3:
                    if (!this.menuOpen) {
                        if (this.count <= this.visibleRows) {
                            this.topIndex = 0;
                            this.cursor = this.cursor == 1 ? this.count : 1;
                        } else if (this.topIndex >= this.visibleRows) {
                            this.topIndex -= this.visibleRows;
                        } else {
                            // With less than a page above, the view snaps to the first page; from
                            // the first page it wraps to the last full page. Either way the cursor
                            // goes to row 1. Example: 12 items, 5 rows, topIndex 0 gives topIndex
                            // 7.
                            if (this.topIndex > 0) {
                                this.topIndex = 0;
                            } else if (this.count > 0) {
                                this.topIndex = Math.max(0, this.count - this.visibleRows);
                            }

                            this.cursor = 1;
                        }
                    }
                    break;
                // Key -2 moves the focus down one item and wraps from the last item to the first;
                // the window scrolls once the cursor is on the bottom row.
                case -2:
                    if (!this.menuOpen) {
                        if (this.cursor < this.visibleRows) {
                            if (this.cursor + this.topIndex < this.count) {
                                ++this.cursor;
                            } else {
                                this.topIndex = 0;
                                this.cursor = 1;
                            }
                        } else if (this.cursor + this.topIndex < this.count) {
                            ++this.topIndex;
                        } else {
                            this.topIndex = 0;
                            this.cursor = 1;
                        }
                    } else {
                        // Menu entries are drawn bottom-up, so lowering menuIndex moves the
                        // highlight down; it wraps to the top entry, size - 2.
                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = this.commands.size() - 2;
                        }
                    }
                    break;
                case -1:
                    if (!this.menuOpen) {
                        this.moveUp();
                    } else {
                        // Raising menuIndex moves the highlight up and wraps back to the bottom
                        // entry, 0.
                        ++this.menuIndex;
                        if (this.menuIndex > this.commands.size() - 2) {
                            this.menuIndex = 0;
                        }
                    }
                    break;
                case KEY_NUM1:
                case KEY_NUM2:
                case KEY_NUM3:
                case KEY_NUM4:
                case KEY_NUM5:
                case KEY_NUM6:
                case KEY_NUM7:
                case KEY_NUM8:
                case KEY_NUM9:
                    // Digit keys 1-9 jump to the matching visible row.
                    int digit = keyCode - KEY_NUM0;
                    // The KEY_NUM constants are consecutive character codes, so digit runs 1 to 9.
                    // The jump needs that row on screen and holding an item, and IMPLICIT lists
                    // then fire selectCommand.
                    if (!this.menuOpen && digit <= this.visibleRows && digit + this.topIndex <= this.count) {
                        this.cursor = digit;
                        this.repaint();
                        if (this.choiceType == IMPLICIT && this.commandListener != null && this.selectCommand != null) {
                            this.commandListener.commandAction(this.selectCommand, this);
                        }
                    }
                    break;
                default:
                    break;
            }

            this.repaint();
            return;
        }
    }

    /**
     * Moves the focus up one item, first within the window and then by scrolling. From the first
     * item it wraps to the last page with the final item focused, e.g. 12 items and 5 rows give
     * topIndex 7, cursor 5. An empty list is left unchanged.
     */
    private void moveUp() {
        if (this.cursor > 1) {
            --this.cursor;
        } else if (this.topIndex > 0) {
            --this.topIndex;
        } else if (this.count > 0) {
            this.topIndex = Math.max(0, this.count - this.visibleRows);
            this.cursor = this.count - this.topIndex;
        }

    }

    /**
     * Draws the rows first and the header and footer bands afterwards, so the bands cover any row
     * reaching under them. It also sets visibleRows for key handling.
     */
    protected final void paint(Graphics graphics) {
        int width = super.getWidth();
        int screenHeight = super.getHeight();
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, screenHeight);
        graphics.setColor(9478390);
        graphics.fillRect(0, 0, width, defaultFont.getHeight() + 1);
        graphics.setColor(16777215);
        graphics.drawString(this.title, width / 2, 0, Graphics.HCENTER | Graphics.TOP);
        int y = this.lineHeight + 1;
        // No row starts at or below this y, which leaves room for the footer; a row started above
        // it may still extend past it.
        int rowsBottom = screenHeight - (defaultFont.getHeight() << 1) + 4;
        if (this.count > 0) {
            int index = this.topIndex;
            // Counted afresh on each paint; with no items it keeps its last value.
            this.visibleRows = 0;

            for (int rowHeight = 0; index < this.count && y < rowsBottom; y += rowHeight) {
                ++this.visibleRows;
                Font f = this.fonts[index];
                Image img = this.images[index];
                int checkBoxSide = f.getHeight();
                // Row height is 4 plus the taller of the font and the image, e.g. a 14-pixel font
                // and a 20-pixel image give 24.
                rowHeight = 4 + (img == null || img.getHeight() <= checkBoxSide ? checkBoxSide : img.getHeight());
                graphics.setFont(f);
                if (index == this.topIndex + this.cursor - 1) {
                    int shade = 11141120;
                    // Integer division sets the per-line step, e.g. rowHeight 17 gives 6, shifted
                    // 16 bits so only the red component of the RGB value changes. Lines go from
                    // the bottom up, so the top of the highlight is darkest. Rows taller than 102
                    // pixels get a step of 0.
                    int shadeStep = 102 / rowHeight << 16;

                    for (int line = y + rowHeight; line > y; --line) {
                        graphics.setColor(shade -= shadeStep);
                        graphics.drawLine(0, line, width, line);
                    }

                    graphics.setColor(16777215);
                }

                int textY = y + (rowHeight - f.getHeight()) / 2;
                if (this.choiceType == IMPLICIT) {
                    if (img != null) {
                        graphics.drawImage(img, 2, y + 2, Graphics.LEFT | Graphics.TOP);
                    }

                    graphics.drawString(this.items[index], 3 + (img == null ? 0 : img.getWidth()), textY, Graphics.LEFT | Graphics.TOP);
                } else if (this.choiceType == EXCLUSIVE) {
                    // EXCLUSIVE rows show a circle sized from the font height, filled when the row
                    // is the chosen one.
                    graphics.drawArc(2, textY, checkBoxSide - 2, checkBoxSide - 2, 0, 360);
                    if (this.selectedIndex == index) {
                        graphics.fillArc(7, textY + 5, checkBoxSide - 10, checkBoxSide - 10, 0, 360);
                    }

                    if (img != null) {
                        graphics.drawImage(img, 2 + checkBoxSide, y + 2, Graphics.LEFT | Graphics.TOP);
                    }

                    graphics.drawString(this.items[index], 5 + checkBoxSide + (img == null ? 0 : img.getWidth()), y + (rowHeight - f.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                } else {
                    // MULTIPLE rows show a square with a two-line tick when the flag is set; the
                    // tick changes the colour, so the colour is set again before the text.
                    graphics.drawRect(2, textY, checkBoxSide, checkBoxSide);
                    if (this.selectedFlags[index]) {
                        graphics.setColor(65280);
                        graphics.drawLine(3, textY + checkBoxSide / 2, checkBoxSide / 2 + 1, textY + checkBoxSide - 1);
                        graphics.drawLine(2 + checkBoxSide, textY + 2, checkBoxSide / 2 + 1, textY + checkBoxSide - 1);
                    }

                    if (img != null) {
                        // Here the image and text are offset by rowHeight rather than by the box
                        // side.
                        graphics.drawImage(img, rowHeight + 2, y + 2, Graphics.LEFT | Graphics.TOP);
                    }

                    graphics.setColor(16777215);
                    graphics.drawString(this.items[index], 5 + rowHeight + (img == null ? 0 : img.getWidth()), y + (rowHeight - f.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                }

                ++index;
            }
        }

        int topShade = 0;
        int greyLevel;
        // The same level goes into all three colour bytes, so each line raises red, green and blue
        // equally; e.g. lineHeight 16 gives 170 / 16 + 1 = 11.
        int greyStep = (greyLevel = 170 / this.lineHeight + 1) | greyLevel << 8 | greyLevel << 16;

        // Header band is drawn from line lineHeight up to 0 and gets brighter toward the top.
        for (int line = this.lineHeight; line >= 0; --line) {
            graphics.setColor(topShade += greyStep);
            graphics.drawLine(0, line, width, line);
        }

        int bottomShade = 0;
        int footerY = screenHeight - this.lineHeight;

        // Footer band runs from screenHeight - lineHeight to the bottom edge and brightens
        // downward.
        for (int line = footerY; line <= screenHeight; ++line) {
            graphics.setColor(bottomShade += greyStep);
            graphics.drawLine(0, line, width, line);
        }

        footerY += 2;
        graphics.setColor(16777113);
        graphics.setFont(defaultFont);
        // The title is drawn again because the header band covers the first drawing.
        graphics.drawString(this.title, width >> 1, 2, Graphics.HCENTER | Graphics.TOP);
        // Reuses the shared Date and Calendar; the clock shows the time of the latest repaint.
        date.setTime(System.currentTimeMillis());
        calendar.setTime(date);
        StringBuffer stringBuffer = new StringBuffer();
        int hour;
        // Hours and minutes are zero-padded to two digits, e.g. 9:05 becomes 09:05.
        if ((hour = calendar.get(Calendar.HOUR_OF_DAY)) < 10) {
            stringBuffer.append('0');
        }

        stringBuffer.append(hour).append(':');
        int min;
        if ((min = calendar.get(Calendar.MINUTE)) < 10) {
            stringBuffer.append('0');
        }

        stringBuffer.append(min);
        graphics.drawString(stringBuffer.toString(), width >> 1, footerY, Graphics.HCENTER | Graphics.TOP);
        int commandCount;
        if ((commandCount = this.commands.size()) > 0) {
            // While the menu is open, the footer shows two fixed labels in place of the clock's
            // command labels.
            if (this.menuOpen) {
                if (commandCount > 1) {
                    graphics.drawString("选择", 2, footerY, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString("取消", width - 2, footerY, Graphics.RIGHT | Graphics.TOP);
                }

                // Menu width is the widest label among elements 1 onward, plus 4 pixels.
                int menuWidth = 0;

                for (int k = 1; k < this.commands.size(); ++k) {
                    if (defaultFont.stringWidth(((Command) this.commands.elementAt(k)).getLabel()) > menuWidth) {
                        menuWidth = defaultFont.stringWidth(((Command) this.commands.elementAt(k)).getLabel());
                    }
                }

                menuWidth += 4;
                int menuItems = this.commands.size() - 1;
                // Each entry takes lineHeight - 2 pixels, and the box sits just above the footer
                // band. Example: three entries with lineHeight 16 give 3 * 14 + 3 = 45.
                int menuHeight = menuItems * (this.lineHeight - 2) + 3;
                int menuTop = screenHeight - this.lineHeight - menuHeight - 1;
                int menuBottom = menuTop + menuHeight;
                graphics.setColor(16777215);
                graphics.drawRect(0, menuTop, menuWidth, menuHeight);
                graphics.setColor(16514047);
                graphics.fillRect(1, menuTop + 1, menuWidth - 1, menuHeight - 1);
                graphics.setColor(0);

                // Element k is drawn k steps above the bottom, so element 1 is lowest and later
                // elements stack upward.
                for (int k = 1; k <= menuItems; ++k) {
                    graphics.drawString(((Command) this.commands.elementAt(k)).getLabel(), 2, menuBottom - (this.lineHeight - 2) * k, Graphics.LEFT | Graphics.TOP);
                }

                graphics.setColor(0);
                // The highlight bar for menuIndex uses the same bottom-up spacing, and its label
                // is drawn again over it.
                graphics.fillRect(1, menuBottom - 1 - (this.lineHeight - 2) * (this.menuIndex + 1), menuWidth - 1, this.lineHeight - 1);
                graphics.setColor(16514047);
                graphics.drawString(((Command) this.commands.elementAt(this.menuIndex + 1)).getLabel(), 2, menuBottom - (this.lineHeight - 2) * (this.menuIndex + 1), Graphics.LEFT | Graphics.TOP);
            } else {
                if (commandCount > 1) {
                    String leftLabel;
                    // With three or more commands the left label is a fixed menu prompt; with
                    // exactly two it is element 1's label.
                    if (commandCount > 2) {
                        leftLabel = "选项";
                    } else {
                        leftLabel = ((Command) this.commands.elementAt(1)).getLabel();
                    }

                    graphics.drawString(leftLabel, 2, footerY, Graphics.LEFT | Graphics.TOP);
                }

                // Element 0 always takes the right side.
                graphics.drawString(((Command) this.commands.elementAt(0)).getLabel(), width - 2, footerY, Graphics.RIGHT | Graphics.TOP);
            }
        }

    }

    /**
     * Null is ignored, keeping the previous title.
     */
    public final void setTitle(String s) {
        if (s != null) {
            this.title = s;
        }

    }
}
