package unnamed;

import java.util.Random;

// The random source of the game screen (LevelScene.rng)
public final class Resources2 extends Random {
}
