package unnamed;

// Stored settings read by the score pages
public class Settings {
/**
 * "YES" once the score has been saved: the score pages then only leave.
 */
public static String saveState = "";
/**
 * The name entered for the high-score table; null or empty for none.
 */
public static String pendingName;
}
