/*
 * Checks name entry after a game and on a bare TextInput. finishWith forces state 4 with a chosen
 * total and confirms into state 6. Number keys arrive as 16 + digit, '#' as 3, LEFT as 2 and the
 * left soft key as 27. The bare tests call handleKey with characters and then handleInput as the
 * per-frame step. They set Shapes.keyState by hand, because whether a key is held is read from
 * that static bit set.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class NameEntryTest {
/**
 * Copies the whole off-screen image as ARGB ints, so two frames can be compared.
 */
private static int[] pixels() {
 int[] rgb = new int[Device.screen.getWidth() * Device.screen.getHeight()];
 Device.screen.getRGB(rgb, 0, Device.screen.getWidth(), 0, 0, Device.screen.getWidth(), Device.screen.getHeight());
 return rgb;
}

// The dialog after a game (state 4): confirm opens the name entry when the score reaches the table.
private static void finishWith(LevelScene scene, int score) {
 scene.totalScore = score;
 Config2.state = 4;
 Device.press(27);
 assertEquals(6, Config2.state);
}

/**
 * The loop below has no bound, so the timeout is what stops a load that never ends.
 */
@Test(timeout = 20000)
public void typesANameWithTheNumberKeysAndRecordsItWithTheScore() throws Exception {
 Device.start("3", null);
 Device.frames(2);
 Device.press(27);
 while ( Config2.state == 1 ) {
  Device.frames(1);
 }
 LevelScene scene = (LevelScene) Device.canvas.screen;
 finishWith(scene, 1234);
 int[] empty = pixels();
 // 18 is digit 2, so this press gives 'A'.
 Device.press(18);
 Device.press(18); // the same key again cycles: 'A' becomes 'B' ("Abc" capitalises one letter)
 assertEquals("B", Config2.board.entry.buffer);
 assertFalse(java.util.Arrays.equals(empty, pixels()));
 // Waiting a full window closes the letter, so the next key starts a new one: 21 (5) gives 'j',
 // '#' switches to "Abc", 24 (8) gives 'T' and 20 (4) gives 'g'.
 Device.frames(InputState.window);
 Device.press(21);
 Device.press(3); // '#': "abc" to "Abc"; the held '#' deletes nothing
 Device.press(24);
 Device.press(20);
 assertEquals("BjTg", Config2.board.entry.buffer);
 Device.press(2); // LEFT deletes
 Device.press(27);
 assertEquals(10, Config2.state);
 // Confirm moves to state 10 with the name stored, and the next confirm records it in row 0 of the
 // table (state 8).
 assertEquals("BjT", Settings.pendingName);
 Device.press(27);
 assertEquals(8, Config2.state);
 assertEquals("BjT", Config2.highScores.names[0]);
 assertEquals("1234", Config2.highScores.scores[0]);
 assertEquals(0, Config2.highScores.lastRow);
 // An empty name is not recorded.
 finishWith(scene, 500);
 // With nothing typed, both confirms still reach state 8, but count stays 1 and lastRow is -1.
 Device.press(27);
 Device.press(27);
 assertEquals(8, Config2.state);
 assertEquals(1, Config2.highScores.count);
 assertEquals(-1, Config2.highScores.lastRow);
}

// One key press and the frame after it.
private static void type(TextInput text, int key) {
 text.handleKey(key);
 text.handleInput();
}

@Test
public void aHeldNumberKeyKeepsItsLettersOpenAndAbcGoesBackToLowerCase() {
 Device.init();
 Shapes.keyState = 0;
 TextInput text = new TextInput(new Shapes());
 text.startEditing("");
 type(text, '7');
 // Bit 23 is code 16 + 7, the '7' key; held past the window, the open letter keeps cycling, so the
 // next '7' turns 'P' into 'Q'.
 Shapes.keyState = 1L << 23; // '7' held past the window
 for ( int i = 0; i < InputState.window + 5; i++ ) {
  text.handleInput();
 }
 type(text, '7');
 assertEquals("Q", text.buffer);
 Shapes.keyState = 0;
 for ( int i = 0; i < InputState.window; i++ ) {
  text.handleInput();
 }
 // After the key is released and a window passes, '7' starts a new letter, lower case after the
 // first capital.
 type(text, '7');
 assertEquals("Qp", text.buffer);
 type(text, '#');
 type(text, '#'); // "ABC" stays upper case
 type(text, '2');
 type(text, '3');
 assertEquals("QpAD", text.buffer);
}

@Test
public void aFullNameTakesNoMoreLettersButConfirmStillCommitsIt() {
 Device.init();
 Shapes.keyState = 0;
 TextInput text = new TextInput(new Shapes());
 text.startEditing("");
 // Nine presses alternate '2' and '3' ('2' + 0 or 1); only eight letters fit, and editing stops
 // once the name is full.
 for ( int i = 0; i <= Tuning.maxLength; i++ ) {
  type(text, '2' + i % 2);
 }
 assertEquals("Adadadad", text.buffer);
 assertFalse(text.editing);
 // Bit 27 is set so the confirm key reads as held while its press is handled.
 Shapes.keyState = 1L << 27;
 type(text, 27);
 Shapes.keyState = 0;
 assertFalse(text.editing);
 assertEquals("Adadadad", text.committed);
}

/**
 * The second keyPressed clears the pending release, so the key is still down after the frame; only
 * a release followed by a frame clears it.
 */
@Test
public void aKeyPressedAgainBeforeTheFrameStaysDown() throws Exception {
 Device.start(null, null);
 Device.canvas.keyPressed(Device.keyCode(18));
 Device.canvas.keyReleased(Device.keyCode(18));
 Device.canvas.keyPressed(Device.keyCode(18));
 Device.frames(1);
 assertTrue(Resources.instance.font.isDown((byte) 18));
 Device.canvas.keyReleased(Device.keyCode(18));
 Device.frames(1);
 assertFalse(Resources.instance.font.isDown((byte) 18));
}
}
