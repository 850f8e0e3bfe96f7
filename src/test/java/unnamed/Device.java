package unnamed;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Test helper: MicroEmulator's default device without a window. A repaint paints the running
// canvas into an off-screen image, so one frame() runs update and paint as on the device.
public final class Device {
private static boolean ready;
public static ScreenCanvas canvas;
public static Image screen;
public static Hashtable properties = new Hashtable();
public static boolean destroyed;
/**
 * What a paint on the emulator's event thread threw; the next frames() throws it in the test.
 */
public static RuntimeException failure;

public static synchronized void init() {
 if ( ready ) {
  return;
 }
 EmulatorContext context = new EmulatorContext() {
  InputMethod input = new J2SEInputMethod();
  DeviceDisplay display = new J2SEDeviceDisplay(this);
  FontManager fonts = new J2SEFontManager();
  DisplayComponent component = new DisplayComponent() {
   public void addDisplayRepaintListener(DisplayRepaintListener l) { }
   public void removeDisplayRepaintListener(DisplayRepaintListener l) { }
   public MutableImage getDisplayImage() { return null; }
   public void repaintRequest(int x, int y, int w, int h) {
    try {
     if ( canvas != null ) {
      canvas.paint(screen.getGraphics());
     }
    }
    catch (RuntimeException e) {
     failure = e;
    }
   }
  };
  public DisplayComponent getDisplayComponent() { return component; }
  public InputMethod getDeviceInputMethod() { return input; }
  public DeviceDisplay getDeviceDisplay() { return display; }
  public FontManager getDeviceFontManager() { return fonts; }
  public InputStream getResourceAsStream(String name) { return Device.class.getResourceAsStream(name); }
  public boolean platformRequest(String url) { return false; }
 };
 J2SEDevice device = new J2SEDevice();
 device.init(context);
 DeviceFactory.setDevice(device);
 MIDletBridge.setMicroEmulator(new Common(null) {
  public String getAppProperty(String key) {
   return (String) properties.get(key);
  }
  public void notifyDestroyed(MIDletContext midlet) {
   destroyed = true;
  }
 });
 ready = true;
}

/**
 * Starts the MIDlet as the emulator does, then stops its frame thread so that the test steps the
 * frames itself. level and challenge are the application properties (null: not given).
 */
public static GameMidlet start(final String level, final String challenge) throws Exception {
 init();
 properties.clear();
 if ( level != null ) {
  properties.put("Level", level);
 }
 if ( challenge != null ) {
  properties.put("Challenge", challenge);
 }
 destroyed = false;
 failure = null;
 // The previous test's canvas must not be painted with this start's settings.
 canvas = null;
 GameMidlet midlet = new GameMidlet();
 Method startApp = MIDlet.class.getDeclaredMethod("startApp");
 startApp.setAccessible(true);
 startApp.invoke(midlet);
 midlet.canvas.stop();
 Thread.sleep(300);
 canvas = midlet.canvas;
 screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
 return midlet;
}

public static void frames(int n) {
 for ( int i = 0; i < n; i++ ) {
  canvas.frame();
  if ( failure != null ) {
   throw failure;
  }
 }
}

/**
 * Presses and releases a key between two frames.
 */
public static void press(int code) {
 canvas.keyPressed(keyCode(code));
 canvas.keyReleased(keyCode(code));
 canvas.frame();
}

/**
 * The device key that the canvas maps to the code.
 */
public static int keyCode(int code) {
 if ( code >= 16 && code <= 25 ) {
  return ScreenCanvas.KEY_NUM0 + code - 16;
 }
 switch ( code ) {
  case 3: return ScreenCanvas.KEY_POUND;
  case 27: return -6;
  case 29: return -7;
 }
 return canvas.getKeyCode(code);
}
}
