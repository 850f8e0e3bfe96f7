/*
 * Edits a string buffer using keys translated by an InputState. committed takes the buffer's value
 * whenever editing ends through the cancel or empty-delete path. Which key counts as cancel
 * depends on Config2.alternateKeys: 8 or 27 normally, 29 otherwise.
 */
package unnamed;

// Text entry driven by key input
public class TextInput {
public TextInput(Shapes painter) {
 this.painter = painter;
 input = new InputState();
}

public final void startEditing(String text) {
 editing = true;
 committed = text;
 buffer = text;
 input.setActive(true);
}

public final void stopEditing(boolean insert) {
 editing = false;
 input.setActive(insert);
 confirmed = true;
}

/**
 * While editing, the key is translated, and once the buffer reaches Tuning.maxLength editing stops
 * if input reports no remaining count or a pending flag. When not editing, key 3 or forceCommit
 * restarts editing on the current buffer.
 */
public final int handleKey(int keyCode) {
 if ( editing ) {
  keyCode = input.translate(keyCode);

  if (buffer.length() >= Tuning.maxLength) {
   if ( input.remaining <= 0 ) {
    stopEditing(false);
   }
   else if ( input.pending ) {
    input.pending = false;
    stopEditing(false);
   }
  }
 }
 else if ( painter.isDown((byte) 3) || forceCommit ) {
  startEditing(buffer);
 }

 if ( ((painter.isDown((byte) 8) || painter.isDown((byte) 27)) && !Config2.alternateKeys || painter.isDown((byte) 29) && Config2.alternateKeys) || cancelled ) {
  startEditing(buffer);
 }
 
 return keyCode;
}

/**
 * Returns true only while editing. Each call either ends editing on cancel, deletes a character,
 * or appends one.
 */
public final boolean handleInput() {
 boolean handled = false;

 if (editing) {
  input.update(painter.keyState);

  char typed = input.lastChar;
  if ( ((painter.isDown((byte) 8) || painter.isDown((byte) 27)) && !Config2.alternateKeys || painter.isDown((byte) 29) && Config2.alternateKeys) || cancelled ) {
   cancelled = false;
   committed = buffer;
   editing = false;
   input.setActive(false);
  }
  else if ( typed == '\b' || typed == '\u007F' || painter.isDown((byte) 3) || forceCommit ) {
   // delete the last character, or finish editing when the buffer is empty
   forceCommit = false;
   if (buffer.length() > 0) {
    buffer = buffer.substring(0, buffer.length() - 1);
   } else {
    committed = buffer;
    editing = false;
    input.setActive(false);
   }
  }
  else {
   // Only characters above space are appended; in replacing mode the new character overwrites the
   // buffer's last one.
   if ( typed != ' ' && typed > ' ' ) {
    if (input.replacing && buffer.length() > 0)
     buffer = buffer.substring(0, buffer.length() - 1);
    buffer += typed;
   }
  }

  handled = true;
 }

 return handled;
}

public boolean editing;
public boolean confirmed;
public Shapes painter;
public String committed;
public String buffer;
public InputState input;
public boolean forceCommit = false;
public boolean cancelled = false;
}
