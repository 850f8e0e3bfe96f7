package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class MenuTest {
/**
 * Starts the level past its tutorial, its loading and its hint: the level is in play (state 3).
 */
private static LevelScene play(String level) throws Exception {
 Device.start(level, null);
 Device.frames(1);
 while ( !(Device.canvas.screen instanceof LevelScene) ) {
  Device.press(27);
 }
 for ( int i = 0; i < 60 && Config2.state == 1; i++ ) {
  Device.frames(1);
 }
 Device.press(27);
 assertEquals(3, Config2.state);
 return (LevelScene) Device.canvas.screen;
}

private static int cursor(LevelScene scene) {
 return LevelScene.menu.cursors[scene.menuState].index;
}

@Test
public void opensOverTheLevelTogglesSoundShowsHelpResumesAndQuits() throws Exception {
 LevelScene scene = play("3");
 Device.press(27);
 assertEquals(2, Config2.state);
 assertEquals(0, scene.menuState);
 Device.press(6);
 Device.press(6);
 assertEquals(2, cursor(scene));
 assertEquals(10, LevelScene.menu.items[2].action);
 Device.press(27); // sound off: the entry flips to "on" and the cursor stays on it
 assertFalse(Resources.soundEnabled);
 assertEquals(11, LevelScene.menu.items[2].action);
 assertEquals(2, cursor(scene));
 Device.press(21); // sound on again
 assertTrue(Resources.soundEnabled);
 assertEquals(10, LevelScene.menu.items[2].action);
 Device.press(6);
 Device.press(27); // entry 16: the help page
 assertEquals(2, scene.menuState);
 String[] help = Resources.instance.controls.lines;
 assertEquals("#27", help[0]);
 assertEquals("#28", help[help.length - 1]);
 Device.press(29); // back keeps the cursor of page 0
 assertEquals(0, scene.menuState);
 assertEquals(3, cursor(scene));
 for ( int i = 0; i < 3; i++ ) {
  Device.press(1);
 }
 Device.press(27); // entry 23: back to play
 assertEquals(3, Config2.state);
 Device.press(27);
 assertEquals(0, cursor(scene)); // opening resets the cursor
 Device.press(1); // wraps round to entry 25
 Device.press(27);
 assertEquals(3, scene.menuState);
 Device.press(21); // the text pages confirm with 27 only
 assertFalse(Device.destroyed);
 Device.press(27); // leaves for screen 1, which this part does not hold
 assertTrue(Device.destroyed);
 assertEquals(0, Config2.level);
}

@Test
public void restartPageReloadsTheLevelOnlyOnConfirmAndBackKeepsTheCursor() throws Exception {
 LevelScene scene = play("5");
 Device.press(27);
 Device.press(6);
 Device.press(27); // entry 24
 assertEquals(1, scene.menuState);
 Device.press(29);
 assertEquals(0, scene.menuState);
 assertEquals(1, cursor(scene));
 Device.press(27);
 Device.press(21);
 assertEquals(2, Config2.state);
 Device.press(27);
 assertEquals(1, Config2.state);
 assertEquals(2, Config2.loadType);
 for ( int i = 0; i < 60 && Config2.state == 1; i++ ) {
  Device.frames(1);
 }
 assertEquals(9, Config2.state);
 assertEquals(5, Config2.level);
}
}
