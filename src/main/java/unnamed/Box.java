/*
 * A mutable pixel rectangle; set and clear write all four fields, and Layout also writes its
 * bodyArea fields directly.
 */
package unnamed;

/**
 * A rectangle in screen pixels.
 */
public final class Box {
public final void set(int x, int y, int width, int height) {
 this.x = x;
 this.y = y;
 this.width = width;
 this.height = height;
}

/**
 * Zero width and height leave an empty rectangle at the origin.
 */
public final void clear() {
 x = 0;
 y = 0;
 width = 0;
 height = 0;
}

public int x;
public int y;
public int width;
public int height;
}
