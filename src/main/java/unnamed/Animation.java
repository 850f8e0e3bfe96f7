package unnamed;

/**
 * The frames an AnimationPlayer steps through. With no sequence data, every sequence plays all
 * frames in order, each for FRAME_TIME ms.
 */
public final class Animation {
public static final int FRAME_TIME = 100;

public final void setFrames(Sprite[] frames) {
 this.frames = frames;
}

/**
 * Number of frames in a sequence.
 */
public final int getFrameCount(int sequence) {
 return frames != null ? frames.length : 0;
}

/**
 * The Sprite shown at one frame of a sequence, or null.
 */
public final Sprite getSprite(int sequence, int frame) {
 if ( frames == null || frame < 0 || frame >= frames.length )
  return null;
 return frames[frame];
}

public Sprite[] frames;
}
