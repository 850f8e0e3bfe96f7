package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing helpers (static) and the text painter (instance), which also answers key state
public class Shapes {
public Shapes() {
 font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}

public static void fillRect(Graphics g, int x, int y, int w, int h) {
 g.fillRect(x, y, w, h);
}

public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
 g.fillRoundRect(x, y, w, h, arcW, arcH);
}

public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
 g.drawRoundRect(x, y, w, h, arcW, arcH);
}

/**
 * A null image draws nothing.
 */
public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
 if ( image != null ) {
  g.drawImage(image, x, y, anchor);
 }
}

/**
 * The colour of the text drawn from now on (Resources.textColor).
 */
public final void setColor(int rgb) {
 color = rgb;
}

public final int getLineHeight() {
 return font.getHeight();
}

public final int stringWidth(String s) {
 return font.stringWidth(s);
}

public final void drawString(Graphics g, String s, int x, int y, int anchor) {
 g.setFont(font);
 g.setColor(color);
 g.drawString(s, x, y, anchor);
}

/**
 * True while the key with this code is held.
 */
public final boolean isDown(byte code) {
 return (keyState & (1L << code)) != 0;
}

/**
 * One bit per key code that is held: the canvas sets bit (1L << code) when a key is pressed and
 * clears it after the frame that follows its release (ScreenCanvas.keyPressed / keyReleased / frame).
 */
public static long keyState;

public Font font;
public int color;
}
