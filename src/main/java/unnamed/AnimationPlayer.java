package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one sequence ("animation") of an Animation: steps frames by elapsed ms, loops at the
 * end and paints the current frame at x, y. The tick is the ms left on the current frame; it
 * stays at 0 for one update before the next frame, so "last frame and tick 0" marks the end.
 */
public final class AnimationPlayer {
public final void setImage(Animation image) {
 this.image = image;
 loops = 0;
}

public final Animation getImage() {
 return image;
}

public final void setAnimation(int animation) {
 this.animation = animation;
 frame = 0;
 tick = 0;
 loops = 0;
}

public final int getAnimation() {
 return animation;
}

public final void setFrame(int frame) {
 this.frame = frame;
}

public final int getFrame() {
 return frame;
}

public final int getFrameCount() {
 return image != null ? image.getFrameCount(animation) : 0;
}

public final void setTick(int tick) {
 this.tick = tick;
}

public final int getFrameTick() {
 return tick;
}

/**
 * How many times the sequence has wrapped since it was set.
 */
public final int getLoopCount() {
 return loops;
}

public final void setX(int x) {
 this.x = x;
}

public final void setY(int y) {
 this.y = y;
}

/**
 * Counts delta ms off the current frame; a frame whose time is used up passes on to the next.
 */
public final void update(int delta) {
 int count = getFrameCount();
 if ( count <= 0 )
  return;
 if ( tick <= 0 ) {
  frame++;
  if ( frame >= count ) {
   frame = 0;
   loops++;
  }
  tick = Animation.FRAME_TIME;
 }
 tick -= delta;
 if ( tick < 0 )
  tick = 0;
}

public final void paint(Graphics g) {
 if ( image == null )
  return;
 Sprite sprite = image.getSprite(animation, frame);
 if ( sprite != null )
  sprite.draw(g, x, y, 0);
}

public Animation image;
public int animation;
public int frame;
public int tick;
public int loops;
public int x;
public int y;
}
