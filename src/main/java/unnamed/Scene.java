package unnamed;

// Set once the game screen has been created
public class Scene {
public static boolean created;
}
