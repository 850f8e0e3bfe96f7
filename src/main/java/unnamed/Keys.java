package unnamed;

// Key state kept across screens
public class Keys {
/**
 * When set, key 3 ends the level as cleared (state 13).
 */
public static boolean actionPressed;
/**
 * Key presses counted by the menu screens; cleared before screen 1 is opened.
 */
public static int pressCount;
}
