package unnamed;

public final class Profile {
/**
 * A profile starts out visible.
 */
public Profile() {
 stats = new Counters();
 cell = new Cell();
 visible = true;
}
public Counters stats;
public Cell cell;
public byte kind;
public boolean visible;
}
