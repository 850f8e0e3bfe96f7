package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Text wrapped to a width, drawn whole (draw) or a page of rows at a time (drawAt)
public final class TextBox {
public TextBox() {
 area = new Box();
}

/**
 * Lines break at spaces where the next word would pass width, and at '\n'. A word wider than width
 * stays whole on its own line.
 */
public final void setText(Shapes painter, String text, int width) {
 this.painter = painter;
 this.width = width;
 Vector out = new Vector();
 int start = 0;
 while ( start <= text.length() ) {
  int end = text.indexOf('\n', start);
  if ( end < 0 ) {
   end = text.length();
  }
  wrapLine(text.substring(start, end), out);
  start = end + 1;
 }
 lines = new String[out.size()];
 out.copyInto(lines);
}

private void wrapLine(String text, Vector out) {
 String line = "";
 int i = 0;
 while ( i < text.length() ) {
  int end = text.indexOf(' ', i);
  if ( end < 0 ) {
   end = text.length();
  }
  String word = text.substring(i, end);
  String longer = line.length() == 0 ? word : line + " " + word;
  if ( line.length() > 0 && painter.stringWidth(longer) > width ) {
   out.addElement(line);
   line = word;
  }
  else {
   line = longer;
  }
  i = end + 1;
 }
 out.addElement(line);
}

/**
 * Wraps to the width of area with the shared painter, rows lines to a page, and shows the first
 * page. area must be placed before.
 */
public final void setText(String text, int rows) {
 this.rows = rows;
 setText(Resources.instance.font, text, area.width);
 setActive(true);
}

/**
 * Places the text in the box x, y, width, height and wraps it, rows lines to a page.
 */
public final void layoutText(String text, int x, int y, int width, int height, int rows) {
 area.x = x;
 area.y = y;
 area.width = width;
 area.height = height;
 setText(text, rows);
}

/**
 * The height of one page in pixels; drawAt centres the page in area.height by it.
 */
public final void setPageHeight(int pageHeight) {
 this.pageHeight = pageHeight;
}

/**
 * true shows the first page; it stays active only when more lines follow it. false shows the
 * last page.
 */
public final void setActive(boolean first) {
 int count = lines == null ? 0 : lines.length;
 active = first && rows > 0 && count > rows;
 top = first || rows <= 0 ? 0 : Math.max(0, count - rows);
}

/**
 * Height of all the lines.
 */
public final int getHeight() {
 return lines == null ? 0 : lines.length * painter.getLineHeight();
}

/**
 * All lines from y down. x is the left edge of the wrap width; HCENTER centres each line in it and
 * RIGHT aligns it to its right edge.
 */
public final void draw(Graphics g, int x, int y, int align) {
 if ( lines == null ) {
  return;
 }
 for ( int i = 0; i < lines.length; i++ ) {
  drawLine(g, lines[i], x, y + i * painter.getLineHeight(), align);
 }
}

/**
 * The page shown, from x, y; centred puts each line in the middle of area.width.
 */
public final void drawAt(Graphics g, int x, int y, boolean centred) {
 if ( lines == null ) {
  return;
 }
 if ( pageHeight > 0 ) {
  y += area.height - pageHeight >> 1;
 }
 int end = rows > 0 ? Math.min(lines.length, top + rows) : lines.length;
 for ( int i = top; i < end; i++ ) {
  drawLine(g, lines[i], x, y + (i - top) * painter.getLineHeight(), centred ? Graphics.HCENTER : Graphics.LEFT);
 }
}

private void drawLine(Graphics g, String line, int x, int y, int align) {
 if ( (align & Graphics.HCENTER) != 0 ) {
  painter.drawString(g, line, x + (width >> 1), y, Graphics.TOP | Graphics.HCENTER);
 }
 else if ( (align & Graphics.RIGHT) != 0 ) {
  painter.drawString(g, line, x + width, y, Graphics.TOP | Graphics.RIGHT);
 }
 else {
  painter.drawString(g, line, x, y, Graphics.TOP | Graphics.LEFT);
 }
}

/**
 * Drops the wrapped lines.
 */
public final void clear() {
 lines = null;
 active = false;
 top = 0;
}

public String[] lines;
public Shapes painter;
public int width;
/**
 * Where the paged text stands (x, y, width, height).
 */
public Box area;
/**
 * Lines to a page; 0 shows every line.
 */
public int rows;
public int pageHeight;
/**
 * The first line shown by drawAt.
 */
public int top;
/**
 * True while the first page is shown and more lines follow it.
 */
public boolean active;
}
