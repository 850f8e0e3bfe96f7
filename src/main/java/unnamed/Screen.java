/*
 * Base screen with empty event hooks for subclasses to override; navigator and sharedData are
 * static, so all screens share them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Base app screen
public class Screen {
public Screen() {
 context = new Context();
}

public void update() { }
public void onKey(int keyCode) { }
public void onKeyReleased(int keyCode) { }
public void onVisibility(boolean visible) { }
public void onFocus(boolean foreground) { }
 public void paint(Graphics g) {}

/**
 * Does nothing while navigator is null.
 */
public static void notifyNavigator(int screen, boolean push) {
 if ( navigator != null ) {
  navigator.navigate(screen, push);
 }
}

public static Object getSharedData() {
 return sharedData;
}

public static Object sharedData;

public static Navigator navigator;
public boolean active = true;
public int phase;
public Context context;
}
