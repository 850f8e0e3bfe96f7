package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * The high-score table of each game mode: names and scores, best first, kept in a RecordStore.
 * Entries are added between beginEntry and endEntry; endEntry saves the table and sets
 * Settings.saveState to "YES".
 */
public final class HighScores {
/**
 * Rows of a table.
 */
public static final int size = 5;

public HighScores() {
 names = new String[size];
 scores = new String[size];
}

/**
 * Makes mode's table the current one, loading it when it is not loaded yet.
 */
public final void select(int mode) {
 if (mode != this.mode || !loaded) {
  this.mode = mode;
  load();
 }
}

/**
 * True when score would get a row in the current table.
 */
public final boolean qualifies(int score) {
 return count < size || score > Integer.parseInt(scores[size - 1]);
}

public final void beginEntry() {
 select(mode);
 changed = false;
 lastRow = -1;
}

/**
 * Inserts the entry at its rank; the lowest row drops out of a full table.
 */
public final void addEntry(String name, String score) {
 int value = Integer.parseInt(score);
 int row = 0;
 while (row < count && Integer.parseInt(scores[row]) >= value)
  row++;
 if (row >= size)
  return;
 if (count < size)
  count++;
 for (int i = count - 1; i > row; i--) {
  names[i] = names[i - 1];
  scores[i] = scores[i - 1];
 }
 names[row] = name;
 scores[row] = score;
 lastRow = row;
 changed = true;
}

public final void endEntry() {
 if (changed)
  save();
 changed = false;
 Settings.saveState = "YES";
}

private String storeName() {
 return "scores" + mode;
}

private void load() {
 count = 0;
 loaded = true;
 RecordStore rs = null;
 try {
  rs = RecordStore.openRecordStore(storeName(), true);
  if (rs.getNumRecords() > 0) {
   DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
   count = Math.min(in.readInt(), size);
   for (int i = 0; i < count; i++) {
    names[i] = in.readUTF();
    scores[i] = in.readUTF();
   }
  }
 } catch (Exception e) {
  // an unreadable table starts empty
  count = 0;
 }
 close(rs);
}

private void save() {
 RecordStore rs = null;
 try {
  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  DataOutputStream out = new DataOutputStream(bytes);
  out.writeInt(count);
  for (int i = 0; i < count; i++) {
   out.writeUTF(names[i]);
   out.writeUTF(scores[i]);
  }
  byte[] data = bytes.toByteArray();
  rs = RecordStore.openRecordStore(storeName(), true);
  if (rs.getNumRecords() > 0)
   rs.setRecord(1, data, 0, data.length);
  else
   rs.addRecord(data, 0, data.length);
 } catch (Exception e) {
  // the table stays in memory only
 }
 close(rs);
}

private static void close(RecordStore rs) {
 if (rs != null) {
  try {
   rs.closeRecordStore();
  } catch (Exception e) {
  }
 }
}

public String[] names;
public String[] scores;
public int count;
// game mode of the current table
public int mode;
// row of the entry added last, or -1
public int lastRow = -1;
public boolean loaded;
public boolean changed;
}
