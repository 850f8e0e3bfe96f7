package unnamed;

public final class Profile {
/**
 * A profile starts out visible.
 */
public Profile() {
 stats = new AnimationPlayer();
 cell = new Box();
 visible = true;
}
public AnimationPlayer stats;
public Box cell;
public byte kind;
public boolean visible;
}
