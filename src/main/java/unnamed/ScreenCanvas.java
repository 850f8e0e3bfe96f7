package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// Hosts the current Screen: a frame every context.frameTime ms, paint, keys and focus
public class ScreenCanvas extends Canvas implements Runnable {
public ScreenCanvas(Display display) {
 this.display = display;
 setFullScreenMode(true);
}

/**
 * The screen shown before is told it is no longer visible; the new one is entered fresh with
 * onFocus(false).
 */
public synchronized void show(Screen next) {
 if ( screen != null ) {
  screen.onVisibility(false);
 }
 screen = next;
 next.onFocus(false);
 next.onVisibility(true);
 if ( next.context.keepScreenOn ) {
  display.flashBacklight(Integer.MAX_VALUE);
 }
}

public void start() {
 running = true;
 new Thread(this).start();
}

public void stop() {
 running = false;
}

public void run() {
 while ( running ) {
  long start = System.currentTimeMillis();
  frame();
  long wait = screen.context.frameTime - (System.currentTimeMillis() - start);
  try {
   Thread.sleep(wait > 1 ? wait : 1);
  }
  catch (InterruptedException e) { }
 }
}

/**
 * One frame: the screen updates once and is painted.
 */
public void frame() {
 synchronized (this) {
  screen.update();
 }
 repaint();
 serviceRepaints();
 // A key pressed and released between two frames still counts as down for one frame.
 synchronized (this) {
  Shapes.keyState &= ~released;
  released = 0;
 }
}

protected void paint(Graphics g) {
 synchronized (this) {
  screen.paint(g);
 }
}

/**
 * The code's key numbers: the MIDP game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), 16 + digit
 * for the number keys, 3 for '#', 27 for the left soft key and 29 for the right one.
 */
public int toCode(int keyCode) {
 if ( keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ) {
  return 16 + keyCode - KEY_NUM0;
 }
 if ( keyCode == KEY_POUND ) {
  return 3;
 }
 if ( keyCode == -6 ) {
  return 27;
 }
 if ( keyCode == -7 ) {
  return 29;
 }
 try {
  return getGameAction(keyCode);
 }
 catch (IllegalArgumentException e) {
  return 0;
 }
}

protected synchronized void keyPressed(int keyCode) {
 int code = toCode(keyCode);
 // pressed again before the frame: the key is held, its earlier release no longer counts
 released &= ~(1L << code);
 Shapes.keyState |= 1L << code;
 screen.onKey(code);
}

protected synchronized void keyReleased(int keyCode) {
 int code = toCode(keyCode);
 released |= 1L << code;
 screen.onKeyReleased(code);
}

protected synchronized void hideNotify() {
 hidden = true;
}

/**
 * Coming back after being hidden, the screen is resumed with onFocus(true).
 */
protected synchronized void showNotify() {
 if ( hidden && screen != null ) {
  hidden = false;
  screen.onFocus(true);
 }
}

public Display display;
public Screen screen;
public boolean running;
public boolean hidden;
public long released;
}
