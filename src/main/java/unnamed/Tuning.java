package unnamed;

// Limits of the name entry
public final class Tuning {
/**
 * Longest name TextInput lets the player enter.
 */
public static final int maxLength = 8;
}
