package unnamed;

// The game's strings by id. The packed texts are not here, so each is a placeholder made from its id.
public final class StringTable {
public final String get(int id) {
 return "#" + id;
}
}
