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
// enemy has come on screen: it is drawn, moves and can touch the player
public boolean entered;
// may fire
public boolean shooting;

public byte type;
// kind of pickup dropped when shot (1..3)
public int variant;
// 0 normal, 1 hit, 2 dying
public int state;
public int stateTimer;
// fire timer
public int timer;
public int health;
// player: shield taken before health; enemy: damage dealt
public int power;
// player: the counter shown; enemy: shots left
public int ammo;
// sideways pixels a frame
public int speed;
// downward speed (player: scroll speed)
public int verticalSpeed;
// 1 left, 2 right, 3 straight down; the player 4 (still)
public int direction;
// lane 1..4, taken from and given back to the lane Bag
public byte lane;
// 1 touched the player, 2 shot (drops a pickup), 3 worn down by another enemy
public int deathMode;
public int blinkCounter;
}
