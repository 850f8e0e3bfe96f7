package unnamed;

// Shared resources of the screens: text painter, strings, text boxes, soft keys, frame time, sound
public class Resources {
/**
 * Placeholder strings: each text is made from its id alone.
 */
public static StringTable strings = new StringTable();
/**
 * The wrapped text of the current dialog or title.
 */
public static TextBox textBox = new TextBox();
/**
 * Milliseconds since the previous frame, set by LevelScene.render before anything is updated.
 */
public static int deltaTime;
/**
 * Colour of the text drawn by the painter.
 */
public static int textColor = 0x000000;
public static boolean soundEnabled = true;
/**
 * Sprites shared by every level, loaded once per stage setup.
 */
public static Sprite[] sharedSprites;

public static Resources instance = new Resources();

public Resources() {
 font = new Shapes();
 softKeys = new SoftKeys(font);
 controls = new TextBox();
}

/**
 * Applies soundEnabled. There is no sound resource, so nothing plays or stops.
 */
public final void applySound() { }

/**
 * There is no sound resource: the call does nothing.
 */
public final void playSound(byte id) { }

/**
 * Draws the text of every screen.
 */
public Shapes font;
public SoftKeys softKeys;
/**
 * The paged text of the hint and help pages.
 */
public TextBox controls;
}
