package unnamed;

// A captioned image of the tutorial: the label's text wrapped in its cell, the image above it
public final class MenuItem {
public MenuItem() {
 cell = new Box();
 text = new TextBox();
}

public final void setup(int label, byte imageIndex, boolean alignLeft, boolean visible) {
 this.label = label;
 this.imageIndex = imageIndex;
 this.alignLeft = alignLeft;
 this.visible = visible;
}

public final void clear() {
 cell.clear();
 text.clear();
 visible = false;
}

/**
 * String id of the caption.
 */
public int label;
public byte imageIndex;
/**
 * The image sits at the left edge of the cell, otherwise at the right.
 */
public boolean alignLeft;
public boolean visible;
public Box cell;
public TextBox text;
}
