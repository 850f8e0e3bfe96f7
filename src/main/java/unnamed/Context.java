package unnamed;

// What a screen asks of the canvas that hosts it
public class Context {
/**
 * Milliseconds between two frames.
 */
public int frameTime = 50;
/**
 * Keeps the backlight on while the screen is shown.
 */
public boolean keepScreenOn;
}
