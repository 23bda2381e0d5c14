/*
 * Draws and drives a full-screen scrollable choice list on a Canvas in implicit, exclusive or
 * multiple mode, keeping item strings, images, fonts and per-item check flags in parallel arrays
 * that grow together. Scroll state is the pair topIndex (first drawn item) and focusRow (1-based
 * row within the view), so the focused item is topIndex + focusRow - 1. paint recounts visibleRows
 * from the rows that fit, and keyPressed relies on the value left by the previous paint for paging
 * and digit jumps. Commands are kept in a Vector ordered by type and priority: element 0 goes to
 * the right soft key, and element 1 or a pop-up menu of all the rest goes to the left soft key.
 */
package lib;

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

public class List extends Canvas implements Choice {
	private String[] items;
	private Image[] images;
	private Font[] fonts;
	private boolean[] selectedFlags;
	/**
	 * count is the number of live items; the arrays may be longer. menuIndex is 0-based over
	 * commands 1..n, because command 0 never appears in the menu. selectedIndex is used only in
	 * EXCLUSIVE mode.
	 */
	private int topIndex, focusRow, count, fitPolicy, listType, menuIndex, selectedIndex;
	private CommandListener listener;
	private Vector commands;
	public static final Command SELECT_COMMAND = javax.microedition.lcdui.List.SELECT_COMMAND;
	private Command selectCommand;
	private static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Written by paint; it stays 1 until the first paint, so paging before then moves one row at a
	 * time.
	 */
	private int visibleRows;
	private boolean menuOpen;
	private String title;
	/**
	 * Default font height plus 4 pixels; it sizes the title bar, the soft-key bar and the menu
	 * rows, while each item row is sized separately in paint.
	 */
	private int rowHeight;
	/**
	 * Static, so every instance shares this Calendar and Date when paint formats the clock.
	 */
	private final static Calendar calendar = Calendar.getInstance();
	private final static Date date = new Date();

	/**
	 * Starts with 20 slots. selectedFlags exists only in MULTIPLE mode, so every access to it is
	 * guarded by a listType check.
	 */
	public List(String title, int listType) {
		super.setFullScreenMode(true);
		init(title, listType);
		items = new String[20];
		fonts = new Font[20];
		images = new Image[20];
		if (listType == MULTIPLE) {
			selectedFlags = new boolean[20];
		}
		count = 0;
		rowHeight = defaultFont.getHeight() + 4;
	}

	/**
	 * Rejects unknown list types. A null title becomes the empty string here, and setTitle then
	 * leaves it unchanged because it ignores null.
	 */
	private void init(String title, int listType) {
		if (listType != EXCLUSIVE && listType != MULTIPLE && listType != IMPLICIT) {
			throw new IllegalArgumentException();
		} else {
			this.listType = listType;
			this.title = title==null?"":title;
			setTitle(title);
			setFullScreenMode(true);
			selectCommand = SELECT_COMMAND;
			commands = new Vector();
			visibleRows = 1;
			focusRow = 1;

		}
	}

	/**
	 * Keeps the caller's string array itself, so later set and delete calls write into it. A null
	 * image array gets a fresh empty one; any other length mismatch throws.
	 */
	public List(String title, int listType, String[] stringElements, Image[] imageElements) {
		init(title, listType);
		if (stringElements == null) {
			throw new NullPointerException();
		} else {
			items = stringElements;
			count = items.length;
			if (imageElements == null) {
				images = new Image[count];
			} else if (imageElements.length == count) {
				images = imageElements;
			} else {
				throw new IllegalArgumentException();
			}
			fonts = new Font[count];
			// Every item starts with the shared default font.
			for (int i = items.length - 1; i >= 0; i--) {
				fonts[i] = defaultFont;
			}
			if (listType == MULTIPLE) {
				selectedFlags = new boolean[count];
			}
			rowHeight = defaultFont.getHeight() + 4;
		}
	}

	/**
	 * A null string adds nothing and returns -1; otherwise it returns the new item's index through
	 * the post-increment of count.
	 */
	public int append(String stringPart, Image imagePart) {
		if (stringPart != null) {
			// Grows once count reaches length - 1, so one spare slot is always kept. For example,
			// with 20 slots the append that finds count at 19 grows the arrays to 50.
			if (count >= items.length - 1) {
				grow();
			}
			items[count] = stringPart;
			images[count] = imagePart;
			fonts[count] = defaultFont;
			if (listType == MULTIPLE) {
				selectedFlags[count] = false;
			}
			repaint();
			return count++;
		} else {
			return -1;
		}
	}

	/**
	 * Out-of-range indexes change nothing but still repaint. The shifts move the count -
	 * elementNum - 1 items after the removed one down by one slot.
	 */
	public void delete(int elementNum) {
		if (elementNum < count && elementNum >= 0) {
			System.arraycopy(items, elementNum + 1, items, elementNum, count - elementNum - 1);
			System.arraycopy(images, elementNum + 1, images, elementNum, count - elementNum - 1);
			System.arraycopy(fonts, elementNum + 1, fonts, elementNum, count - elementNum - 1);
			if (listType == MULTIPLE) {
				System.arraycopy(selectedFlags, elementNum + 1, selectedFlags, elementNum, count - elementNum - 1);
			}
			count--;
			// If focus now points past the last item, moveUp pulls it back. Example: 5 items,
			// topIndex 0, focusRow 5; deleting one leaves count 4, and focus moves to row 4.
			if (topIndex + focusRow > count) {
				moveUp();
			}
		}
		repaint();
	}

	/**
	 * Only the counters are reset, so the array capacity is kept for reuse.
	 */
	public void deleteAll() {
		count = 0;
		topIndex = 0;
		focusRow = 1;
		selectedIndex = 0;
		repaint();
	}

	public int getFitPolicy() {
		return fitPolicy;
	}

	public Font getFont(int elementNum) {
		return fonts[elementNum];
	}

	public Image getImage(int elementNum) {
		return images[elementNum];
	}

	/**
	 * The caller's array must hold at least count entries.
	 */
	public int getSelectedFlags(boolean[] selectedArray_return) {
		if (listType == MULTIPLE) {
			int selectedCount = 0;
			for (int i = 0; i < count; i++) {
				// The assignment both copies the flag and tests it, so one pass fills the array
				// and counts the checked items.
				if (selectedArray_return[i] = selectedFlags[i]) {
					selectedCount++;
				}
			}
			return selectedCount;
		} else {
			for (int i = 0; i < count; i++) {
				selectedArray_return[i] = isSelected(i);
			}
			return 1;
		}
	}

	public int getSelectedIndex() {
		// In IMPLICIT mode the selection is simply the focused item; MULTIPLE mode has no single
		// index and returns -1.
		if (listType == IMPLICIT) {
			return topIndex + focusRow - 1;
		} else if (listType == EXCLUSIVE) {
			return selectedIndex;
		} else {
			return -1;
		}
	}

	public String getString(int elementNum) {
		if (elementNum >= 0 && elementNum < count)
			return items[elementNum];
		else
			return null;
	}

	/**
	 * An index at or past the end delegates to append. A negative index is clamped to 0.
	 */
	public void insert(int elementNum, String stringPart, Image imagePart) {
		if (elementNum >= count) {
			append(stringPart, imagePart);
		} else {
			if (elementNum < 0) {
				elementNum = 0;
			}
			if (count >= items.length - 1) {
				grow();
			}
			// Shifts from the end downward so no entry is overwritten before it has been moved.
			for (int i = count; i > elementNum; i--) {
				items[i] = items[i - 1];
				fonts[i] = fonts[i - 1];
				images[i] = images[i - 1];
				if (listType == MULTIPLE) {
					selectedFlags[i] = selectedFlags[i - 1];
				}
			}
			count++;
			items[elementNum] = stringPart;
			fonts[elementNum] = defaultFont;
			images[elementNum] = imagePart;
			if (listType == MULTIPLE) {
				selectedFlags[elementNum] = false;
			}
		}
		repaint();
	}

	public boolean isSelected(int elementNum) {
		if (listType == MULTIPLE) {
			return selectedFlags[elementNum];
		} else {
			// In IMPLICIT mode the focused item counts as the selected one.
			if (getSelectedIndex() == elementNum) {
				return true;
			}
			return false;
		}
	}

	public void removeCommand(Command cmd) {
		// Clearing selectCommand stops the select key and the digit keys from firing it.
		if (cmd == selectCommand) {
			selectCommand = null;
		}
		commands.removeElement(cmd);
	}

	public void set(int elementNum, String stringPart, Image imagePart) {
		if (elementNum >= 0 && elementNum < count && stringPart != null) {
			items[elementNum] = stringPart;
			images[elementNum] = imagePart;
			repaint();
		}
	}

	public void setFitPolicy(int fitPolicy) {
		if (fitPolicy != Choice.TEXT_WRAP_DEFAULT && fitPolicy != Choice.TEXT_WRAP_OFF && fitPolicy != Choice.TEXT_WRAP_ON) {
			throw new IllegalArgumentException();
		} else {
			this.fitPolicy = fitPolicy;
		}
	}

	public void setFont(int elementNum, Font font) {
		if (elementNum >= 0 && elementNum < count && font != null) {
			fonts[elementNum] = font;
			repaint();
		}
	}

	public void setSelectCommand(Command command) {
		// Ignored in MULTIPLE mode, where the select key only toggles check flags.
		if (listType != MULTIPLE) {
			selectCommand = command;
		}
	}

	public void setSelectedFlags(boolean[] selectedArray) {
		if (listType == MULTIPLE) {
			// Copies only the first count flags; the given array must be at least that long.
			System.arraycopy(selectedArray, 0, selectedFlags, 0, count);
		}
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		if (elementNum < count) {
			if (listType == MULTIPLE) {
				selectedFlags[elementNum] = selected;
			} else if (listType == EXCLUSIVE) {
				selectedIndex = elementNum;
			} else {
				// In IMPLICIT mode the item is scrolled to the top row and focused.
				focusRow = 1;
				topIndex = elementNum;
			}
		}
		repaint();
	}

	public int size() {
		return count;
	}

	/**
	 * Ignores null and commands already present by equals, then inserts the command at the first
	 * position the rules below allow, or appends it. Within the same type, a larger priority value
	 * goes first. Example: with [BACK] present, adding EXIT hits the BACK case, b becomes true,
	 * and EXIT is inserted at 0, so it takes the right soft key.
	 */
	public void addCommand(Command command) {
		if (command != null && !commands.contains(command)) {
			boolean b = true;
			boolean added = false;
			int type = command.getCommandType();
			if(commands.size()>0) {
				for(int i=0; i<commands.size(); i++) {
					Command c = (Command)commands.elementAt(i);
					if(type == c.getCommandType()) {
						if(command.getPriority()>c.getPriority()) {
							commands.insertElementAt(command, i);
							added = true;
							break;
						}
					} else {
						// decides whether the new command goes before a command of another type
						switch(c.getCommandType()) {
						case Command.SCREEN:
							if(!(type==Command.OK || type==Command.ITEM))
								b = true;
							else
								b = false;
							break;
						case Command.BACK:
							if(type==Command.STOP || type==Command.EXIT)
								b = true;
							else
								b = false;
							break;
						case Command.CANCEL:
							if(type==Command.STOP || type==Command.EXIT || type==Command.BACK)
								b = true;
							else
								b = false;
							break;
						case Command.HELP:
							if(!(type==Command.SCREEN || type==Command.ITEM || type==Command.OK))
								b = true;
							else
								b = false;
							break;
						case Command.STOP:
							b = false;
							break;
						case Command.EXIT:
							if(type==Command.STOP)
								b = true;
							else
								b = false;
							break;
						case Command.ITEM:
							if(type!=Command.OK)
								b = true;
							else
								b = false;
							break;
						default:
							b = true;
							break;
						}
						if(b) {
							commands.insertElementAt(command, i);
							added = true;
							break;
						}
					}
				}
				// No existing command required the new one to go earlier, so it goes last.
				if(!added) {
					commands.addElement(command);
				}
			} else {
				commands.addElement(command);
			}
			repaint();
		}
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	private void grow() {
		// Doubles the capacity and adds 10, for example from 20 to 50; only the first count
		// entries are copied.
		int newSize = (items.length << 1) + 10;
		String[] _items = new String[newSize];
		System.arraycopy(items, 0, _items, 0, count);
		items = _items;
		Font[] _fonts = new Font[newSize];
		System.arraycopy(fonts, 0, _fonts, 0, count);
		fonts = _fonts;
		Image[] _images = new Image[newSize];
		System.arraycopy(images, 0, _images, 0, count);
		images = _images;
		if (listType == MULTIPLE) {
			boolean[] _selectedFlags = new boolean[newSize];
			System.arraycopy(selectedFlags, 0, _selectedFlags, 0, count);
			selectedFlags = _selectedFlags;
		}
	}
	/**
	 * A held key acts as repeated presses, so holding a direction keeps scrolling.
	 */
	public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case -7: // right soft key
			// While the menu is open, the right soft key only closes it.
			if (menuOpen) {
				menuOpen = false;
			} else {
				if (listener != null && commands.size() > 0) {
					listener.commandAction((Command) commands.elementAt(0), this);
				}
			}
			break;
		case -6: // left soft key
			if (menuOpen) {
				menuOpen = false;
				repaint();
				// menuIndex + 1 skips command 0, which sits on the right soft key and is not in
				// the menu.
				if (listener != null)
					listener.commandAction((Command) commands.elementAt(menuIndex + 1), this);
			} else {
				// With more than two commands the left key opens the menu; with exactly two it
				// fires command 1. menuIndex keeps its last value between openings.
				if (commands.size() > 2) {
					menuOpen = true;
				} else {
					if (listener != null && commands.size() > 1) {
						listener.commandAction((Command) commands.elementAt(1), this);
					}
				}
			}
			break;
		case -5: // select key
			if (menuOpen) {
				// Inside the menu the select key behaves like the left soft key.
				keyPressed(-6);
				return;
			} else {
				// When IMPLICIT mode has no listener or select command, neither branch below
				// matches, so the key does nothing.
				if (listType == IMPLICIT && listener != null && selectCommand != null) {
					listener.commandAction(selectCommand, this);
				} else {
					int selectedIndex = topIndex + focusRow - 1;
					if (listType == MULTIPLE) {
						selectedFlags[selectedIndex] = !selectedFlags[selectedIndex];
					} else if (listType == EXCLUSIVE) {
						// In EXCLUSIVE mode the first press picks the item, and a second press on
						// the same item fires the select command.
						if (this.selectedIndex == selectedIndex) {
							if (listener != null && selectCommand != null) {
								listener.commandAction(selectCommand, this);
							}
						} else {
							this.selectedIndex = selectedIndex;
						}
					}
				}
			}
			break;
		case -1: // up
			if (menuOpen) {
				// Menu entries are drawn bottom-up with command 1 lowest, so "up" raises
				// menuIndex; it wraps to 0 after the last entry.
				menuIndex++;
				if (menuIndex > commands.size() - 2) {
					menuIndex = 0;
				}
			} else {
				moveUp();
			}
			break;
		// Pages up. When everything fits, it toggles focus between the first and last item. At the
		// top it wraps to the last page. Example: 30 items, visibleRows 10, topIndex 0 gives
		// topIndex 20 and focusRow 1.
		case -3: // left
			if (!menuOpen) {
				if (count <= visibleRows) {
					topIndex = 0;
					focusRow = focusRow == 1 ? count : 1;
				} else {
					if (topIndex >= visibleRows) {
						topIndex -= visibleRows;
					} else {
						if (topIndex > 0) {
							topIndex = 0;
						} else if (count > 0) {
							topIndex = Math.max(0, count - visibleRows);
						}
						focusRow = 1;
					}
				}
			}
			break;
		case -2: // down
			if (!menuOpen) {
				// Moves focus down inside the view and scrolls by one only once focus sits on the
				// last visible row. Past the last item it wraps to the top.
				if (focusRow < visibleRows) {
					if (focusRow + topIndex < count) {
						focusRow++;
					} else {
						topIndex = 0;
						focusRow = 1;
					}
				} else {
					if (focusRow + topIndex < count) {
						topIndex++;
					} else {
						topIndex = 0;
						focusRow = 1;
					}
				}
			} else {
				// Moves the menu highlight down and wraps to the topmost entry, commands.size() -
				// 2.
				menuIndex--;
				if (menuIndex < 0) {
					menuIndex = commands.size() - 2;
				}
			}
			break;
		case -4: // right
			if (!menuOpen) {
				// Pages down. Example with 25 items and visibleRows 10: topIndex 10, focusRow 8
				// gives 28 > 25 and 15 > 10, so topIndex becomes 20 and focusRow 5, the last item.
				// From topIndex 20, 5 <= 10, so it wraps to the top.
				if (count <= visibleRows) {
					topIndex = 0;
					focusRow = focusRow == 1 ? count : 1;
				} else if (visibleRows + topIndex + focusRow <= count) {
					topIndex += visibleRows;
				} else if (count - topIndex <= visibleRows) {
					topIndex = 0;
					focusRow = 1;
				} else {
					topIndex += visibleRows;
					focusRow = count - topIndex;
				}
			}

			break;
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
		case KEY_NUM1:
			// The KEY_NUM constants are the consecutive character codes '0' to '9', so subtracting
			// KEY_NUM0 gives the digit 1 to 9. A digit focuses that visible row only if it holds
			// an item.
			keyCode = keyCode - KEY_NUM0;
			if (!menuOpen && keyCode <= visibleRows && keyCode + topIndex <= count) {
				focusRow = keyCode;
				repaint();
				if (listType == IMPLICIT && listener != null && selectCommand != null)
					listener.commandAction(selectCommand, this);
			}
			break;
		}
		repaint();
	}

	/**
	 * Moves focus up a row, scrolls up at the top row, and wraps from the first item to the last
	 * page. Example: 25 items and visibleRows 10 give topIndex 15 and focusRow 10.
	 */
	private void moveUp() {
		if (focusRow > 1) {
			focusRow--;
		} else {
			if (topIndex > 0) {
				topIndex--;
			} else {
				if (count > 0) {
					topIndex = Math.max(0, count - visibleRows);
					focusRow = count - topIndex;
				}
			}
		}
	}
	/**
	 * Items are drawn first, then the title and bottom bars are painted over them. This is
	 * followed by the clock, the soft-key labels and, when open, the menu.
	 */
	protected void paint(Graphics g) {
		int startY, width, height, textY, optHeight, optRem, optionTop,
				optionBottom, textHeight, tempMiddleColor;
		Font commandLabelFont = defaultFont;
		width = super.getWidth();
		height = super.getHeight();
		startY = rowHeight+1;
		// Item drawing stops once a row would start at or below this line, which leaves room for
		// the bottom bar.
		optionBottom = height - (commandLabelFont.getHeight() << 1) + 4;
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0x90A0F6);
		g.fillRect(0, 0, width, commandLabelFont.getHeight() + 1);
		g.setColor(0xFFFFFF);
		g.drawString(title, width / 2, 0, Graphics.HCENTER | Graphics.TOP);
		if (count > 0) {
			optHeight = 0;
			visibleRows = 0;
			for (int index = topIndex; index < count; index++) {
				if (startY >= optionBottom) {
					break;
				}
				Font f;
				Image img;
				visibleRows++;
				img = images[index];
				f = fonts[index];
				int fontHeight = f.getHeight();
				// Row height is the larger of the font height and the image height, plus 4.
				optHeight = fontHeight;
				if (img != null && img.getHeight() > optHeight) {
					optHeight = img.getHeight();
				}
				optHeight += 4;
				g.setFont(f);
				if (index == topIndex + focusRow - 1) {
					// Per-line red decrease from 0xAA, using integer division. Example: optHeight
					// 17 gives 6 << 16 per line, and the gradient ends near red 68.
					int step = (100 + 2) / optHeight << 16;
					int color = 0xAA0000;
					for (int i = startY + optHeight; i > startY; i--) {
						color -= step;
						g.setColor(color);
						g.drawLine(0, i, width, i);
					}
					g.setColor(0xFFFFFF);
				}
				// Centres the text vertically in the row.
				textY = startY + ((optHeight - f.getHeight()) / 2);
				if (listType == IMPLICIT) {
					if (img!=null) {
						g.drawImage(img, 2, startY + 2, Graphics.LEFT | Graphics.TOP);
					}
					g.drawString(items[index], 3 + (img == null ? 0 : img.getWidth()), textY,
							Graphics.LEFT | Graphics.TOP);
				} else if (listType == EXCLUSIVE) {
					// Draws the radio circle, filled for the chosen item.
					g.drawArc(2, textY, fontHeight - 2, fontHeight - 2, 0, 360);
					if (selectedIndex == index) {
						g.fillArc(7, textY + 5, fontHeight - 10, fontHeight - 10, 0, 360);
					}
					if (img != null) {
						g.drawImage(img, fontHeight + 2, startY + 2,
								Graphics.LEFT | Graphics.TOP);
					}
					g.drawString(items[index], (fontHeight + 5) + (img == null ? 0 : img.getWidth()),
							startY + ((optHeight - f.getHeight()) / 2), Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawRect(2, textY, fontHeight, fontHeight);
					if (selectedFlags[index]) {
						g.setColor(0xff00);
						int margin = 1;
						g.drawLine(2 + margin, textY + (fontHeight / 2), fontHeight / 2 + margin, textY
							+ fontHeight - 1);
						g.drawLine(fontHeight + 2, textY + 2, fontHeight / 2 + margin, textY + fontHeight - 1);
					}
					if (img != null) {
						g.drawImage(img, optHeight + 2, startY + 2, Graphics.LEFT | Graphics.TOP);
					}
					g.setColor(0xFFFFFF);
					g.drawString(items[index], optHeight+5+(img ==null?0:img.getWidth()), startY + ((optHeight - f.getHeight()) / 2),
							Graphics.LEFT | Graphics.TOP);
				}
				startY += optHeight;
			}
		}

		textHeight = 0;
		optionTop = rowHeight;
		// Grey step per line in all three channels. Example: rowHeight 17 gives 11 (0x0B0B0B),
		// accumulated from the bar's bottom line up to the top.
		optRem = 170 / optionTop + 1;
		tempMiddleColor = optRem | optRem << 8 | optRem << 16;
		for (int i = optionTop; i >= 0; i--) {
			textHeight += tempMiddleColor;
			g.setColor(textHeight);
			g.drawLine(0, i, width, i);
		}
		// The bottom bar has the same height and brightens downward.
		optionTop = height - optionTop;
		textHeight = 0;
		for (int i = optionTop; i <= height; i++) {
			textHeight += tempMiddleColor;
			g.setColor(textHeight);
			g.drawLine(0, i, width, i);
		}
		startY = optionTop + 2;
		g.setColor(0xFFFF99);
		g.setFont(commandLabelFont);
		// Redraws the title in pale yellow because the header gradient covered the white one.
		g.drawString(title, width >> 1, 2, Graphics.HCENTER | Graphics.TOP);
		date.setTime(System.currentTimeMillis());
		calendar.setTime(date);
		StringBuffer sb = new StringBuffer();
		// Formats the clock as HH:mm with zero padding, reusing optHeight as scratch.
		if ((optHeight = calendar.get(Calendar.HOUR_OF_DAY)) < 10)
			sb.append('0');
		sb.append(optHeight).append(':');
		if ((optHeight = calendar.get(Calendar.MINUTE)) < 10)
			sb.append('0');
		sb.append(optHeight);
		g.drawString(sb.toString(), width >> 1, startY, Graphics.HCENTER | Graphics.TOP);
		if ((textHeight = commands.size()) > 0) {
			if (!menuOpen) {
				if (textHeight > 1) {
					// With more than two commands the left label is a fixed menu label; otherwise
					// it is command 1's label.
					g.drawString(textHeight > 2 ? "选项"
							: ((Command) commands.elementAt(1)).getLabel(), 2, startY,
							Graphics.LEFT | Graphics.TOP);
				}
				g.drawString(((Command) commands.elementAt(0)).getLabel(), width - 2, startY,
						Graphics.RIGHT | Graphics.TOP);
			} else {
				if (textHeight > 1) {
					// While the menu is open, both soft keys show fixed labels instead of command
					// labels.
					g.drawString("选择", 2, startY, Graphics.LEFT | Graphics.TOP);
					g.drawString("取消", width - 2, startY, Graphics.RIGHT | Graphics.TOP);
				}
				// The menu width is the widest label among commands 1..n plus 4.
				tempMiddleColor = 0; // max text width
				for (int i = 1; i < commands.size(); i++) {
					if (commandLabelFont.stringWidth(((Command) commands.elementAt(i)).getLabel()) > tempMiddleColor) {
						tempMiddleColor = commandLabelFont.stringWidth(((Command) commands.elementAt(i))
								.getLabel());
					}
				}
				tempMiddleColor += 4;
				textHeight = commands.size() - 1;
				optHeight = rowHeight - 2;
				// Box height is rowHeight - 2 per entry plus 3, placed just above the bottom bar.
				optRem = optHeight * textHeight + 3;
				textY = height - rowHeight - optRem - 1;
				g.setColor(0xFFFFFF);
				g.drawRect(0, textY, tempMiddleColor, optRem);
				g.setColor(0xFBFBFF);
				g.fillRect(1, textY + 1, tempMiddleColor - 1, optRem - 1);
				g.setColor(0);
				textY += optRem;
				for (int i = 1; i <= textHeight; i++) {
					g.drawString(((Command) commands.elementAt(i)).getLabel(), 2, textY
							- optHeight * i, Graphics.LEFT | Graphics.TOP);
				}
				g.setColor(0);
				// A dark bar behind the highlighted entry, which is then redrawn in the light
				// colour.
				g.fillRect(1, textY - 1 - optHeight * (menuIndex + 1), tempMiddleColor - 1,
						rowHeight - 1);
				g.setColor(0xFBFBFF);
				g.drawString(((Command) commands.elementAt(menuIndex + 1)).getLabel(), 2, textY
						- optHeight * (menuIndex + 1), Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Null is ignored, so the current title stays.
	 */
	public void setTitle(String s) {
		if(s!=null) {
			title = s;
		}
	}

}
