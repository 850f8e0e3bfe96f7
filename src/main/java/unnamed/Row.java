package unnamed;

/**
 * One placed piece of scenery: where it stands and which image it shows.
 */
public final class Row {
public Row() {
 area = new Box();
}

/**
 * After this the row must not be used.
 */
public final void release() {
 area = null;
}

public Box area;
// image index of the piece
public int type;
public int state;
}
