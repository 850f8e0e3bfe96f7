package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The high-score name entry (LevelScene state 6) and the table pages (states 7 and 8). The name
 * is typed through a TextInput; once it is committed the board sets Settings.pendingName and moves
 * to state 10, where LevelScene offers to save it in Config2.highScores.
 */
public final class Board {
public Board(Shapes painter) {
 this.painter = painter;
 entry = new TextInput(painter);
 reset();
}

/**
 * Clears the name and score and stops any editing.
 */
public final void reset() {
 name = "";
 finalScore = 0;
 flipped = false;
 entry.editing = false;
 entry.confirmed = false;
 entry.buffer = "";
 entry.committed = "";
 entry.input.setActive(false);
}

/**
 * True when score gets a row in the table of game mode mode, which becomes the current table.
 */
public final boolean qualifies(int score, int mode) {
 Config2.highScores.select(mode);
 return Config2.highScores.qualifies(score);
}

/**
 * Starts the name entry for score.
 */
public final void startEntry(int score) {
 finalScore = score;
 name = "";
 flipped = false;
 Settings.pendingName = null;
 Settings.saveState = "NO";
 entry.confirmed = false;
 entry.buffer = "";
 entry.startEditing("");
 // The key that opened the entry (confirm, held until the next frame) is not the entry's confirm.
 Shapes.keyState = 0;
}

/**
 * A key press of state 6: a character code ('0'..'9', '#') or a canvas key code.
 */
public final void handleInput(int key) {
 entry.handleKey(key);
}

/**
 * Runs the name entry once a frame. The '#' press that set flipped switched the case; while it is
 * held, key 3 is kept from TextInput, which would read it as delete.
 */
public final void update() {
 long keys = Shapes.keyState;
 if (flipped) {
  if (painter.isDown((byte) 3))
   Shapes.keyState = keys & ~(1L << 3);
  else
   flipped = false;
 }
 boolean wasEditing = entry.handleInput();
 Shapes.keyState = keys;

 if (wasEditing && !entry.editing) {
  name = entry.committed;
  Settings.pendingName = name;
  Config2.state = 10;
 }
}

/**
 * Paints the name entry: score, name with caret, case mode.
 */
public final void paintList(Graphics g) {
 int w = Config2.screenWidth;
 int h = Config2.screenHeight;
 Shapes font = Resources.instance.font;
 int line = font.getLineHeight();
 g.setColor(Layout.panelColor);
 g.fillRect(0, 0, w, h);

 int y = (h >> 1) - line * 2;
 font.setColor(Layout.textColor);
 font.drawString(g, String.valueOf(finalScore), w >> 1, y, Graphics.TOP | Graphics.HCENTER);
 y += line << 1;

 // name box, wide enough for Tuning.maxLength capitals
 int boxWidth = font.stringWidth("W") * Tuning.maxLength + (Layout.margin << 1);
 int boxX = w - boxWidth >> 1;
 g.setColor(Layout.borderColor);
 Shapes.drawRoundRect(g, boxX, y - Layout.margin, boxWidth, line + (Layout.margin << 1), 6, 6);
 String text = entry.editing ? entry.buffer : name;
 font.setColor(Layout.textColor);
 font.drawString(g, text, boxX + Layout.margin, y, Graphics.TOP | Graphics.LEFT);
 if (entry.editing) {
  int caretX = boxX + Layout.margin + font.stringWidth(text);
  g.setColor(Layout.cursorColor);
  g.fillRect(caretX, y, 2, line);
 }
 y += line + (Layout.margin << 1);

 font.setColor(Layout.textColor);
 font.drawString(g, InputState.modeLabels[entry.input.mode], boxX + boxWidth, y, Graphics.TOP | Graphics.RIGHT);
}

/**
 * Paints the current table; in state 8 the row just added is highlighted.
 */
public final void paintPage(Graphics g, int state) {
 HighScores table = Config2.highScores;
 int w = Config2.screenWidth;
 int h = Config2.screenHeight;
 Shapes font = Resources.instance.font;
 int line = font.getLineHeight();
 int rowHeight = line + Layout.margin;
 g.setColor(Layout.panelColor);
 g.fillRect(0, 0, w, h);

 int left = Layout.marginX;
 int right = w - Layout.marginX;
 int y = h - HighScores.size * rowHeight >> 1;
 for (int i = 0; i < HighScores.size; i++) {
  if (state == 8 && i == table.lastRow) {
   g.setColor(Layout.cursorColor);
   Shapes.fillRoundRect(g, left - (Layout.margin >> 1), y - (Layout.margin >> 1), right - left + Layout.margin, rowHeight, 6, 6);
   font.setColor(Layout.cursorTextColor);
  }
  else {
   font.setColor(Layout.textColor);
  }
  font.drawString(g, (i + 1) + ".", left, y, Graphics.TOP | Graphics.LEFT);
  if (i < table.count) {
   font.drawString(g, table.names[i], left + font.stringWidth("00. "), y, Graphics.TOP | Graphics.LEFT);
   font.drawString(g, table.scores[i], right, y, Graphics.TOP | Graphics.RIGHT);
  }
  y += rowHeight;
 }
}

public Shapes painter;
public TextInput entry;
// name entered, committed when the entry ends
public String name;
public int finalScore;
// set by LevelScene when '#' (key 3) is pressed in state 6
public boolean flipped;
}
