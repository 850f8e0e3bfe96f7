/*
 * Holds an animation player, a box, a kind byte and a visible flag.
 */
package unnamed;

public final class Profile {
public Profile() {
 sprite = new AnimationPlayer();
 cell = new Box();
 visible = true;
}
public AnimationPlayer sprite;
public Box cell;
public byte kind;
public boolean visible;
}
