package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Images, sprite sheets, animations and palettes by id. The game's packed resources are not here,
// so each id gives a placeholder: a plain box of a fixed size per id, no art.
public final class Assets {
/**
 * Sprites in every placeholder sheet; LevelScene indexes sheets up to 10.
 */
public static final int SHEET_SIZE = 12;

public static Image getImage(int id) {
 int size = sizeOf(id);
 int w = size >> 16;
 int h = size & 0xFFFF;
 Image image = Image.createImage(w, h);
 Graphics g = image.getGraphics();
 g.setColor(0xE0E0E0);
 g.fillRect(0, 0, w, h);
 g.setColor(0x808080);
 g.drawRect(0, 0, w - 1, h - 1);
 return image;
}

public static Sprite[] loadSprites(int id) {
 int size = sizeOf(id);
 Sprite[] sheet = new Sprite[SHEET_SIZE];
 for ( int i = 0; i < SHEET_SIZE; i++ ) {
  sheet[i] = new Sprite(size >> 16, size & 0xFFFF);
 }
 return sheet;
}

/**
 * The palette changes nothing in a placeholder sheet.
 */
public static Sprite[] loadSpritesWithPalette(int id, int[] palette) {
 return loadSprites(id);
}

/**
 * An empty palette.
 */
public static int[] loadPalette(int id) {
 return new int[0];
}

/**
 * A new animation; the caller gives it its frames with setFrames.
 */
public static Animation loadAnimation(int id) {
 return new Animation();
}

/**
 * Ends a batch of loads. Placeholders keep no packed data, so there is nothing to release.
 */
public static void flush() { }

/**
 * Width << 16 | height of the placeholder for an id; 16 x 16 for ids not listed.
 */
private static int sizeOf(int id) {
 switch (id) {
  case 4101: // tutorial backdrop, drawn centred on the screen
   return 240 << 16 | 320;
  case 0x6800: // tutorial pictures and level hint icons
  case 0x6801:
  case 0x6802:
  case 0x6803:
  case 0x6804:
   return 48 << 16 | 48;
  case 8194: // counter icons, centred in the 29 px of the score box
  case 8196:
  case 8198:
   return 15 << 16 | 15;
  case 8195: // score box: 38 px wide, one 19 px row
   return 38 << 16 | 19;
  case 8197: // energy icon left of the bars starting at x 50
   return 48 << 16 | 20;
  case 8199: // ammo frame around the 54 px track
   return 68 << 16 | 6;
  case 8200: // shot
   return 4 << 16 | 8;
  case 8201: // marker above the player
   return 16 << 16 | 8;
  case 8202: // gauge button
   return 8 << 16 | 12;
  case 8203: // particle
   return 8 << 16 | 8;
  case 0x2800: // floor tile of modes 0, 1 and 2: the lanes are a quarter of its width each
  case 0x3400:
  case 0x5400:
   return 160 << 16 | 64;
 }
 return 16 << 16 | 16;
}
}
