/*
 * Shows a tutorial for the current Config2.level as a series of captions, each paired with an
 * image. onFocus(false) calls loadStage, which loads the images that level needs, builds its items
 * and lays them out. nextItem, driven by onKey, reveals the items in pairs and, after the last
 * one, resets Config2 fields and navigates to screen 2. paint draws only the visible items, and
 * onVisibility(false) drops every image and item so that the next loadStage rebuilds them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Tutorial screen: a series of captioned images shown step by step
public final class GameScreen extends Screen {
/**
 * Only the inherited context and the layout metrics are set up here; no items exist until
 * loadStage runs.
 */
public GameScreen() {
context.frameTime = 70;
context.keepScreenOn = true;
theme = Resources.instance;

initLayout();
}
 
/**
 * Subtraction binds tighter than the shift, so offsetX is (screenWidth - innerWidth) / 2, which is
 * two margins: with screenWidth 240 and margin 10, innerWidth is 200 and offsetX is 20.
 */
private void initLayout() {
 margin = Layout.margin;
 innerWidth = Config2.screenWidth - (margin << 2); // total margins
 offsetX = Config2.screenWidth - innerWidth >> 1; // x offset of item
}

/**
 * Every item gets the shared x and width, but only even indices compute y. An even item centres a
 * block made of itself and the next item (or itself alone when it is last) and then places the
 * next item below it, so an odd item's y and height are set by its even partner.
 */
private void layoutItem(MenuItem item, int i) {
 int blockHeight = 0, spacer = 0, imageHeight = 0, nextImageHeight = 0;

 item.cell.width = innerWidth;
 item.cell.x = offsetX;

 if ( i % 2 == 0) { // even items
  if ( items.length - 1 > i ) { // laid out together with the following item
   spacer = theme.font.getLineHeight() >> 1;
   imageHeight = getImage(item.imageIndex).getHeight();
   nextImageHeight = getImage(items[i+1].imageIndex).getHeight();
   
   measureItem(item);
   measureItem(items[i+1]); 
   
   blockHeight = item.cell.height + items[i+1].cell.height + imageHeight + nextImageHeight + spacer;
  }
  else if ( items.length - 1 == i ) { // last item
   imageHeight = getImage(item.imageIndex).getHeight();

   measureItem(item);
   blockHeight = item.cell.height + imageHeight;
  }
  // One line height is removed before centring: with screenHeight 320, line height 20 and
  // blockHeight 200, y = (320 - 20 - 200) >> 1 = 50.
  item.cell.y = (Config2.screenHeight - theme.font.getLineHeight() - blockHeight) >> 1;
 }
 if ( i % 2 == 0 && items.length - 1 > i ) {
  // Continuing the example, an image of 40, text of 60 and spacer of 10 put the next item at 50 +
  // 40 + 60 + 10 = 160.
  items[i+1].cell.y = item.cell.y + imageHeight + item.cell.height + spacer; 
 }
}

/**
 * Maps imageIndex 0 to 4 onto the five image fields; any other index returns null, and so does a
 * slot the current level did not load.
 */
private Image getImage(int idx) {
 Image img = null;

 switch (idx) {
  case 0:
   img = tileImage;
   break;
  case 1:
   img = frameImage;
   break;
  case 2:
   img = arrowImage;
   break;
  case 3:
   img = iconImage;
   break;
  case 4:
   img = bonusImage;
   break;
 }
 return img;
}

/**
 * Wraps the caption, looked up in Resources.strings by label id, to innerWidth and stores the
 * wrapped height in the cell.
 */
private void measureItem(MenuItem item) {
 String text = Resources.strings.get(item.label);
 theme.font.setColor(Resources.textColor);
 item.text.setText(theme.font, text, innerWidth);
 item.cell.height = item.text.getHeight();
}

public final void onFocus(boolean foreground) {
 if ( !foreground ) {
  loadStage();
 }
} 

/**
 * Each call resets index and replaces items, while the background is loaded only when the field is
 * null. Each level fetches the images it is missing and creates items whose label ids count up
 * from 100. The second setup argument is the image slot that getImage reads. A level outside 0 to
 * 11 leaves items and itemCount unchanged.
 */
private void loadStage() {
if ( background == null )
 background = Assets.getImage(4101);
 index = 0;
 theme.font.setColor(Resources.textColor);

switch (Config2.level) {
 case 0:
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
  if ( arrowImage == null ) {
   iconImage = Assets.getImage(26624);
  }
   itemCount = 2;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(100, (byte) 3, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(101, (byte) 0, false, false);
   break;
 case 1:
  if ( iconImage == null ) {
   iconImage = Assets.getImage(26624);
  }
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
   itemCount = 3;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(102, (byte) 3, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(103, (byte) 0, false, false);
   items[2] = new MenuItem(); 
   items[2].setup(104, (byte) 3, true, false);
   break;
 case 2:
  if ( iconImage == null ) {
   iconImage = Assets.getImage(26624);
  }
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
  if ( bonusImage == null ) {
   bonusImage = Assets.getImage(26628);
  }
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }

   itemCount = 7;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(105, (byte) 3, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(106, (byte) 0, false, false);
   items[2] = new MenuItem(); 
   items[2].setup(107, (byte) 3, true, false);
   items[3] = new MenuItem(); 
   items[3].setup(108, (byte) 4, false, false);
   items[4] = new MenuItem(); 
   items[4].setup(109, (byte) 1, true, false);
   items[5] = new MenuItem(); 
   items[5].setup(110, (byte) 0, false, false);
   items[6] = new MenuItem(); 
   items[6].setup(111, (byte) 4, true, false);
   break;
 case 3:
  if ( bonusImage == null ) {
   bonusImage = Assets.getImage(26628);
  }

   itemCount = 1;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(112, (byte) 4, true, true);
   break;
 case 4:
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
   itemCount = 2;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(113, (byte) 1, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(114, (byte) 0, false, false);
   break;
 case 5:
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }
   itemCount = 3;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(115, (byte) 1, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(116, (byte) 0, false, false);
   items[2] = new MenuItem(); 
   items[2].setup(117, (byte) 1, true, false);
   break;
 case 6:
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }
   itemCount = 2;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(118, (byte) 0, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(119, (byte) 1, false, false);
   break;
 case 7:
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }
   itemCount = 2;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(120, (byte) 1, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(121, (byte) 0, false, false);
   break;
 case 8:
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
   itemCount = 2;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(122, (byte) 1, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(123, (byte) 0, false, false);
   break;
 case 9:
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }
   itemCount = 2;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(124, (byte) 0, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(125, (byte) 1, false, false);
   break;
 case 10:
  if ( frameImage == null ) {
   frameImage = Assets.getImage(26627);
  }
  if ( tileImage == null ) {
   tileImage = Assets.getImage(26626);
  }
   itemCount = 3;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(126, (byte) 1, true, true);
   items[1] = new MenuItem(); 
   items[1].setup(127, (byte) 0, false, false);
   items[2] = new MenuItem(); 
   items[2].setup(128, (byte) 0, true, false);
   break;
 case 11:
  if ( iconImage == null ) {
   iconImage = Assets.getImage(26624);
  }

   itemCount = 1;
   items = new MenuItem[itemCount];
   items[0] = new MenuItem(); 
   items[0].setup(129, (byte) 3, true, true);
   break;
}
  // Layout runs after every image is fetched, because layoutItem reads image heights through
  // getImage.
  Assets.flush(); 
  for ( byte i = 0; i < itemCount; i++ ) {
   layoutItem(items[i],i);
  }
}

/**
 * An odd step is added next to the previous item, and an even step hides all earlier items before
 * showing itself. With 3 items, index 1 adds item 1 beside item 0, index 2 shows item 2 alone, and
 * index 3 ends the tutorial.
 */
private void nextItem() {
 index++;
 if ( index < itemCount ) {
  if ( index % 2 == 1 ) { // odd items appear alongside the previous one
   items[index].visible = true;
  }
  else {
   for ( byte i = 0; i < index; i++ ) {
    items[i].visible = false;
   }
   items[index].visible = true;
  }
 } 
 else { // end of tutorial
  Config2.gameMode = 0;
  Config2.state = 1;
  Config2.loadStep = 0;
  Config2.loadType = 1;
  notifyNavigator(2,true);
 }
}

public final void onKey(int keyCode) {
 switch ( keyCode ) {
  case 8:
  case 21: 
  case 27: 
   nextItem();
   break;
  case 29:
   // Skipping works only while at least one more item remains; on the last item this key does
   // nothing.
   if ( index < itemCount - 1 ) { // skip tutorial
    Config2.gameMode = 0;
    Config2.state = 1;
    Config2.loadStep = 0;
    Config2.loadType = 1;
    notifyNavigator(2,true);
   }
   break;
 }
}

public final void onKeyReleased(int keyCode) { }

/**
 * Hiding drops every image reference and clears and discards every item, so a later loadStage must
 * rebuild them.
 */
public final void onVisibility(boolean visible) {
 if ( !visible ) {
  if ( background != null ) {
   background = null;
  }
  if ( iconImage != null ) {
   iconImage = null;
  }
  if ( arrowImage != null ) {
   arrowImage = null;
  }
  if ( tileImage != null ) { 
   tileImage = null;
  }
  if ( frameImage != null ) { 
   frameImage = null;
  }
  if ( bonusImage != null ) { 
   bonusImage = null;
  }
  
  for ( byte i = 0; i < itemCount; i++ ) {
   if ( items[i] != null ) {
    items[i].clear();
    items[i] = null; 
   }
  }
  items = null;
 }
}

/**
 * Three passes with 10-pixel corner arcs: a black copy shifted 2 pixels down as a shadow, the fill
 * in rgb, then a black outline.
 */
private static void drawFrame(Graphics g, int x, int y, int w, int h, int rgb) {
 g.setColor(0xFF000000);
 Shapes.fillRoundRect(g, x, y + 2, w, h, 10, 10);

 g.setColor(rgb);
 Shapes.fillRoundRect(g, x, y, w, h, 10, 10);

 g.setColor(0xFF000000);
 Shapes.drawRoundRect(g, x, y, w, h, 10, 10);
}


public final void paint(Graphics g) {
 g.setColor(255, 255, 255);
 g.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
 Shapes.drawImage(g, background, Config2.screenWidth >> 1, Config2.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
 theme.font.setColor(Resources.textColor); 
 for ( int i = 0; i < itemCount; i++ ) {
  if ( items[i].visible ) {
   int imageHeight = getImage(items[i].imageIndex).getHeight();
   // The frame starts shadowOffset above the image's bottom and is that much taller, so its bottom
   // still meets the text's bottom; it also reaches half a margin past the text on each side.
   drawFrame(g, items[i].cell.x - (margin>>1), items[i].cell.y + imageHeight - Config2.shadowOffset, items[i].cell.width + margin, items[i].cell.height + Config2.shadowOffset, -1723291);
   items[i].text.draw(g, items[i].cell.x, items[i].cell.y + imageHeight, Graphics.TOP | Graphics.HCENTER);
   int y = items[i].cell.y;
   // The image sits at the left edge of the cell, or flush with its right edge when alignLeft is
   // false.
   if ( items[i].alignLeft ) {
    Shapes.drawImage(g, getImage(items[i].imageIndex), items[i].cell.x, y, Graphics.TOP | Graphics.LEFT);
   }
   else {
    Shapes.drawImage(g, getImage(items[i].imageIndex), items[i].cell.x + items[i].cell.width, y, Graphics.TOP | Graphics.RIGHT);
   }
  }
 }
 // Argument 4 is passed while more items remain and -1 on the last item, the same boundary that
 // onKey uses to allow a skip.
 if ( index < itemCount - 1 ) { 
  theme.softKeys.draw(42, 4, g, false);
 } 
 else {
  theme.softKeys.draw(42, -1, g, false);
 }
}

public Resources theme;
/**
 * Number of items in use; every loop bounds on this instead of items.length.
 */
public byte itemCount;
public int index;

public Image background;
/**
 * Image slots filled on demand by loadStage and read through getImage by index 0 to 4.
 */
public Image tileImage;
public Image frameImage;
public Image arrowImage;
public Image iconImage;
public Image bonusImage;

public MenuItem[] items;
public int margin;
public int innerWidth;
/**
 * Shared left edge of every cell, set by initLayout.
 */
public int offsetX;

}
