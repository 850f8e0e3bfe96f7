/*
 * Press and drag state for a cell; reset clears it and sets index to -1, and release drops the
 * box.
 */
package unnamed;

public final class Selection {
public Selection() {
 cell = new Box();
}

public final void reset() {
 pressed = false;
 dragging = false;
 cell.clear();
 index = -1;
}

public final void release() {
 if ( cell != null )
  cell = null;
}

// positional cell
public Box cell;
public byte index;
public boolean dragging;
public boolean pressed;
}
