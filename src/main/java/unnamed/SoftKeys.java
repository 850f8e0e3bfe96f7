package unnamed;

import javax.microedition.lcdui.Graphics;

// Labels of the two soft keys along the bottom of the screen
public final class SoftKeys {
public SoftKeys(Shapes painter) {
 this.painter = painter;
}

/**
 * left and right are string ids, -1 for no label. With onPanel the labels get a white strip behind
 * them, so they stay readable over the scene. The screen size is taken from the clip, which is the
 * whole screen while a frame is painted.
 */
public final void draw(int left, int right, Graphics g, boolean onPanel) {
 int w = g.getClipX() + g.getClipWidth();
 int h = g.getClipY() + g.getClipHeight();
 int line = painter.getLineHeight();
 if ( onPanel ) {
  g.setColor(0xFFFFFF);
  g.fillRect(0, h - line, w, line);
 }
 if ( left != -1 ) {
  painter.drawString(g, Resources.strings.get(left), 2, h, Graphics.BOTTOM | Graphics.LEFT);
 }
 if ( right != -1 ) {
  painter.drawString(g, Resources.strings.get(right), w - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
 }
}

public Shapes painter;
}
