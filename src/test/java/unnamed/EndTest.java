/*
 * Drives whole levels to their end through Device and checks Config2's state, the scores and
 * whether the MIDlet ends. play starts a level from the Level property and presses key 27 until
 * the canvas shows a LevelScene. It then steps frames while the state is 1, expects 9, and presses
 * 27 to reach 3. Each test then forces an outcome by writing fields on the scene, such as
 * distance, player health and state, or an enemy's active flag.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class EndTest {
/**
 * Starts the level through its tutorial and loading and leaves the hint page for play.
 */
static LevelScene play(String level) throws Exception {
 Device.start(level, null);
 Device.frames(1);
 // Bounded at 20 presses, so a tutorial that never hands over fails at the assertions below
 // instead of hanging.
 for ( int i = 0; i < 20 && !(Device.canvas.screen instanceof LevelScene); i++ ) {
  Device.press(27);
 }
 for ( int i = 0; i < 40 && Config2.state == 1; i++ ) {
  Device.frames(1);
 }
 assertEquals(9, Config2.state);
 Device.press(27);
 assertEquals(3, Config2.state);
 return (LevelScene) Device.canvas.screen;
}

@Test
public void aWonLevelShowsItsPageAndItsScoreThenLoadsTheNext() throws Exception {
 LevelScene scene = play("0");
 // One frame with this distance is enough for the scene to report the level won (state 13 with
 // stageCleared).
 scene.distance = 7501;
 Device.frames(1);
 assertEquals(13, Config2.state);
 assertTrue(Config2.stageCleared);
 assertEquals("#88", Resources.textBox.lines[0]); // the title of level 0
 Device.press(27);
 assertEquals(5, Config2.state);
 // Entry 4 is the sum of entries 0 to 3, and entry 1 loses 50 per hit from 5000: two hits give
 // 4900.
 int total = scene.resultScores[4];
 assertEquals(5000 - 50 * scene.hitsTaken, scene.resultScores[1]);
 assertEquals(scene.resultScores[0] + scene.resultScores[1] + scene.resultScores[2] + scene.resultScores[3], total);
 Device.press(27);
 // The next level is 1 and its base score carries this level's total.
 assertEquals(1, Config2.level);
 assertEquals(total, Config2.baseScore);
 for ( int i = 0; i < 40 && Config2.state == 1; i++ ) {
  Device.frames(1);
 }
 assertEquals(9, Config2.state);
 // The same LevelScene object is reloaded for level 1; no new screen is shown.
 assertSame(scene, Device.canvas.screen);
}

static void explode(LevelScene scene) throws Exception {
 scene.player.health = 0;
 scene.player.state = 2; // the explosion runs out in real time
 // Up to 300 frames with 5 ms sleeps between them, so the explosion's real-time clock can advance.
 for ( int i = 0; i < 300 && Config2.state == 3; i++ ) {
  Thread.sleep(5);
  Device.frames(1);
 }
}

@Test
public void aLostLevelShowsItsScoreAndLeavesTheScreen() throws Exception {
 LevelScene scene = play("1");
 scene.hitsTaken = 4;
 explode(scene);
 assertEquals(11, Config2.state);
 assertEquals("#77", Resources.textBox.lines[0]); // the hint of level 1
 // Four hits give 5000 - 200 = 4800.
 assertEquals(5000 - 50 * 4, scene.resultScores[1]);
 assertFalse(scene.player.active);
 // Key 29 flips between states 11 and 12.
 Device.press(29);
 assertEquals(12, Config2.state);
 Device.press(29);
 assertEquals(11, Config2.state);
 Device.press(27);
 assertEquals(4, Config2.state);
 // Navigator ends the MIDlet for any screen but 2.
 Device.press(29);
 assertTrue(Device.destroyed); // screen 1 is not in this part: the MIDlet ends
}

@Test
public void aLostLevelCanBeRetried() throws Exception {
 LevelScene scene = play("7");
 explode(scene);
 Device.press(29);
 Device.press(27);
 // Retrying reloads the same level (state 1) and brings the player and the first enemy back to
 // active.
 assertEquals(1, Config2.state);
 for ( int i = 0; i < 40 && Config2.state == 1; i++ ) {
  Device.frames(1);
 }
 assertEquals(9, Config2.state);
 assertEquals(7, Config2.level);
 assertTrue(scene.player.active);
 assertTrue(scene.enemies[0].active);
}

@Test
public void theLastLevelWonEndsTheRun() throws Exception {
 LevelScene scene = play("11");
 scene.distance = 20000; // the boss's level ignores distance
 Device.frames(1);
 assertEquals(3, Config2.state);
 scene.enemies[0].active = false;
 Device.frames(1);
 assertEquals(13, Config2.state);
 Device.press(27);
 assertTrue(Config2.finalLevel);
 assertTrue(Device.destroyed);
}
}
