/*
 * Plays single levels and challenges frame by frame and checks movement, shooting, damage,
 * pickups, HUD pixels and the scenery rows. play reaches state 3 through bounded loops, so a stuck
 * start fails an assertion. The tests place actors and shots with Box.set, so that one frame
 * brings them together, and then assert health, state and kill counts. Pixel checks read
 * Device.screen, which each frame repaints.
 */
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
 // With a challenge the canvas already shows the LevelScene, so this loop presses nothing.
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

/**
 * The release lands after the frames, so the key counts as down in each of them; the next frame
 * clears it.
 */
static void hold(int code, int frames) {
 Device.canvas.keyPressed(Device.keyCode(code));
 Device.frames(frames);
 Device.canvas.keyReleased(Device.keyCode(code));
}

/**
 * getRGB returns ARGB, so alpha is masked off before comparing colours.
 */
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
 // Code 2 is LEFT: five held frames turn the player (direction 1) and move it left while the
 // enemies come down.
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
 // play calls Device.start again, so the scene checked is from this second start.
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
 // 21 is the digit 5 key; one held frame fires a single shot.
 hold(21, 1);
 assertEquals(5, scene.player.ammo);
 Particle shot = (Particle) scene.player.shots.elementAt(0);
 Actor enemy = scene.enemies[0];
 enemy.type = 5;
 enemy.health = 1;
 // The 16 px enemy is placed 4 px left of and 20 px above the shot.
 enemy.box.set(shot.box.x - 4, shot.box.y - 20, 16, 16);
 Device.frames(1);
 assertEquals(2, enemy.state);
 assertEquals(1, scene.type5Kills);
 assertEquals(1, scene.goalKills); // level 8's goal counter
 // The health bar is 62 px at full health: healthBarScale pixels per point.
 int full = scene.healthBarScale * scene.player.health;
 // x 50 + full - 1 is the last bar column at full health; after one point is lost, the same column
 // shows the empty colour.
 assertEquals(0xFE6A6A, pixel(50 + full - 1, 8));
 scene.player.health--;
 Device.frames(1);
 assertEquals(0x141414, pixel(50 + full - 1, 8));
}

@Test
public void anEnemyOnScreenIsDrawnZigzagsAndTouchingItCostsHealth() throws Exception {
 LevelScene scene = play("4", null);
 Actor enemy = scene.enemies[0];
 enemy.type = 7;
 scene.configureEnemy2(7, 0); // level 4's sideways enemy
 enemy.box.set(scene.player.box.x, 40, enemy.box.width, enemy.box.height);
 Device.frames(1);
 assertTrue(enemy.entered);
 // One frame moves the zigzagging enemy left by exactly its speed.
 assertEquals(scene.player.box.x - enemy.speed, enemy.box.x);
 for ( int y = enemy.box.y + 1; y < enemy.box.y + 4; y++ ) {
  assertEquals(0x606060, pixel(enemy.box.x, y)); // the left edge of its placeholder
 }
 enemy.box.set(scene.player.box.x, scene.player.box.y, enemy.box.width, enemy.box.height);
 int health = scene.player.health;
 Device.frames(1);
 assertEquals(health - enemy.power, scene.player.health);
 assertEquals(2, enemy.state);
}

@Test
public void aShooterFiresAndWhenShotDropsAPickup() throws Exception {
 LevelScene scene = play("8", null);
 // MAX_VALUE for both keeps regular pickups away, and clearing markers leaves only the one the
 // enemy drops.
 scene.dropInterval = scene.spawnRowOffset = Integer.MAX_VALUE; // no pickups but the dropped one
 scene.markers.removeAllElements();
 Actor enemy = scene.enemies[0];
 enemy.type = 5;
 scene.configureEnemy2(5, 0); // level 8's shooter
 enemy.box.set(20, 20, enemy.box.width, enemy.box.height);
 // A timer of 700 makes the shooter fire in the next frame; its ammo then reads 14.
 enemy.timer = 700;
 Device.frames(1);
 assertEquals(14, enemy.ammo);
 Particle shot = (Particle) enemy.shots.elementAt(0);
 assertEquals(0xE0E0E0, pixel(shot.box.x + shot.box.width / 2, shot.box.y + shot.box.height / 2));
 hold(21, 1);
 Particle own = (Particle) scene.player.shots.elementAt(0);
 enemy.box.set(own.box.x - 4, own.box.y - 20, 16, 16);
 Device.frames(1);
 assertEquals(2, enemy.state);
 // The enemy's shot is put just above the player, so the next frame hits it for one point.
 shot.box.set(scene.player.box.x, scene.player.box.y - 8, shot.box.width, shot.box.height);
 int health = scene.player.health;
 Device.frames(1);
 assertEquals(health - 1, scene.player.health);
 enemy.effect.setFrame(enemy.effect.getFrameCount() - 1); // the death effect's last ms
 // Last frame, one tick left and a 5 ms sleep let the next frame finish the effect and drop the
 // pickup (kind 2).
 enemy.effect.setTick(1);
 Thread.sleep(5);
 Device.frames(1);
 assertEquals(1, scene.markers.size());
 assertEquals(2, ((Profile) scene.markers.elementAt(0)).kind);
}

@Test
public void modeThreeShotsWearTheBossDown() throws Exception {
 LevelScene scene = play("11", null);
 assertEquals(3, scene.mode);
 assertEquals(5, scene.leftWall.width);
 Actor boss = scene.enemies[0];
 int x = boss.box.x;
 Device.frames(1);
 assertTrue(boss.box.x != x); // it moves sideways from the start
 int health = boss.health;
 // Up to 40 rounds of a shot and three frames, until the boss's health first drops.
 for ( int i = 0; i < 40 && boss.health == health; i++ ) {
  hold(21, 1);
  Device.frames(3);
 }
 assertTrue(boss.health < health);
}
@Test
public void oneShotOverTwoEnemiesHitsOneOfThem() throws Exception {
 LevelScene scene = play("8", null);
 hold(21, 1);
 Particle shot = (Particle) scene.player.shots.elementAt(0);
 // Widened to 40 px, the shot spans enemies at x and x + 24, each 16 px wide; only one of them
 // loses a point (4 becomes 3), and the shot is used up.
 shot.box.width = 40;
 for ( int i = 0; i < 2; i++ ) {
  scene.enemies[i].health = 2;
  scene.enemies[i].box.set(shot.box.x + 24 * i, shot.box.y - 20, 16, 16);
 }
 Device.frames(1);
 assertEquals(3, scene.enemies[0].health + scene.enemies[1].health);
 assertEquals(0, scene.player.shots.size());
}

@Test
public void damageBeyondThePowerComesOffHealthAndLeavesNoDebt() throws Exception {
 LevelScene scene = play("11", null);
 Actor boss = scene.enemies[0];
 // A timer of 1500 makes the boss fire in the next frame.
 boss.timer = 1500;
 Device.frames(1);
 Particle shot = (Particle) boss.shots.elementAt(0);
 shot.box.set(scene.player.box.x, scene.player.box.y - 8, shot.box.width, shot.box.height);
 scene.player.power = 1;
 Device.frames(1);
 // Power 1 absorbs one point of the hit and the rest comes off health: a hit of p leaves health at
 // 5 - (p - 1).
 assertEquals(5 + 1 - boss.power, scene.player.health);
 assertEquals(0, scene.player.power);
 scene = play("4", null); // and by contact
 Actor enemy = scene.enemies[0];
 enemy.entered = true;
 // Contact works the same way: a power of 2 against power 1 costs one health point.
 enemy.power = 2;
 enemy.box.set(scene.player.box.x, scene.player.box.y, 16, 16);
 scene.player.power = 1;
 int health = scene.player.health;
 Device.frames(1);
 assertEquals(health - 1, scene.player.health);
 assertEquals(0, scene.player.power);
}

@Test
public void theRightRowsNewEntryMirrorsTheLeftRows() throws Exception {
 LevelScene scene = play("0", null);
 int last = scene.rowLength - 1;
 // Pushing both first entries to screenHeight makes each row deal a new last entry; this repeats,
 // up to 20 times, while either last entry has index 1.
 for ( int i = 0; i < 20 && (scene.leftRow[last].index == 1 || scene.rightRow[last].index == 1 || i == 0); i++ ) {
  scene.leftRow[0].cell.y = scene.rightRow[0].cell.y = Config2.screenHeight;
  Device.frames(1); // both leave the screen and each row deals a new entry on top
 }
 Selection left = scene.leftRow[last];
 Selection right = scene.rightRow[last];
 // The right entry mirrors the left: a left entry at x 0 and 30 wide puts the right one at
 // screenWidth - 30.
 assertEquals(left.cell.x + left.cell.width, Config2.screenWidth - right.cell.x);
}
}
