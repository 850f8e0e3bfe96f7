package unnamed;

/**
 * Multi-tap keypad input for TextInput. translate takes a key press ('0'..'9', '#', or a canvas key
 * code), update turns it into lastChar once a frame. Pressing the same number key again while its
 * window is open cycles through the key's letters and sets replacing, so the last character is
 * replaced instead of added. '#' switches the case mode, LEFT (2) gives the delete char '\b'.
 */
public final class InputState {
public static final String[] modeLabels = {
 "abc",
 "Abc",
 "ABC"
};

// letters of keys '0'..'9'
public static final String[] letters = {
 "0", ".-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
};

/**
 * Frames a number key stays open for cycling after it was pressed and released.
 */
public static final int window = 15;

public final void setActive(boolean active) {
 this.active = active;
 key = -1;
 tap = 0;
 remaining = 0;
 pending = false;
 replacing = false;
 next = 0;
 lastChar = 0;
}

/**
 * Takes a key press and returns the character it gives, or the key unchanged when it gives none.
 * After a number key, pending tells whether it starts a new character, and remaining how many
 * frames its window stays open.
 */
public final int translate(int keyCode) {
 if (!active)
  return keyCode;

 if (keyCode >= '0' && keyCode <= '9') {
  String s = letters[keyCode - '0'];
  if (keyCode == key && remaining > 0) {
   // same key again: the next letter replaces the last one
   tap = (tap + 1) % s.length();
   replacing = true;
   pending = false;
  }
  else {
   close();
   key = keyCode;
   tap = 0;
   replacing = false;
   pending = true;
  }
  remaining = window;
  char c = s.charAt(tap);
  if (mode != 0)
   c = Character.toUpperCase(c);
  // "Abc" capitalises one character, then drops to "abc" once its window closes.
  upper = mode == 1;
  next = c;
  return c;
 }

 // any other key closes the open window
 int previousMode = mode;
 close();
 if (keyCode == '#') {
  mode = (previousMode + 1) % modeLabels.length;
 }
 else if (keyCode == 2) {
  replacing = false;
  next = '\b';
  return '\b';
 }
 return keyCode;
}

/**
 * Once a frame: lastChar is the character of the last press, or 0 when there was none. The window
 * of a number key counts down only while the key (canvas code 16 + digit) is not held.
 */
public final void update(long keyState) {
 lastChar = next;
 next = 0;
 if (!active)
  return;
 if (remaining > 0 && (keyState & (1L << (key - '0' + 16))) == 0) {
  remaining--;
  if (remaining == 0)
   close();
 }
}

private void close() {
 if (upper && key >= 0)
  mode = 0;
 upper = false;
 key = -1;
 tap = 0;
 remaining = 0;
 pending = false;
}

public boolean active;
// case mode: an index in modeLabels
public int mode = 1;
public int remaining;
public boolean pending;
public boolean replacing;
public char lastChar;
// character waiting for the next update
private char next;
// number key whose window is open, or -1
private int key = -1;
private int tap;
private boolean upper;
}
