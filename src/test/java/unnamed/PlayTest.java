package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class PlayTest {
/**
 * Starts a level or challenge as the emulator does, steps past the tutorial, loads and leaves the
 * hint: the scene is then in play (state 3).
 */
static LevelScene play(String level, String challenge) throws Exception {
 Device.start(level, challenge);
 for ( int i = 0; i < 10 && !(Device.canvas.screen instanceof LevelScene); i++ ) {
  Device.press(27);
 }
 LevelScene scene = (LevelScene) Device.canvas.screen;
 for ( int i = 0; i < 26 && Config2.state == 1; i++ ) {
  Device.frames(1); // one loading step a frame, 25 fill the bar
 }
 assertEquals(9, Config2.state);
 Device.press(27);
 assertEquals(3, Config2.state);
 return scene;
}

static void hold(int code, int frames) {
 Device.canvas.keyPressed(Device.keyCode(code));
 Device.frames(frames);
 Device.canvas.keyReleased(Device.keyCode(code));
}

static int pixel(int x, int y) {
 int[] rgb = new int[1];
 Device.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
 return rgb[0] & 0xFFFFFF;
}

@Test
public void modeZeroTurnsThenMovesAndTheEnemiesComeDown() throws Exception {
 LevelScene scene = play("0", null);
 assertEquals(0, scene.mode);
 assertEquals(2, scene.player.type);
 int x = scene.player.box.x;
 int y = scene.enemies[0].box.y;
 hold(2, 5);
 assertEquals(1, scene.player.direction);
 assertTrue(scene.player.box.x < x);
 assertTrue(scene.enemies[0].box.y > y);
 assertFalse(scene.player.shooting); // level 0 has no gun
}

@Test
public void aChallengeSkipsTheTutorialAndPlaysItsOwnStage() throws Exception {
 Device.start(null, "1");
 assertTrue(Device.canvas.screen instanceof LevelScene);
 LevelScene scene = play(null, "1");
 assertEquals(1, Config2.gameMode);
 assertEquals(1, scene.mode);
 assertEquals(0, scene.player.type);
 assertEquals(4, scene.enemies.length);
 Device.frames(100); // pickups are paced without dividing by the first stage's zero interval
 assertTrue(scene.distance > 0);
}

@Test
public void modeTwoShotKillsAnEnemyAndTheHudShowsHealth() throws Exception {
 LevelScene scene = play("8", null);
 assertEquals(2, scene.mode);
 hold(21, 1);
 assertEquals(5, scene.player.ammo);
 Particle shot = (Particle) scene.player.shots.elementAt(0);
 Actor enemy = scene.enemies[0];
 enemy.type = 5;
 enemy.health = 1;
 enemy.box.set(shot.box.x - 4, shot.box.y - 20, 16, 16);
 Device.frames(1);
 assertEquals(2, enemy.state);
 assertEquals(1, scene.fivePops);
 assertEquals(1, scene.fadeStep); // level 8's goal counter
 // The health bar is 62 px at full health: ballSpeed pixels per point.
 int full = scene.ballSpeed * scene.player.health;
 assertEquals(0xFE6A6A, pixel(50 + full - 1, 8));
 scene.player.health--;
 Device.frames(1);
 assertEquals(0x141414, pixel(50 + full - 1, 8));
}

@Test
public void modeThreeShotsWearTheBossDown() throws Exception {
 LevelScene scene = play("11", null);
 assertEquals(3, scene.mode);
 assertEquals(5, scene.leftWall.width);
 Actor boss = scene.enemies[0];
 int health = boss.health;
 for ( int i = 0; i < 40 && boss.health == health; i++ ) {
  hold(21, 1);
  Device.frames(3);
 }
 assertTrue(boss.health < health);
}
}
