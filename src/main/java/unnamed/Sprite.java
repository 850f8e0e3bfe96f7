package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame: a placeholder image (a plain box) of the given size. Transform 0 draws it as is,
 * 2 mirrors it left to right.
 */
public final class Sprite {
public Sprite(int width, int height) {
 this.width = width;
 this.height = height;
 image = Image.createImage(width, height);
 Graphics g = image.getGraphics();
 g.setColor(0xC0C0C0);
 g.fillRect(0, 0, width, height);
 g.setColor(0x606060);
 g.drawRect(0, 0, width - 1, height - 1);
}

/**
 * Draws the frame with its top left corner at x, y.
 */
public final void draw(Graphics g, int x, int y, int transform) {
 g.drawRegion(image, 0, 0, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
}

public Image image;
public int width;
public int height;
}
