package unnamed;

/**
 * A shot: its box and the pixels it moves each frame.
 */
public final class Particle {
public Particle() {
 box = new Box();
}

public Box box;
public int speed;
}
