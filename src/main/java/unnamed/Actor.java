package unnamed;

import java.util.Vector;

/**
 * The player or one enemy: its box, its two animation players (body and effect), its shots
 * (a Vector of Particle) and its counters.
 */
public final class Actor {
public Actor() {
 box = new Box();
 sprite = new AnimationPlayer();
 effect = new AnimationPlayer();
 shots = new Vector();
}

/**
 * Back to an unused actor: inactive, state 0, still, no shots. Spawning sets the rest.
 */
public final void reset() {
 active = false;
 entered = false;
 shooting = false;
 state = 0;
 stateTimer = 0;
 timer = 0;
 speed = 0;
 verticalSpeed = 0;
 direction = 0;
 if ( shots != null )
  shots.removeAllElements();
}

/**
 * After this the actor must not be used.
 */
public final void release() {
 box = null;
 sprite = null;
 effect = null;
 if ( shots != null ) {
  shots.removeAllElements();
  shots = null;
 }
}

public Box box;
// body animation
public AnimationPlayer sprite;
// hit or death effect
public AnimationPlayer effect;
// Particle shots in flight
public Vector shots;

public boolean active;
// enemy has come on screen and moves
public boolean entered;
// may fire
public boolean shooting;
public boolean isBoss;
public boolean hittable;
public boolean hasShots;
public boolean visible;

public byte type;
public int variant;
// 0 normal, 1 hit, 2 dying
public int state;
public int stateTimer;
// fire timer
public int timer;
public int shotInterval;
public int health;
// player: shield taken before health; enemy: damage dealt
public int power;
public int ammo;
public int speed;
// downward speed (player: scroll speed)
public int verticalSpeed;
public int direction;
public int sway;
public int moveMode;
public int driftSpeed;
// lane 1..4, taken from and given back to the lane Bag
public byte lane;
public int deathMode;
public int dropType;
public int effectKind;
public int removalCause;
public int blinkCounter;
// LevelScene.7 only; see objects.md
public int animation;
public int frame;
}
