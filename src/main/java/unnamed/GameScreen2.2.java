/*
 * Builds and refills a vertically scrolling playfield. initLayout stacks edge tiles upward from
 * the bottom of the screen and deals one or two columns of cards, drawing card indices at random
 * from the scoreBar and healthBar pools. dealLeftColumn and dealRightColumn move a column's values
 * down one slot and deal a fresh card into the top slot, so they depend on the columns and pools
 * that initLayout creates. resetGame zeroes the counters, creates the helper bounds, calls
 * buildSpriteRows and initLayout, sets up the player and a four-card deck, and calls spawnEnemies
 * last. releaseState and releaseDecks drop all of this again, and mode selects which layout every
 * method builds.
 */
package unnamed;
import java.util.Vector;

public final class GameScreen2 extends Screen {
  public GameController controller;
  public GameCanvas canvas;
  public int phase;
  public static SharedData shared;
  public SpriteFrame[] iconFrames;
  public int cursor;
  public int defaultColumnWidth;
  public int dealCount;
  public SpriteFrame[] stones;
  public int cellsW;
  /**
   * Edge tiles stacked upward from the bottom of the screen. a0 sits at x 0 and a1 is
   * right-aligned to displayWidth, and each row's top is the row below it minus that tile's own
   * height.
   */
  public Pair[] pairs;
  public int pairCount;
  public int[] frameSetWidths;
  public int[] frameSetHeights;
  public int posY;
  public SpriteFrame[] frameSprites;
  public Holder clipImage;
  public CropActor player;
  public int groundY;
  public int delay;
  public boolean gameOver;
  public boolean finished;
  public boolean paused;
  public CardManager deck;
  public Holder coinLayer;
  /**
   * Selects the layout. Modes 0, 1 and 2 build two card columns and random edge tiles, and mode 3
   * builds one column of stones beside uniform stone tiles. Any other value leaves both columns
   * unbuilt.
   */
  public byte mode;
  public boolean animating;
  /**
   * initLayout and the deal methods subtract the arrow's top from this value to mirror it into
   * ammoPool. resetGame sets it to 0.
   */
  public int boardHeight;
  public CropActor[] objects;
  public int spawnInterval;
  public int columnWidth;
  public int hits;
  public BoundPast arrow;
  public BoundCard ammoPool;
  public SpriteFrame[] cardSprites;
  public int cardTotal;
  /**
   * Vertical pitch between column rows. initLayout sets it to the full display height in modes 0
   * to 2 and to a quarter of the display height in mode 3.
   */
  public int slotHeight;
  /**
   * Number of rows in each column. It is 2 in modes 0 to 2 and at least 5 in mode 3, which keeps
   * index slotCount - 2 valid for the deal methods.
   */
  public int slotCount;
  public BoundPast[] leftColumn;
  public BoundPast[] rightColumn;
  /**
   * Pool of card indices for the left column, and healthBar below is the pool for the right.
   * initLayout fills each with indices 0 to cardTotal - 1, and every deal shrinks it by one entry.
   */
  public CardManager scoreBar;
  public CardManager healthBar;
  /**
   * When true, cards are placed in half-slot steps with the two columns staggered. When false,
   * each card is centred in a full slot.
   */
  public boolean hasFocus;
  public BoundCard bigPile;
  public BoundCard smallPile;
  public int barUnit;
  public int slotUnit;
  /**
   * resetGame copies this value into player.diff, and a value of 2 makes resetGame position the
   * player's clip.
   */
  public byte degree;
  public int score;
  public int level;
  public int bonusCount;
  public int messageTimer;
  public int comboCount;
  public Vector groups;
  public int tally;
  public int tallyL;
  public int keyCount;
  public int cycle;
  public int counter;
  public int ammo;
  public int hitCount;
  public int enemyKills;
  public int flipCount;
  public int iconY;
  public boolean bonusActive;
  public int comboTimer;
  public boolean bonusActive2;
  public int scoreBoard;
  public int shotCount;
  /**
   * Starts at 1, and resetGame sets it to 2.
   */
  public int playerPower = 1;

  // Shifts the left column down from start and deals a new card at its top.
  private void dealLeftColumn(int start) {
    int i, pick;

    // Every case first copies each slot above start one place down, so the top slot is free for a
    // new card. When start is slotCount - 1 no value moves, and only the top slot is redealt.
    switch (mode) {
      case 0:

        // Values move down one place, not objects. Every BoundPast stays in its array slot, so a
        // reference to leftColumn[k] follows the slot, not the card. Slots from start upward take
        // the next slot's values, and the last slot is left to be redealt.
        for (i = start; i < slotCount - 1; i++) {
          leftColumn[i].activated = leftColumn[i + 1].activated;
          leftColumn[i].isSecond = leftColumn[i + 1].isSecond;
          leftColumn[i].cardIndex = leftColumn[i + 1].cardIndex;
          leftColumn[i].bound.isSecond = leftColumn[i + 1].bound.isSecond;
          leftColumn[i].bound.area0 = leftColumn[i + 1].bound.area0;
          leftColumn[i].bound.width = leftColumn[i + 1].bound.width;
          leftColumn[i].bound.height = leftColumn[i + 1].bound.height;
        }

        // remove and shrink take the same index pick, so keep them paired. Nothing in this method
        // refills scoreBar, so it must still hold a card here.
        pick = rand(0, scoreBar.tally - 1);
        leftColumn[slotCount - 1].cardIndex = scoreBar.remove(pick);
        scoreBar.shrink(pick);

        // The shift loop never writes the top slot, so every field of the new card is set here or
        // below. isSecond keeps its previous value unless the arrow check below sets it.
        leftColumn[slotCount - 1].activated = true;
        leftColumn[slotCount - 1].bound.width = cardSprites[leftColumn[slotCount - 1].cardIndex].width;
        leftColumn[slotCount - 1].bound.height = cardSprites[leftColumn[slotCount - 1].cardIndex].height;

        // Card 1 is placed 14 from the left edge. Any other card is right-aligned with bigPile's
        // right edge: bigPile at x 20 with width 30 and a card 40 wide gives x 10.
        if (leftColumn[slotCount - 1].cardIndex == 1) leftColumn[slotCount - 1].bound.isSecond = 14;
        else
          leftColumn[slotCount - 1].bound.isSecond = bigPile.isSecond + bigPile.width - cardSprites[leftColumn[slotCount - 1].cardIndex].width;

        // Shift binds looser than minus, so "(slotHeight >> 1) - height >> 1" is half the gap
        // left in a half slot. With slotHeight 320 and both heights 40, the new top is the
        // previous top minus 60, minus 320, plus 60. That puts it exactly one full slot higher.
        if (hasFocus)
          leftColumn[slotCount - 1].bound.area0 = leftColumn[slotCount - 2].bound.area0 - ((slotHeight >> 1) - leftColumn[slotCount - 2].bound.height >> 1) - (slotHeight >> 1) - (slotHeight >> 1)
              + ((slotHeight >> 1) - leftColumn[slotCount - 1].bound.height >> 1);
        else
          leftColumn[slotCount - 1].bound.area0 = leftColumn[slotCount - 2].bound.area0 - (slotHeight - leftColumn[slotCount - 2].bound.height >> 1) - slotHeight
              + (slotHeight - leftColumn[slotCount - 1].bound.height >> 1);

        // The check runs only while the arrow is active and shows card 0. isSecond becomes false
        // when the new card's bound overlaps the arrow's bound and true when it does not.
        if (arrow.activated && arrow.cardIndex == 0) {
          if (clsArea(leftColumn[slotCount - 1].bound, arrow.bound)) {
            leftColumn[slotCount - 1].isSecond = false;
            return;
          }
          leftColumn[slotCount - 1].isSecond = true;
          return;
        }

        break;

      case 1:
      case 2:

        for (i = start; i < slotCount - 1; i++) {
          leftColumn[i].activated = leftColumn[i + 1].activated;
          leftColumn[i].isSecond = leftColumn[i + 1].isSecond;
          leftColumn[i].cardIndex = leftColumn[i + 1].cardIndex;
          leftColumn[i].bound.isSecond = leftColumn[i + 1].bound.isSecond;
          leftColumn[i].bound.area0 = leftColumn[i + 1].bound.area0;
          leftColumn[i].bound.width = leftColumn[i + 1].bound.width;
          leftColumn[i].bound.height = leftColumn[i + 1].bound.height;
        }

        pick = rand(0, scoreBar.tally - 1);
        leftColumn[slotCount - 1].cardIndex = scoreBar.remove(pick);
        scoreBar.shrink(pick);

        leftColumn[slotCount - 1].activated = true;
        leftColumn[slotCount - 1].bound.width = cardSprites[leftColumn[slotCount - 1].cardIndex].width;
        leftColumn[slotCount - 1].bound.height = cardSprites[leftColumn[slotCount - 1].cardIndex].height;

        // A card other than 0 and 3 is right-aligned to frameSetWidths[0]. Cards 0 and 3 are
        // pulled a further rand(5, 10) to the left.
        if (leftColumn[slotCount - 1].cardIndex != 0 && leftColumn[slotCount - 1].cardIndex != 3)
          leftColumn[slotCount - 1].bound.isSecond = frameSetWidths[0] - leftColumn[slotCount - 1].bound.width;
        else
          leftColumn[slotCount - 1].bound.isSecond = frameSetWidths[0] - leftColumn[slotCount - 1].bound.width - rand(5, 10);

        if (hasFocus)
          leftColumn[slotCount - 1].bound.area0 = leftColumn[slotCount - 2].bound.area0 - ((slotHeight >> 1) - leftColumn[slotCount - 2].bound.height >> 1) - (slotHeight >> 1) - (slotHeight >> 1)
              + ((slotHeight >> 1) - leftColumn[slotCount - 1].bound.height >> 1);
        else
          leftColumn[slotCount - 1].bound.area0 = leftColumn[slotCount - 2].bound.area0 - (slotHeight - leftColumn[slotCount - 2].bound.height >> 1) - slotHeight
              + (slotHeight - leftColumn[slotCount - 1].bound.height >> 1);

        // In these modes the left column is tested against a vertically mirrored copy of the
        // arrow. ammoPool serves as scratch space that each call overwrites, with its top set to
        // boardHeight minus the arrow's top. With boardHeight 0, an arrow top of -50 becomes 50.
        if (arrow.activated && arrow.cardIndex == 1) {
          ammoPool.isSecond = arrow.bound.isSecond;
          ammoPool.area0 = boardHeight - arrow.bound.area0;
          ammoPool.width = arrow.bound.width;
          ammoPool.height = arrow.bound.height;

          if (clsArea(leftColumn[slotCount - 1].bound, ammoPool)) {
            leftColumn[slotCount - 1].isSecond = false;
            return;
          }
          leftColumn[slotCount - 1].isSecond = true;
          return;
        }
        break;

      case 3:
        for (i = start; i < slotCount - 1; i++) {
          leftColumn[i].activated = leftColumn[i + 1].activated;
          leftColumn[i].isSecond = leftColumn[i + 1].isSecond;
          leftColumn[i].cardIndex = leftColumn[i + 1].cardIndex;
          leftColumn[i].bound.isSecond = leftColumn[i + 1].bound.isSecond;
          leftColumn[i].bound.area0 = leftColumn[i + 1].bound.area0;
          leftColumn[i].bound.width = leftColumn[i + 1].bound.width;
          leftColumn[i].bound.height = leftColumn[i + 1].bound.height;
        }

        leftColumn[slotCount - 1].cardIndex = (byte) rand(0, 1);
        leftColumn[slotCount - 1].activated = true;
        // cardIndex is 0 or 1 here, so only stones 2 and 3 are used. Mode 3 never touches scoreBar
        // or rightColumn.
        leftColumn[slotCount - 1].bound.width = stones[leftColumn[slotCount - 1].cardIndex + 2].width;
        leftColumn[slotCount - 1].bound.height = stones[leftColumn[slotCount - 1].cardIndex + 2].height;

        // Alternate between the left and the right half of the screen
        flipCount++;
        // flipCount is zeroed in resetGame and incremented before this test, so the first deal
        // after a reset goes to the right half. The right range starts 10 past the middle and ends
        // where the stone still fits.
        if (flipCount % 2 == 0) leftColumn[slotCount - 1].bound.isSecond = rand(10, GameCanvas.displayWidth >> 1);
        else
          leftColumn[slotCount - 1].bound.isSecond = rand((GameCanvas.displayWidth >> 1) + 10, GameCanvas.displayWidth - leftColumn[slotCount - 1].bound.width);

        // Mode 3 always uses the half-slot step and ignores hasFocus. With slotHeight 80 and both
        // stones 20 high, the step is -10 - 40 - 40 + 10, so the new top is exactly 80 higher.
        leftColumn[slotCount - 1].bound.area0 = leftColumn[slotCount - 2].bound.area0 - ((slotHeight >> 1) - leftColumn[slotCount - 2].bound.height >> 1) - (slotHeight >> 1) - (slotHeight >> 1)
            + ((slotHeight >> 1) - leftColumn[slotCount - 1].bound.height >> 1);
        break;

      default:
        break;
    } // switch
  }

  // Shifts the right column down from start and deals a new card at its top.
  private void dealRightColumn(int start) {
    int i, pick;

    // Mode 3 has no right column, since initLayout never creates rightColumn there, so it falls to
    // default.
    switch (mode) {
      case 0:
        for (i = start; i < slotCount - 1; i++) {
          rightColumn[i].activated = rightColumn[i + 1].activated;
          rightColumn[i].isSecond = rightColumn[i + 1].isSecond;
          rightColumn[i].cardIndex = rightColumn[i + 1].cardIndex;
          rightColumn[i].bound.isSecond = rightColumn[i + 1].bound.isSecond;
          rightColumn[i].bound.area0 = rightColumn[i + 1].bound.area0;
          rightColumn[i].bound.width = rightColumn[i + 1].bound.width;
          rightColumn[i].bound.height = rightColumn[i + 1].bound.height;
        }

        // This draw does not avoid the card already in the left column's top slot. Only
        // initLayout's row-by-row dealing checks for that match.
        pick = rand(0, healthBar.tally - 1);
        byte card = healthBar.remove(pick);
        rightColumn[slotCount - 1].cardIndex = card;
        healthBar.shrink(pick);

        rightColumn[slotCount - 1].activated = true;
        rightColumn[slotCount - 1].bound.width = cardSprites[rightColumn[slotCount - 1].cardIndex].width;
        rightColumn[slotCount - 1].bound.height = cardSprites[rightColumn[slotCount - 1].cardIndex].height;

        // Mirrors the left rule. Card 1 is placed at displayWidth minus 14, and any other card at
        // displayWidth minus bigPile's right edge.
        if (rightColumn[slotCount - 1].cardIndex == 1) rightColumn[slotCount - 1].bound.isSecond = GameCanvas.displayWidth - 14;
        else
          rightColumn[slotCount - 1].bound.isSecond = GameCanvas.displayWidth - (bigPile.isSecond + bigPile.width);

        // This is the same one-slot step as the left column, with slotHeight subtracted once
        // rather than as two halves.
        if (hasFocus)
          rightColumn[slotCount - 1].bound.area0 = rightColumn[slotCount - 2].bound.area0 - ((slotHeight >> 1) - rightColumn[slotCount - 2].bound.height >> 1) - slotHeight
              + ((slotHeight >> 1) - rightColumn[slotCount - 1].bound.height >> 1);
        else
          rightColumn[slotCount - 1].bound.area0 = rightColumn[slotCount - 2].bound.area0 - (slotHeight - rightColumn[slotCount - 2].bound.height >> 1) - slotHeight
              + (slotHeight - rightColumn[slotCount - 1].bound.height >> 1);

        // In mode 0 the right column is tested only when the arrow shows card 1, the opposite card
        // to the one the left column tests. Because break follows, the missing return after true
        // has no effect.
        if (arrow.activated && arrow.cardIndex == 1) {
          if (clsArea(rightColumn[slotCount - 1].bound, arrow.bound)) {
            rightColumn[slotCount - 1].isSecond = false;
            return;
          }
          rightColumn[slotCount - 1].isSecond = true;
        }

        break;

      case 1:
      case 2:
        for (i = start; i < slotCount - 1; i++) {
          rightColumn[i].activated = rightColumn[i + 1].activated;
          rightColumn[i].isSecond = rightColumn[i + 1].isSecond;
          rightColumn[i].cardIndex = rightColumn[i + 1].cardIndex;
          rightColumn[i].bound.isSecond = rightColumn[i + 1].bound.isSecond;
          rightColumn[i].bound.area0 = rightColumn[i + 1].bound.area0;
          rightColumn[i].bound.width = rightColumn[i + 1].bound.width;
          rightColumn[i].bound.height = rightColumn[i + 1].bound.height;
        }

        pick = rand(0, healthBar.tally - 1);
        card = healthBar.remove(pick);
        rightColumn[slotCount - 1].cardIndex = card;
        healthBar.shrink(pick);

        rightColumn[slotCount - 1].activated = true;
        rightColumn[slotCount - 1].bound.width = cardSprites[rightColumn[slotCount - 1].cardIndex].width;
        rightColumn[slotCount - 1].bound.height = cardSprites[rightColumn[slotCount - 1].cardIndex].height;

        // x is measured from displayWidth - frameSetWidths[0]. Cards 0 and 3 are pushed a further
        // rand(5, 10) to the right, away from the left column.
        if (rightColumn[slotCount - 1].cardIndex != 0 && rightColumn[slotCount - 1].cardIndex != 3)
          rightColumn[slotCount - 1].bound.isSecond = GameCanvas.displayWidth - frameSetWidths[0];
        else
          rightColumn[slotCount - 1].bound.isSecond = GameCanvas.displayWidth - frameSetWidths[0] + rand(5, 10);

        if (hasFocus)
          rightColumn[slotCount - 1].bound.area0 = rightColumn[slotCount - 2].bound.area0 - ((slotHeight >> 1) - rightColumn[slotCount - 2].bound.height >> 1) - slotHeight
              + ((slotHeight >> 1) - rightColumn[slotCount - 1].bound.height >> 1);
        else
          rightColumn[slotCount - 1].bound.area0 = rightColumn[slotCount - 2].bound.area0 - (slotHeight - rightColumn[slotCount - 2].bound.height >> 1) - slotHeight
              + (slotHeight - rightColumn[slotCount - 1].bound.height >> 1);

        // The mirrored test through ammoPool runs here when the arrow shows card 0. That is the
        // opposite of the left column in these modes, which tests card 1.
        if (arrow.activated && arrow.cardIndex == 0) {
          ammoPool.isSecond = arrow.bound.isSecond;
          ammoPool.area0 = boardHeight - arrow.bound.area0;
          ammoPool.width = arrow.bound.width;
          ammoPool.height = arrow.bound.height;

          if (clsArea(rightColumn[slotCount - 1].bound, ammoPool)) {
            rightColumn[slotCount - 1].isSecond = false;
            return;
          }
          rightColumn[slotCount - 1].isSecond = true;
          return;
        }
        break;

      default:
        break;
    } // switch
  }

  /**
   * Rebuilds the tiles, the pools and the columns from nothing; resetGame calls it after
   * buildSpriteRows. It must run before either deal method, because they read leftColumn,
   * rightColumn, scoreBar and healthBar as this method leaves them.
   */
  private void initLayout() {
    int leftStyle, rightStyle, maxIndex, pick, i;

    if (mode == 3) {
      // Enough stone rows to cover the screen, plus spare rows above it. A height of 320 with
      // stones 40 high gives 8 + 2 = 10 rows, and a partial row adds one more.
      if (GameCanvas.displayHeight % stones[1].height == 0) pairCount = GameCanvas.displayHeight / stones[1].height + 2;
      else
        pairCount = GameCanvas.displayHeight / stones[1].height + 3;

      pairs = new Pair[pairCount];

      for (i = 0; i < pairCount; i++) {
        pairs[i] = new Pair();

        pairs[i].a0.style = 1;

        pairs[i].a0.bound.isSecond = 0;

        // Row 0 rests on the bottom edge of the screen, and every later row sits one stone height
        // above the row before it.
        if (i == 0) pairs[i].a0.bound.area0 = GameCanvas.displayHeight - stones[1].height;
        else
          pairs[i].a0.bound.area0 = pairs[i - 1].a0.bound.area0 - stones[1].height;

        pairs[i].a0.bound.width = stones[1].width;
        pairs[i].a0.bound.height = stones[1].height;

        pairs[i].a1.style = 1;
        pairs[i].a1.bound.isSecond = GameCanvas.displayWidth - stones[1].width;

        if (i == 0) pairs[i].a1.bound.area0 = GameCanvas.displayHeight - stones[1].height;
        else
          pairs[i].a1.bound.area0 = pairs[i - 1].a1.bound.area0 - stones[1].height;

        pairs[i].a1.bound.width = stones[1].width;
        pairs[i].a1.bound.height = stones[1].height;
      }
    } else {
      columnWidth = defaultColumnWidth;
      // Always 100 times the column width: a width of 32 gives 3200.
      spawnInterval = columnWidth * 100;

      // The choice of 2 or 3 extra rows tests displayHeight against defaultColumnWidth, while the
      // row count divides by frameSetHeights[0]. A height of 320, a tile height of 40 and a width
      // of 32 give 8 + 2 = 10 rows.
      if (GameCanvas.displayHeight % defaultColumnWidth == 0) pairCount = GameCanvas.displayHeight / frameSetHeights[0] + 2;
      else
        pairCount = GameCanvas.displayHeight / frameSetHeights[0] + 3;

      pairs = new Pair[pairCount];

      for (i = 0; i < pairCount; i++) {
        pairs[i] = new Pair();

        // In mode 0 the random range leaves out style cellsW - 1, and the other modes may use
        // every style from 0 to cellsW - 1.
        if (mode == 0) maxIndex = (cellsW - 2);
        else
          maxIndex = (cellsW - 1);

        // Neither side repeats the tile below it, and both sides differ
        leftStyle = rand(0, maxIndex);

        // This redraw loop can end only if maxIndex is at least 1, because it needs a style
        // different from the one below.
        if (i > 0) while (leftStyle == pairs[i - 1].a0.style)
          leftStyle = rand(0, maxIndex);

        rightStyle = rand(0, maxIndex);

        if (i > 0) while (rightStyle == pairs[i - 1].a1.style)
          rightStyle = rand(0, maxIndex);

        // The previous right style is tested again because a redraw that differs from leftStyle
        // can land on it. Once i > 0 the range needs at least three styles for this loop to end.
        while (leftStyle == rightStyle || i > 0 && rightStyle == pairs[i - 1].a1.style)
          rightStyle = rand(0, maxIndex);

        pairs[i].a0.style = leftStyle;
        pairs[i].a0.bound.isSecond = 0;

        // Tops are built from the row below minus this tile's own height, so tiles of different
        // heights stack without gaps. Row 0 is bottom-aligned to displayHeight.
        if (i == 0) pairs[i].a0.bound.area0 = GameCanvas.displayHeight - frameSetHeights[leftStyle];
        else
          pairs[i].a0.bound.area0 = pairs[i - 1].a0.bound.area0 - frameSetHeights[leftStyle];

        pairs[i].a0.bound.width = frameSetWidths[leftStyle];
        pairs[i].a0.bound.height = frameSetHeights[leftStyle];

        pairs[i].a1.style = rightStyle;
        // Right tiles are right-aligned, so their x depends on the chosen style's width.
        pairs[i].a1.bound.isSecond = GameCanvas.displayWidth - frameSetWidths[rightStyle];

        if (i == 0) pairs[i].a1.bound.area0 = GameCanvas.displayHeight - frameSetHeights[rightStyle];
        else
          pairs[i].a1.bound.area0 = pairs[i - 1].a1.bound.area0 - frameSetHeights[rightStyle];

        pairs[i].a1.bound.width = frameSetWidths[rightStyle];
        pairs[i].a1.bound.height = frameSetHeights[rightStyle];

      }
    }

    switch (mode) {
      case 0:
        // With the slot as tall as the screen, slotCount works out to 2 and hasFocus is always
        // true in this mode.
        slotHeight = GameCanvas.displayHeight;

        hasFocus = true;
        slotCount = GameCanvas.displayHeight / slotHeight;

        // slotHeight equals displayHeight here, so the remainder is always zero and slotCount
        // is always 2. The dealing methods read index slotCount - 2, so this must stay at least
        // 2. A displayHeight of zero would divide by zero.
        if (GameCanvas.displayHeight % slotHeight == 0) slotCount = GameCanvas.displayHeight / slotHeight + 1;
        else
          slotCount = GameCanvas.displayHeight / slotHeight + 2;

        leftColumn = new BoundPast[slotCount];
        rightColumn = new BoundPast[slotCount];

        scoreBar = new CardManager(cardTotal);
        healthBar = new CardManager(cardTotal);

        // Each pool starts with every card index exactly once. A dealt index is not returned to
        // its pool until initLayout runs again.
        for (byte j = 0; j < cardTotal; j++) {
          scoreBar.add(j);
          healthBar.add(j);
        }

        for (i = 0; i < slotCount; i++) {
          leftColumn[i] = new BoundPast();

          pick = rand(0, scoreBar.tally - 1);
          leftColumn[i].cardIndex = scoreBar.remove(pick);
          scoreBar.shrink(pick);

          leftColumn[i].activated = true;
          // Every initial card starts with isSecond true, and only the arrow checks in the deal
          // methods clear it.
          leftColumn[i].isSecond = true;

          leftColumn[i].bound.width = cardSprites[leftColumn[i].cardIndex].width;
          leftColumn[i].bound.height = cardSprites[leftColumn[i].cardIndex].height;
          leftColumn[i].bound.isSecond = frameSetWidths[0] - leftColumn[i].bound.width;

          // With hasFocus, left cards are centred in the lower half of their slot and right cards
          // in the upper half, so the two columns are staggered. With slotHeight 320 and height
          // 40, row 0 gets 160 + 60 = 220 on the left and 60 on the right. Each later row is 320
          // higher.
          if (hasFocus)
            leftColumn[i].bound.area0 = slotHeight - ((i + 1) * slotHeight) + (slotHeight >> 1) + ((slotHeight >> 1) - leftColumn[i].bound.height >> 1);
          else
            leftColumn[i].bound.area0 = GameCanvas.displayHeight - ((i + 1) * slotHeight) + (slotHeight - leftColumn[i].bound.height >> 1);

          rightColumn[i] = new BoundPast();

          pick = rand(0, healthBar.tally - 1);

          byte card = healthBar.remove(pick);

          // Avoid the card dealt to the left column on the same row
          if (healthBar.tally > 1) {
            // Only the final pick is passed to shrink, so rejected draws leave healthBar
            // unchanged. The tally test stops the loop when a single card is left, and in that
            // case the right card may match the left one.
            while (card == leftColumn[i].cardIndex) {
              pick = rand(0, healthBar.tally - 1);
              card = healthBar.remove(pick);
            } // while
          }

          rightColumn[i].cardIndex = card;
          healthBar.shrink(pick);

          rightColumn[i].activated = true;

          rightColumn[i].isSecond = true;

          rightColumn[i].bound.width = cardSprites[rightColumn[i].cardIndex].width;
          rightColumn[i].bound.height = cardSprites[rightColumn[i].cardIndex].height;
          // In mode 0 every initial right card has the same x, and only dealRightColumn uses the
          // card-1 and bigPile placement rules.
          rightColumn[i].bound.isSecond = GameCanvas.displayWidth - frameSetWidths[0];

          if (hasFocus)
            rightColumn[i].bound.area0 = slotHeight - ((i + 1) * slotHeight) + ((slotHeight >> 1) - rightColumn[i].bound.height >> 1);
          else
            rightColumn[i].bound.area0 = GameCanvas.displayHeight - ((i + 1) * slotHeight) + (slotHeight - rightColumn[i].bound.height >> 1);
        }
        break;

      case 1:
      case 2:

        slotHeight = GameCanvas.displayHeight;

        // hasFocus is true only when the screen is taller than card 4's sprite. Otherwise cards
        // are centred in full slots.
        if (slotHeight > cardSprites[4].height) hasFocus = true;
        else
          hasFocus = false;

        slotCount = GameCanvas.displayHeight / slotHeight;

        if (GameCanvas.displayHeight % slotHeight == 0) slotCount = GameCanvas.displayHeight / slotHeight + 1;
        else
          slotCount = GameCanvas.displayHeight / slotHeight + 2;

        leftColumn = new BoundPast[slotCount];
        rightColumn = new BoundPast[slotCount];

        scoreBar = new CardManager(cardTotal);

        healthBar = new CardManager(cardTotal);

        for (byte j = 0; j < cardTotal; j++) {
          scoreBar.add(j);
          healthBar.add(j);
        }

        for (i = 0; i < slotCount; i++) {
          leftColumn[i] = new BoundPast();

          pick = rand(0, scoreBar.tally - 1);

          leftColumn[i].cardIndex = scoreBar.remove(pick);
          scoreBar.shrink(pick);

          leftColumn[i].activated = true;

          leftColumn[i].isSecond = true;
          leftColumn[i].bound.width = cardSprites[leftColumn[i].cardIndex].width;
          leftColumn[i].bound.height = cardSprites[leftColumn[i].cardIndex].height;
          if (leftColumn[i].cardIndex != 0 && leftColumn[i].cardIndex != 3)
            leftColumn[i].bound.isSecond = frameSetWidths[0] - leftColumn[i].bound.width;
          else
            leftColumn[i].bound.isSecond = frameSetWidths[0] - leftColumn[i].bound.width - rand(5, 10);

          if (hasFocus)
            leftColumn[i].bound.area0 = slotHeight - ((i + 1) * slotHeight) + (slotHeight >> 1) + ((slotHeight >> 1) - leftColumn[i].bound.height >> 1);
          else
            leftColumn[i].bound.area0 = GameCanvas.displayHeight - ((i + 1) * slotHeight) + (slotHeight - leftColumn[i].bound.height >> 1);

          rightColumn[i] = new BoundPast();

          pick = rand(0, healthBar.tally - 1);
          byte card = healthBar.remove(pick);
          if (healthBar.tally > 1) {
            while (card == leftColumn[i].cardIndex) {
              pick = rand(0, healthBar.tally - 1);
              card = healthBar.remove(pick);
            } // while
          }
          rightColumn[i].cardIndex = card;
          healthBar.shrink(pick);

          rightColumn[i].activated = true;

          rightColumn[i].isSecond = true;

          rightColumn[i].bound.width = cardSprites[rightColumn[i].cardIndex].width;
          rightColumn[i].bound.height = cardSprites[rightColumn[i].cardIndex].height;
          // Mirrors the left column: cards 0 and 3 are offset rand(5, 10) outward from the column
          // edge.
          if (rightColumn[i].cardIndex != 0 && rightColumn[i].cardIndex != 3) rightColumn[i].bound.isSecond = GameCanvas.displayWidth - frameSetWidths[0];
          else
            rightColumn[i].bound.isSecond = GameCanvas.displayWidth - frameSetWidths[0] + rand(5, 10);

          if (hasFocus) rightColumn[i].bound.area0 = slotHeight - ((i + 1) * slotHeight) + ((slotHeight >> 1) - rightColumn[i].bound.height >> 1);
          else
            rightColumn[i].bound.area0 = GameCanvas.displayHeight - ((i + 1) * slotHeight) + (slotHeight - rightColumn[i].bound.height >> 1);
        }
        break;

      case 3:
        // This gives a quarter of the height per slot. A height of 320 gives 80 and 5 slots; 322
        // gives 80 with remainder 2, and 6 slots. Heights below 4 make slotHeight zero, and the
        // division below throws.
        slotHeight = GameCanvas.displayHeight >> 2;

        slotCount = GameCanvas.displayHeight / slotHeight;

        if (GameCanvas.displayHeight % slotHeight == 0) slotCount = GameCanvas.displayHeight / slotHeight + 1;
        else
          slotCount = GameCanvas.displayHeight / slotHeight + 2;

        leftColumn = new BoundPast[slotCount];
        for (i = 0; i < slotCount; i++) {
          leftColumn[i] = new BoundPast();

          // Stone rows draw a value of 0 or 1 with no pool, so repeats are allowed.
          leftColumn[i].cardIndex = (byte) rand(0, 1);
          leftColumn[i].activated = true;
          leftColumn[i].isSecond = true;
          leftColumn[i].bound.width = stones[leftColumn[i].cardIndex + 2].width;
          leftColumn[i].bound.height = stones[leftColumn[i].cardIndex + 2].height;

          // Even rows go to the left half and odd rows to the right, so row 0 starts on the left.
          // dealLeftColumn continues the alternation through flipCount.
          if (i % 2 == 0) leftColumn[i].bound.isSecond = rand(10, GameCanvas.displayWidth >> 1);
          else
            leftColumn[i].bound.isSecond = rand((GameCanvas.displayWidth >> 1) + 10, GameCanvas.displayWidth - leftColumn[i].bound.width);

          // The half-slot placement is used regardless of hasFocus. With slotHeight 80 and a stone
          // 20 high, row 0's top is 0 + 40 + 10 = 50, and row 1's top is -30.
          leftColumn[i].bound.area0 = slotHeight - ((i + 1) * slotHeight) + (slotHeight >> 1) + ((slotHeight >> 1) - leftColumn[i].bound.height >> 1);
        }
        break;

      default:
        break;
    } // switch
  }

  /**
   * Each entry is disposed in turn, which requires every entry to be non-null, as initLayout
   * leaves them. Fields are nulled afterwards, so a second call does nothing. rightColumn is null
   * in mode 3 and is skipped.
   */
  private void releaseDecks() {
    if (pairs != null) {
      for (int i = 0; i < pairs.length; i++) {
        pairs[i].dispose();
        pairs[i] = null;
      } // for
      pairs = null;
    }

    if (leftColumn != null) {
      for (int i = 0; i < leftColumn.length; i++) {
        leftColumn[i].dispose();
        leftColumn[i] = null;
      } // for
      leftColumn = null;
    }

    if (rightColumn != null) {
      for (int i = 0; i < rightColumn.length; i++) {
        rightColumn[i].dispose();
        rightColumn[i] = null;
      } // for
      rightColumn = null;
    }

    if (scoreBar != null) {
      scoreBar.dispose();
      scoreBar = null;
    }

    if (healthBar != null) {
      healthBar.dispose();
      healthBar = null;
    }

  } // releaseDecks()

  /**
   * Drops the game objects, disposing deck and every entry of objects, and then calls
   * releaseSpriteRows and releaseDecks in that order. Each field is tested for null before use and
   * set to null afterwards, so a field that is already null is skipped. Every entry of objects
   * must be non-null, as resetGame leaves them.
   */
  private void releaseState() {
    if (arrow != null) arrow = null;
    if (ammoPool != null) ammoPool = null;
    if (bigPile != null) bigPile = null;
    if (smallPile != null) smallPile = null;
    if (deck != null) {
      deck.dispose();
      deck = null;
    }

    if (groups != null) {
      groups.removeAllElements();
      groups = null;
    }

    if (objects != null) {
      for (int i = 0; i < objects.length; i++) {
        objects[i].dispose();
        objects[i] = null;
      } // for

      objects = null;
    }

    releaseSpriteRows();

    releaseDecks();

  } // releaseState()

  /**
   * Rebuilds the whole game state. arrow, ammoPool and bigPile are created before initLayout, so
   * they exist by the time any deal runs. Tiles, columns and player come next, and spawnEnemies
   * runs last, after all four entries of objects have been created.
   */
  private void resetGame() {
    int i;
    GameCanvas.frameCounter = 0;
    bonusActive2 = false;
    boardHeight = 0;
    hits = 0;
    shotCount = 0;
    hitCount = 0;
    gameOver = false;
    finished = false;
    paused = false;
    animating = false;
    scoreBoard = 0;
    score = 0;
    level = 0;
    bonusCount = 0;
    messageTimer = 0;
    comboCount = 0;
    comboTimer = 0;
    enemyKills = 0;
    tally = 0;
    tallyL = 0;
    keyCount = 0;
    cycle = 0;
    counter = 0;
    flipCount = 0;
    arrow = new BoundPast();

    arrow.initialize();

    ammoPool = new BoundCard();
    bigPile = new BoundCard();
    smallPile = new BoundCard();
    // One and a half screen heights: a height of 320 gives 320 + 160 = 480.
    ammo = GameCanvas.displayHeight + (GameCanvas.displayHeight >> 1);

    dealCount = 0;
    bonusActive = true;
    iconY = 2;

    groups = new Vector<>(5, 5);

    buildSpriteRows();

    initLayout();

    if (GameCanvas.difficulty == 0) {
      // Difficulty 0 gets 9 here, and any other difficulty gets 7.
      delay = 9;
    } else {
      delay = 7;
    }

    bonusActive2 = false;

    groundY = 0;

    player = new CropActor();

    player.diff = degree;
    player.ind = 4;
    player.index = 0;

    // The player starts centred horizontally. A screen 240 wide and a sprite 32 wide give x = 120
    // - 16 = 104.
    player.area.isSecond = (GameCanvas.displayWidth >> 1) - (frameSprites[0].width >> 1);
    // groundY was set to 0 just above, so the sprite starts resting on the bottom edge of the
    // screen.
    player.area.area0 = GameCanvas.displayHeight - groundY - frameSprites[0].height;
    player.area.width = frameSprites[0].width;
    player.area.height = frameSprites[0].height;

    player.stayLimit = 3;

    player.strength = 2;

    playerPower = 2;

    player.activated = true;

    player.resource.image = coinLayer;

    player.validated = true;
    player.damageLimit = 5;

    player.healthLimit = 5;

    player.verTol = 12;
    player.groups = new Vector<>(5, 5);

    // The clip is used only when diff is 2. An image already set on the clip is kept, and
    // otherwise clipImage is assigned before the frame, sequence and position are set.
    if (player.diff == 2) {
      if (player.clip.image == null) {
        player.clip.image = clipImage;
      }
      player.clip.setFrame(0);
      player.clip.setSequence(0);
      player.clip.setX(player.area.isSecond);
      player.clip.setY(player.area.area0);
    }

    // Integer division: with damageLimit 5, barUnit is 62 / 5 = 12, and the remainder of 2 is
    // dropped.
    barUnit = 62 / player.damageLimit;
    slotUnit = 10;

    // A pool of capacity 4 holding the card values 1 to 4, each added exactly once.
    deck = new CardManager(4);

    deck.add((byte) 1);
    deck.add((byte) 2);
    deck.add((byte) 3);
    deck.add((byte) 4);

    GameCanvas.frameCounter = 0;
    // The array has exactly four entries, each created here before spawnEnemies runs. releaseState
    // disposes each entry, so none may be null.
    objects = new CropActor[4];

    for (i = 0; i < 4; i++)
      objects[i] = new CropActor();

    spawnEnemies();

  }
}
