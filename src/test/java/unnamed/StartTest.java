/*
 * Starts at level 3, checks the tutorial screen and the recorded settings, then steps once to
 * reach the level scene.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class StartTest {
@Test
public void startsTheTutorialOfTheChosenLevelAndOpensTheGameScreenPastIt() throws Exception {
 Device.start("3", null);
 assertTrue(Device.canvas.screen instanceof GameScreen);
 assertEquals(3, Config2.level);
 // The recorded screen width must match the canvas.
 assertEquals(Device.canvas.getWidth(), Config2.screenWidth);
 Device.frames(2);
 Device.press(27); // level 3 has one item: stepping past it ends the tutorial
 assertTrue(Device.canvas.screen instanceof LevelScene);
 assertEquals(1, Config2.state);
}
}
