package unnamed;

import javax.microedition.lcdui.Graphics;

// Pause menu: pages of entries identified by string ids, one cursor per page
public class Layout {
/**
 * Margin around panels and text blocks.
 */
public static int margin = 4;
/**
 * Left and right margin of wrapped text; wrap widths are the screen width minus two of it.
 */
public static int marginX = 12;
/**
 * Height of the wrapped text last laid out.
 */
public static int textHeight;
/**
 * Top of the wrapped text on the text pages of this menu.
 */
public static int textTop;
/**
 * Top of the wrapped text of the level overlays.
 */
public static int textY;

// Bits of setType: a panel behind the page, its border, the soft keys.
public static final int PANEL = 1;
public static final int BORDER = 2;
public static final int SOFTKEYS = 4;

public static int panelColor = 0x202840;
public static int borderColor = 0xf7efde;
public static int textColor = 0xf7efde;
public static int cursorColor = 0xf0c040;
public static int cursorTextColor = 0x202840;

public Layout(Config2 game) {
 this.game = game;
 bodyArea = new Box();
}

/**
 * Room for itemCount entries and pageCount pages; every page gets its own cursor. The body is the
 * screen above the soft key line.
 */
public final void setGrid(int itemCount, int pageCount) {
 items = new Item[itemCount];
 for (int i = 0; i < itemCount; i++) {
  items[i] = new Item();
 }
 cursors = new Cursor[pageCount];
 for (int i = 0; i < pageCount; i++) {
  cursors[i] = new Cursor();
 }
 counts = new int[pageCount];
 titles = new int[pageCount];
 subtitles = new int[pageCount];
 targets = new int[pageCount];
 backs = new int[pageCount];
 leftKeys = new int[pageCount];
 rightKeys = new int[pageCount];
 widths = new int[pageCount];
 nexts = new int[pageCount][];

 bodyArea.x = 0;
 bodyArea.y = 0;
 bodyArea.width = Config2.screenWidth;
 bodyArea.height = Config2.screenHeight - Resources.instance.font.getLineHeight() - margin;
}

public final void setType(int type) {
 this.type = type;
}

/**
 * First entry shown when the page has more entries than fit in the body.
 */
public final void setScroll(int scroll) {
 this.scroll = scroll;
}

/**
 * Pixels between two entries.
 */
public final void setSpacing(int spacing) {
 this.spacing = spacing;
}

/**
 * Describes a page. ids are the string ids of its entries (only measured here; setItems stores
 * them), next[i] the page entry i leads to (-1 for none), title and subtitle string ids (-1 for
 * none), count the number of entries, target the page a page without entries leads to, back the
 * page the back key returns to, leftKey and rightKey the soft key labels (-1 for none).
 * A page without entries and without title is a text page: it shows Resources.textBox at textTop.
 */
public final void build(int page, int[] ids, int[] next, int title, int subtitle, int count, int target, int back, int leftKey, int rightKey) {
 counts[page] = count;
 nexts[page] = next;
 titles[page] = title;
 subtitles[page] = subtitle;
 targets[page] = target;
 backs[page] = back;
 leftKeys[page] = leftKey;
 rightKeys[page] = rightKey;

 // The panel is as wide as the widest label plus the side margins.
 int w = 0;
 if (title >= 0)
  w = Resources.instance.font.stringWidth(Resources.strings.get(title));
 if (subtitle >= 0)
  w = Math.max(w, Resources.instance.font.stringWidth(Resources.strings.get(subtitle)));
 for (int i = 0; ids != null && i < count; i++) {
  w = Math.max(w, Resources.instance.font.stringWidth(Resources.strings.get(ids[i])));
 }
 widths[page] = Math.min(w + (marginX << 1), bodyArea.width);

 if (cursors[page].index >= count)
  cursors[page].reset();
}

/**
 * The entries of the page being shown: each id is both the action and the label's string id.
 */
public final void setItems(int page, int[] ids, int count) {
 counts[page] = count;
 for (int i = 0; i < count; i++) {
  items[i].action = ids[i];
 }
}

/**
 * Moves the cursor of page one entry up, wrapping round to the last entry.
 */
public final void cursorUp(int page) {
 if (counts[page] > 0) {
  Cursor c = cursors[page];
  c.index = (c.index + counts[page] - 1) % counts[page];
 }
}

/**
 * Moves the cursor of page one entry down, wrapping round to the first entry.
 */
public final void cursorDown(int page) {
 if (counts[page] > 0) {
  Cursor c = cursors[page];
  c.index = (c.index + 1) % counts[page];
 }
}

/**
 * The page the entry under the cursor leads to; for a page without entries, its target.
 */
public final int getNext(int page) {
 if (counts[page] > 0 && nexts[page] != null) {
  return nexts[page][cursors[page].index];
 }
 return targets[page];
}

public final boolean hasNext(int page) {
 return getNext(page) >= 0;
}

public final int getPrevious(int page) {
 return backs[page];
}

public final boolean hasPrevious(int page) {
 return backs[page] >= 0;
}

public final void paint(Graphics g, int page) {
 int count = counts[page];
 int lineHeight = Resources.instance.font.getLineHeight();
 Shapes font = Resources.instance.font;

 if (count == 0 && titles[page] < 0) {
  // text page: the text was wrapped into Resources.textBox by the caller
  if ((type & PANEL) != 0) {
   g.setColor(panelColor);
   g.fillRect(0, textTop - margin, Config2.screenWidth, textHeight + (margin << 1));
  }
  font.setColor(textColor);
  Resources.textBox.draw(g, marginX, textTop, Graphics.TOP | Graphics.HCENTER);
 }
 else {
  int header = 0;
  if (titles[page] >= 0)
   header += lineHeight + spacing;
  if (subtitles[page] >= 0)
   header += lineHeight + spacing;

  int w, h;
  int shown = count;
  if (count == 0) {
   // a page with a title only covers the whole body; below the title it shows the paged text of
   // Resources.instance.controls
   w = bodyArea.width;
   h = bodyArea.height;
  }
  else {
   // Only as many entries as fit in the body are shown; scroll keeps the cursor among them.
   int fit = (bodyArea.height - (margin << 1) - header + spacing) / (lineHeight + spacing);
   if (fit < 1)
    fit = 1;
   if (shown > fit)
    shown = fit;
   int index = cursors[page].index;
   if (index < scroll)
    scroll = index;
   if (index >= scroll + shown)
    scroll = index - shown + 1;
   if (scroll > count - shown)
    scroll = count - shown;
   if (scroll < 0)
    scroll = 0;
   w = widths[page];
   h = header + shown * (lineHeight + spacing) - spacing + (margin << 1);
  }
  int x = bodyArea.x + (bodyArea.width - w >> 1);
  int y = bodyArea.y + (bodyArea.height - h >> 1);
  int cx = x + (w >> 1);

  if ((type & PANEL) != 0) {
   g.setColor(panelColor);
   Shapes.fillRoundRect(g, x, y, w, h, 10, 10);
  }
  if ((type & BORDER) != 0) {
   g.setColor(borderColor);
   Shapes.drawRoundRect(g, x, y, w - 1, h - 1, 10, 10);
  }

  y += margin;
  font.setColor(textColor);
  if (titles[page] >= 0) {
   font.drawString(g, Resources.strings.get(titles[page]), cx, y, Graphics.TOP | Graphics.HCENTER);
   y += lineHeight + spacing;
  }
  if (subtitles[page] >= 0) {
   font.drawString(g, Resources.strings.get(subtitles[page]), cx, y, Graphics.TOP | Graphics.HCENTER);
   y += lineHeight + spacing;
  }
  if (count == 0)
   Resources.instance.controls.drawAt(g, x + marginX, y, false);
  for (int i = scroll; i < scroll + shown; i++) {
   if (i == cursors[page].index) {
    g.setColor(cursorColor);
    Shapes.fillRoundRect(g, x + margin, y - (spacing >> 1), w - (margin << 1), lineHeight + spacing, 6, 6);
    font.setColor(cursorTextColor);
   }
   else {
    font.setColor(textColor);
   }
   font.drawString(g, Resources.strings.get(items[i].action), cx, y, Graphics.TOP | Graphics.HCENTER);
   y += lineHeight + spacing;
  }
 }

 if ((type & SOFTKEYS) != 0)
  Config2.drawSoftkeys(leftKeys[page], rightKeys[page], g, false);
}

// An entry: its action, which is also the string id of its label
public static final class Item {
 public int action = -1;
}

// The entry selected on a page
public static final class Cursor {
 public final void reset() {
  index = 0;
 }
 public int index;
}

public Config2 game;
public Item[] items;
public Cursor[] cursors;
// area the pages are laid out in
public Box bodyArea;
public int type;
public int scroll;
public int spacing;
public int[] counts;
public int[][] nexts;
public int[] titles;
public int[] subtitles;
public int[] targets;
public int[] backs;
public int[] leftKeys;
public int[] rightKeys;
public int[] widths;
}
