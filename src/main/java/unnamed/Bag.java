package unnamed;

import java.util.Vector;

/**
 * A pool of byte values; values are taken out by position.
 */
public final class Bag {
public Bag(int capacity) {
 items = new Vector(capacity > 0 ? capacity : 1);
}

public final void addValue(byte value) {
 items.addElement(new Byte(value));
}

/**
 * Gives a taken value back to the pool.
 */
public final void release(byte value) {
 addValue(value);
}

public final byte byteAt(int index) {
 return ((Byte) items.elementAt(index)).byteValue();
}

public final void removeAt(int index) {
 items.removeElementAt(index);
}

public final int size() {
 return items.size();
}

public final boolean isEmpty() {
 return items.isEmpty();
}

public final void removeAllElements() {
 items.removeAllElements();
}

private Vector items;
}
