package unnamed;

import javax.microedition.lcdui.Graphics;

// The game state shared by the screens: screen size, level and mode, loading and screen state,
// layout sizes and colours. Almost all of it is static; the MIDlet also sets an instance as
// Screen.sharedData, which LevelScene keeps as `game`.
public class Config2 {
/**
 * The high-score table comes first: the board reads it.
 */
public Config2() {
 highScores = new HighScores();
 board = new Board(Resources.instance.font);
}

/**
 * Screen size in pixels, set by the MIDlet from the canvas.
 */
public static int screenWidth;
public static int screenHeight;

/**
 * Campaign level, 0 to 11.
 */
public static int level;
/**
 * 0 is the campaign (by level), any other value a challenge (by challengeIndex, 0 to 2).
 */
public static int gameMode;
public static int challengeIndex;
/**
 * Stage of a challenge run, 0 to 2: raised with the distance covered, back to 0 on a new run.
 */
public static int stageIndex;
/**
 * Nonzero gives challenge shots the lower speed caps.
 */
public static int hardMode;
/**
 * Challenge mode 1 spawns pickups only while this is positive. Nothing here sets it: positive, it
 * would divide by the challenge's first stage's drop interval, which is 0.
 */
public static int spareLives;
/**
 * Score carried into the next campaign level.
 */
public static int baseScore;

/**
 * State of the game screen: 1 loading, 2 pause menu, 3 playing, 4 to 8 results and name entry,
 * 9 hint, 11 and 12 after the player is lost, 13 level cleared.
 */
public static int state;
/**
 * How state 1 loads: 1 everything, step by step (LevelScene.tick); 2 a restart (loadStep 0 tears
 * down, 1 loads the level).
 */
public static int loadType;
/**
 * Step of the loading, raised once per painted frame; 25 steps fill the loading bar.
 */
public static int loadStep;
/**
 * Cleared before screen 1 is opened.
 */
public static int timer;

/**
 * The pause menu's sound entry: action 10 turns sound off, 11 turns it on.
 */
public static int soundItem = Resources.soundEnabled ? 10 : 11;
/**
 * Keys swapped: text entry confirms with key 29 instead of 8 and 27, and the help text says so.
 */
public static boolean alternateKeys;
/**
 * Keeps the pause menu and the score when the game screen starts afresh.
 */
public static boolean skipMenu;
public static boolean stageFlag;
public static boolean stageCleared;
public static boolean finalLevel;

/**
 * Margin around texts and panels.
 */
public static int margin = 8;
/**
 * Height of a line of text.
 */
public static int rowHeight = Resources.instance.font.getLineHeight();
/**
 * Height kept free at the bottom for the soft keys.
 */
public static int bottomBar = rowHeight;
/**
 * Raises the level gauge by another half margin.
 */
public static boolean hasExtraMargin;
/**
 * How far a tutorial caption's frame reaches up under its image.
 */
public static int shadowOffset = 4;
/**
 * Colour of the panels behind texts and of the title page.
 */
public static int backgroundColor = 0xFFFFFF;
/**
 * Colours of the current stage, set with its background.
 */
public static int primaryColor;
public static int secondaryColor;

/**
 * Frame time: LevelScene advances it once per frame.
 */
public static Clock clock = new Clock();
/**
 * The score board with the name entry (state 6) and the high-score table; written elsewhere.
 */
public static Board board;
public static HighScores highScores;

/**
 * A panel of the given colour behind a text.
 */
public static void fillPanel(Graphics g, int x, int y, int w, int h, int color) {
 g.setColor(color);
 g.fillRect(x, y, w, h);
}

/**
 * The soft key labels: string ids, -1 for none.
 */
public static void drawSoftkeys(int left, int right, Graphics g, boolean onPanel) {
 Resources.instance.softKeys.draw(left, right, g, onPanel);
}

// Milliseconds between two frames
public static class Clock {
 /**
  * Measures the time since the previous call. The first call after reset measures 0.
  */
 public final void advance() {
  long now = System.currentTimeMillis();
  delta = last == 0 ? 0 : (int) (now - last);
  last = now;
 }

 public final int elapsed() {
  return delta;
 }

 /**
  * Forgets the previous frame, so time spent away (a pause) is not counted.
  */
 public final void reset() {
  last = 0;
  delta = 0;
 }

 public long last;
 public int delta;
}
}
