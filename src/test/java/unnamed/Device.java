package unnamed;

import java.io.InputStream;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Test helper: MicroEmulator's default device without a window, so that images and fonts work.
public final class Device {
private static boolean ready;

public static synchronized void init() {
 if ( ready ) {
  return;
 }
 EmulatorContext context = new EmulatorContext() {
  InputMethod input = new J2SEInputMethod();
  DeviceDisplay display = new J2SEDeviceDisplay(this);
  FontManager fonts = new J2SEFontManager();
  public DisplayComponent getDisplayComponent() { return null; }
  public InputMethod getDeviceInputMethod() { return input; }
  public DeviceDisplay getDeviceDisplay() { return display; }
  public FontManager getDeviceFontManager() { return fonts; }
  public InputStream getResourceAsStream(String name) { return Device.class.getResourceAsStream(name); }
  public boolean platformRequest(String url) { return false; }
 };
 J2SEDevice device = new J2SEDevice();
 device.init(context);
 DeviceFactory.setDevice(device);
 ready = true;
}
}
