/*
 * Drives the tutorial with key presses, checking which items show and where, and when it hands
 * over to the level scene by finishing or by skipping.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class TutorialTest {
@Test
public void stepsThroughThePagesInPairsAndOpensTheGameScreenAtTheEnd() throws Exception {
 Device.start("2", null);
 GameScreen tutorial = (GameScreen) Device.canvas.screen;
 Device.frames(1);
 assertEquals(7, tutorial.itemCount);
 assertTrue(tutorial.items[0].visible);
 assertFalse(tutorial.items[1].visible);
 // Key 8 reveals the odd item alongside the even one.
 Device.press(8);
 assertTrue(tutorial.items[0].visible && tutorial.items[1].visible);
 // Key 21 moves on to the next pair and hides the previous one.
 Device.press(21);
 assertFalse(tutorial.items[0].visible || tutorial.items[1].visible);
 assertTrue(tutorial.items[2].visible);
 // The pair shares one block: the odd item sits below the even one.
 assertTrue(tutorial.items[3].cell.y > tutorial.items[2].cell.y);
 // Four presses of key 27 bring the index to 6, the last page.
 for ( int i = 3; i < 7; i++ ) {
  Device.press(27);
 }
 assertEquals(6, tutorial.index);
 Device.press(29); // no skipping from the last page
 assertSame(tutorial, Device.canvas.screen);
 Device.press(27);
 assertTrue(Device.canvas.screen instanceof LevelScene);
 assertEquals(0, Config2.gameMode);
 assertEquals(1, Config2.state);
 assertEquals(1, Config2.loadStep); // the first loading frame has run
 assertEquals(1, Config2.loadType);
}

@Test
public void skipsBeforeTheLastPage() throws Exception {
 // With no level argument, level 0 is used, and skipping works from the first page.
 Device.start(null, null);
 assertEquals(0, Config2.level);
 Device.frames(1);
 Device.press(29);
 assertTrue(Device.canvas.screen instanceof LevelScene);
}
}
