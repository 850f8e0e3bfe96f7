package unnamed;

/**
 * A pair of pieces, one on each side of the screen.
 */
public final class Slot {
public Slot() {
 left = new Row();
 right = new Row();
}

/**
 * After this the slot must not be used.
 */
public final void release() {
 if ( left != null ) {
  left.release();
  left = null;
 }
 if ( right != null ) {
  right.release();
  right = null;
 }
}

public Row left;
public Row right;
}
