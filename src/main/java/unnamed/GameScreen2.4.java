/*
 * Configures enemies, manages image assets and runs the per-tick game logic for one screen.
 * configureSprite fills each enemy slot from a per-level table. The load methods fill only fields
 * that are null, and the release methods set those fields back to null so a later load reads them
 * again. update2 acts only while Game.state is 3: it moves the player, the level's enemies, the
 * pickups in bullets and the scrolling layers, then checks level goals or phase changes. When the
 * player's state-2 animation ends, computeScore turns the counters gathered during play into a
 * score breakdown. In mode 0 level 0, update2 reads leftAnim, bottomPanel and leftSprites, so
 * loadHudImages must have run first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game screen: sprite configuration, image loading and release, the per-frame update of the
// player and its enemies, scoring, and the drawing of the health meter.
public final class GameScreen2 extends Screen {
   public Theme clock;
   public Game gameState;
   public int counter;
   public static Settings settings;
   public int stage;
   public Block[] sprites;
   public int index;
   public Block[][] frameSets;
   public Block[] tiles;
   public int bulletWidth;
   public int bulletHeight;
   public Block[] frameSprites;
   public Animation backImage;
   public Actor player;
   public int boardOffset;
   public int delay;
   public boolean active;
   public boolean ready;
   public boolean done;
   public EffectPool freeLanes;
   public Cell background;
   public Block[] bulletFrames;
   public Animation bulletSet;
   public Block[] coinFrames;
   public Animation coinLayer;
   public Block[] enemyFrames;
   public Animation centerPanel;
   public byte mode;
   public Image bubbleImage;
   public Image topImage;
   public Image bottomImage;
   public int boardHeight;
   /**
    * configureSprite writes to these slots without a null check, so each slot it is given must
    * already hold an Actor.
    */
   public Actor[] enemies;
   public Selection arrow;
   public Block[] bgSprites;
   public Animation bgSet;
   public Cell hitArea;
   public Image backgroundImage;
   public Image groundImage;
   public Image cloudImage;
   public Image boxImage;
   /**
    * These counters feed the regular-level score in computeScore. comboCount2 is worth 400 each,
    * comboCount 150, and coinCount, kindTwoCount and keyCount 100 each, while every enemyKills or
    * comboTimer point costs 75.
    */
   public int enemyKills;
   public int coinCount;
   public int keyCount;
   public int comboCount;
   public int comboTimer;
   public int kindTwoCount;
   public int comboCount2;
   /**
    * Holds Profile pickups that update2 moves and collects while bonusActive is set; it may be
    * null, which update2 checks before its loop.
    */
   public Vector bullets;
   public int messageTimer;
   public int rowsB;
   public int bonusCount;
   /**
    * cellsH and cellsW are the divisors update2 chooses on each phase change; rowsB and
    * messageTimer are then boardHeight divided by them.
    */
   public int cellsH;
   public int cellsW;
   /**
    * Every branch of computeScore takes 50 points per hit from a base of 5000, so 100 or more hits
    * make hitBonus zero or negative.
    */
   public int hitCount;
   public int comboCount3;
   public Image barImage;
   public int iconY;
   public boolean bonusActive;
   /**
    * allowUp gates the update and placement of leftAnim in update2 for mode 0 level 0, and
    * allowDown does the same for bottomPanel.
    */
   public boolean allowUp = true;
   public Block[] leftSprites;
   public Animation leftSet;
   public Counters leftAnim;
   public boolean allowDown = true;
   public Block[] rightSprites;
   public Animation rightSet;
   public Counters bottomPanel;
   public int baseScore;
   public int hitBonus;
   public int bonusTotal;
   public int cursorStep;
   public int totalScore;
   public Image iconImage;
   public Image altIcon;
   public Image altIconTwo;
   public Image aboutImage;
   /**
    * Mode 0 fills all five slots. The other mode writes only slots 0 to 3, so slot 4 keeps
    * whatever value it held before.
    */
   public int[] resultScores = new int[5];
   /**
    * Divisor of the speed bonus on levels 3, 7 and 11; a value of zero gives no bonus instead of a
    * division error.
    */
   public int shotsFired;
   /**
    * Starts as a new Cell, so it is never null. Of the code shown, only configureSprite sets it,
    * when level 11 configures kind 9.
    */
   public Cell bounds = new Cell();
   /**
    * Geometry and colours for drawMeter. The frame is barWidth by barHeight2 pixels, the colours
    * are packed RGB ints for Graphics.setColor, and the fill spans up to barInner pixels at
    * barScale pixels per point of health.
    */
   public int barWidth = 7;
   public int barHeight2 = 32;
   public int barBorderColor = 16777215;
   public int barFillColor = 0;
   public int accentColor = 3394560;
   public int barInner = 24;
   public int barScale = 3;

   /**
    * Sets movement and durability for enemies[slot] from a per-level table keyed by kind. A kind
    * with no body in the current level's table leaves every field of that enemy as it was. Levels
    * 6 and 8 share one table. Any level not listed uses the default table.
    */
   private void configureSprite(int kind, int slot) {
      switch(Game.level) {
         case 0:
            switch(kind) {
               case 7:
               case 6:
               case 0:
                  // In every table here, behavior 3 comes with a sideSpeed of 0.
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
            }
            break;
         case 1:
            switch(kind) {
               case 7:
               case 0:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 6:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 2;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 1:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = 3;
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 2;
                  enemies[slot].shield = 2;
                  break;
               case 2:
               case 3:
               case 4:
               case 5:
            }
            break;
         case 2:
            switch(kind) {
               case 5:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  enemies[slot].armed = true;
                  // Each armed kind gets a new shots Vector with capacity 5 and increment 5, which
                  // replaces any Vector the slot held from an earlier enemy.
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 15;
                  break;
               case 4:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 2;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  // pattern is written only for some kinds, so the other kinds keep the pattern
                  // value the slot already had.
                  enemies[slot].pattern = 3;
                  break;
               case 1:
               case 2:
               case 3:
               case 6:
               case 7:
            }
            break;
         case 3:
            switch(kind) {
               case 8:
                  // Kind 8 is the only kind level 3 sets. It has speed 0 and moves only sideways,
                  // and update2 gives level 3 its own enemy routine.
                  enemies[slot].behavior = 2;
                  enemies[slot].speed = 0;
                  enemies[slot].sideSpeed = 2;
                  enemies[slot].health = 8;
                  enemies[slot].shield = 1;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 100000;
                  break;
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
            }
            break;
         case 4:
            switch(kind) {
               case 6:
               case 0:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 1:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = 3;
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 2;
                  enemies[slot].shield = 2;
                  break;
               case 7:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 2;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 5:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  enemies[slot].pattern = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 15;
                  break;
               case 2:
               case 3:
               case 4:
            }
            break;
         case 5:
            switch(kind) {
               case 0:
               case 6:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 5:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  enemies[slot].pattern = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 15;
                  break;
               case 3:
                  // behavior is drawn at random first, and sideSpeed is then derived from it: any
                  // result other than 3 gets 2, and 3 gets 0. The 0 written just before is only a
                  // starting value.
                  enemies[slot].behavior = (byte) randomInRange(1, 3);
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].sideSpeed = (enemies[slot].behavior != 3?2:0);
                  enemies[slot].shield = 1;
                  enemies[slot].health = 2;
                  break;
               case 7:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 1:
               case 2:
               case 4:
            }
            break;
         case 6:
         case 8:
            switch(kind) {
               case 3:
                  enemies[slot].behavior = (byte) randomInRange(1, 3);
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].sideSpeed = (enemies[slot].behavior != 3?2:0);
                  enemies[slot].shield = 1;
                  enemies[slot].health = 2;
                  break;
               case 5:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  enemies[slot].pattern = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 15;
                  break;
               case 1:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = 3;
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 2;
                  enemies[slot].shield = 2;
                  break;
               case 0:
               case 2:
               case 4:
               case 6:
               case 7:
            }
            break;
         case 7:
            switch(kind) {
               case 10:
                  // Kind 10 is the only kind set on level 7. It is flagged boss, has speed 0 and
                  // moves sideways at 5.
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = 0;
                  enemies[slot].sideSpeed = 5;
                  enemies[slot].health = 16;
                  enemies[slot].shield = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 1000;
                  enemies[slot].boss = true;
                  break;
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
            }
            break;
         case 9:
            switch(kind) {
               case 0:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               case 1:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = 3;
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 2;
                  enemies[slot].shield = 2;
                  break;
               case 3:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  // behavior is fixed at 1 here, so the conditional always yields a sideSpeed of
                  // 2.
                  enemies[slot].sideSpeed = (enemies[slot].behavior != 3?2:0);
                  enemies[slot].shield = 1;
                  enemies[slot].health = 2;
                  break;
               case 5:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  enemies[slot].pattern = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 15;
                  break;
               case 6:
               case 7:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  break;
               default:
                  break;
            }
            break;
         case 10:
            switch(kind) {
               case 5:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 1;
                  enemies[slot].shield = 1;
                  enemies[slot].pattern = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 15;
                  break;
               case 3:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = randomInRange(3, 4);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].sideSpeed = (enemies[slot].behavior != 3?2:0);
                  enemies[slot].shield = 1;
                  enemies[slot].health = 2;
                  break;
               case 1:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = 3;
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 2;
                  enemies[slot].shield = 2;
                  break;
               default:
                  break;
            }
            break;
         case 11:
            switch(kind) {
               case 9:
                  enemies[slot].behavior = 1;
                  enemies[slot].speed = 0;
                  enemies[slot].sideSpeed = 5;
                  enemies[slot].health = 22;
                  enemies[slot].shield = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 1000;
                  enemies[slot].boss = true;
                  // The only shown write to bounds, made when the level-11 boss is configured.
                  bounds.set(34, 27, 63, 72);
                  break;
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               default:
                  break;
            }
            break;
         // Levels outside 0 to 11 use this table. It sets health to 2 or 4 and never writes
         // shield, so the slot keeps its earlier shield value.
         default:
            switch(kind) {
               case 6:
               case 7:
               case 0:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 5);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 2;
                  break;
               case 1:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = 3;
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 4;
                  break;
               case 4:
                  enemies[slot].behavior = 3;
                  enemies[slot].speed = randomInRange(3, 5);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].health = 2;
                  break;
               case 3:
                  enemies[slot].behavior = (byte) randomInRange(1, 3);
                  enemies[slot].speed = randomInRange(3, 5);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].sideSpeed = (enemies[slot].behavior != 3?2:0);
                  enemies[slot].health = 2;
                  break;
               case 2:
                  enemies[slot].behavior = (byte) randomInRange(1, 3);
                  // Kind 2 is the fastest in this table, at randomInRange(5, 7) against 3 to 5 for
                  // the others.
                  enemies[slot].speed = randomInRange(5, 7);
                  enemies[slot].sideSpeed = (enemies[slot].behavior != 3?2:0);
                  enemies[slot].health = 2;
                  break;
               case 5:
                  enemies[slot].behavior = (byte) randomInRange(1, 3);
                  enemies[slot].speed = randomInRange(3, 5);
                  enemies[slot].sideSpeed = 0;
                  enemies[slot].sideSpeed = (enemies[slot].behavior != 3?2:0);
                  enemies[slot].health = 2;
                  enemies[slot].armed = true;
                  enemies[slot].shots = new Vector(5, 5);
                  enemies[slot].ammo = 15;
                  break;
            }
      }
   }

    /**
     * Each set of blocks is loaded before the animation that uses it, because the animation's
     * frames are pointed at those blocks right after it loads. The null checks make repeat calls
     * do nothing once everything is loaded.
     */
    private void initAnimations() {
        if (leftSprites == null) {
            leftSprites = ImageLoader.loadBlocks(29698);
        }

        if (leftSet == null) {
            leftSet = ImageLoader.loadAnimation(29696);
            leftSet.frames = leftSprites;
        }

        // Each Counters is created once, bound to its Animation and started at action 0, frame 0.
        // update2 then steps it and places it beside the player.
        if (leftAnim == null) {
            leftAnim = new Counters();
            leftAnim.animation = leftSet;
            leftAnim.setAction(0);
            leftAnim.setFrame(0);
        }
        if (rightSprites == null) {
            rightSprites = ImageLoader.loadBlocks(29699);
        }

        if (rightSet == null) {
            rightSet = ImageLoader.loadAnimation(29697);
            rightSet.frames = rightSprites;
        }

        if (bottomPanel == null) {
            bottomPanel = new Counters();
            bottomPanel.animation = rightSet;
            bottomPanel.setAction(0);
            bottomPanel.setFrame(0);
        }

    }

    /**
     * Drops the side sprite blocks and their animations so that the next initAnimations loads them
     * again. leftAnim and bottomPanel are left as they are.
     */
    private void releaseAnimations() {
        if (leftSprites != null) {
            leftSprites = null;
        }

        if (leftSet != null) {
            leftSet = null;
        }

        if (rightSprites != null) {
            rightSprites = null;
        }

        if (rightSet != null) {
            rightSet = null;
        }

    }

    /**
     * Loads the frame blocks and header images for a stage. Stage 2 also builds backImage over its
     * blocks and loads no bottomImage, and stage 3 or any other value loads nothing. Loads are
     * skipped for fields that are already set, so switching stages without releaseStageImages
     * first keeps the previous stage's frameSprites.
     */
    private void loadStageImages(byte stage) {
      switch(stage) {
      case 0:
         if(topImage == null) {
            topImage = ImageLoader.loadImage(8200);
         }

         if(bottomImage == null) {
            bottomImage = ImageLoader.loadImage(8201);
         }

         if(frameSprites == null) {
            frameSprites = ImageLoader.loadBlocks(22528);
         }
         break;
      case 1:
         if(frameSprites == null) {
            frameSprites = ImageLoader.loadBlocks(17408);
         }

         if(topImage == null) {
            topImage = ImageLoader.loadImage(8200);
         }

         if(bottomImage == null) {
            bottomImage = ImageLoader.loadImage(8201);
         }
         break;
      case 2:
         if(frameSprites == null) {
            frameSprites = ImageLoader.loadBlocks(25601);
         }

         if(backImage == null) {
            backImage = ImageLoader.loadAnimation(25600);
            backImage.frames = frameSprites;
         }

         if(topImage == null) {
            topImage = ImageLoader.loadImage(8200);
         }
      // Stage 2 runs on into these labels, which have no body, so it reaches the flush like the
      // other stages.
      case 3:
      default:
      }

      ImageLoader.flush();
   }

   /**
    * Sets the stage assets back to null so that the next loadStageImages loads them again.
    */
   private void releaseStageImages() {
      if(frameSprites != null) {
         frameSprites = null;
      }

      if(backImage != null) {
         backImage = null;
      }

      if(topImage != null) {
         topImage = null;
      }

      if(bottomImage != null) {
         bottomImage = null;
      }

   }

    /**
     * Loads the HUD, pickup, enemy and background images the screen draws with. What gets loaded
     * depends on Game.mode and Game.level, and only fields that are still null are filled.
     */
    private void loadHudImages() {
        if (iconImage == null) {
            iconImage = ImageLoader.loadImage(8203);
        }

        if (bgSprites == null) {
            bgSprites = ImageLoader.loadBlocks(19457);
        }

        if (bgSet == null) {
            bgSet = ImageLoader.loadAnimation(19456);
            bgSet.frames = bgSprites;
        }

        // coinLayer and centerPanel are loaded only together with their frame blocks, so both are
        // rebuilt whenever the blocks are null.
        if (coinFrames == null) {
            coinFrames = ImageLoader.loadBlocks(12291);
            coinLayer = ImageLoader.loadAnimation(12289);
            coinLayer.frames = coinFrames;
        }

        if (enemyFrames == null) {
            enemyFrames = ImageLoader.loadBlocks(12290);
            centerPanel = ImageLoader.loadAnimation(12288);
            centerPanel.frames = enemyFrames;
        }

        // In mode 0, levels 7 and 11 use a different bubble image from every other level and from
        // the other mode. An already loaded bubble is kept, whichever level it came from.
        if (Game.mode == 0) {
            if (Game.level != 7 && Game.level != 11) {
                if (bubbleImage == null) {
                    bubbleImage = ImageLoader.loadImage(8193);
                }
            } else if (bubbleImage == null) {
                bubbleImage = ImageLoader.loadImage(8192);
            }
        } else if (bubbleImage == null) {
            bubbleImage = ImageLoader.loadImage(8193);
        }

        // Every branch above leaves bubbleImage set, and its pixel size becomes bulletWidth and
        // bulletHeight.
        bulletWidth = bubbleImage.getWidth();
        bulletHeight = bubbleImage.getHeight();
        if (backgroundImage == null) {
            backgroundImage = ImageLoader.loadImage(8197);
        }

        // In mode 0 these extra images load only from level 2 on. The other mode loads the ground
        // image and altIcon but not altIconTwo or aboutImage.
        if (Game.mode == 0) {
            if (Game.level > 1) {
                if (groundImage == null) {
                    groundImage = ImageLoader.loadImage(8195);
                }

                if (altIcon == null) {
                    altIcon = ImageLoader.loadImage(8196);
                }

                if (altIconTwo == null) {
                    altIconTwo = ImageLoader.loadImage(8198);
                }

                if (aboutImage == null) {
                    aboutImage = ImageLoader.loadImage(8194);
                }
            }
        } else {
            if (groundImage == null) {
                groundImage = ImageLoader.loadImage(8195);
            }

            if (altIcon == null) {
                altIcon = ImageLoader.loadImage(8196);
            }
        }

        if (cloudImage == null) {
            cloudImage = ImageLoader.loadImage(8199);
        }

        if (barImage == null) {
            barImage = ImageLoader.loadImage(8202);
        }

        // Matches the only case in which update2 reads leftAnim, bottomPanel and leftSprites.
        if (Game.mode == 0 && Game.level == 0) {
            initAnimations();
        }

        ImageLoader.flush();
    }

   /**
    * Sets each block slot to null before the array itself, and clears the HUD images so
    * loadHudImages reloads them. bubbleImage, barImage and the side animations are not touched
    * here.
    */
   private void releaseHudImages() {
      int i;
      if(iconImage != null) {
         iconImage = null;
      }

      if(centerPanel != null) {
         coinLayer = null;
      }

      if(coinFrames != null) {
         for(i = 0; i < coinFrames.length; ++i) {
            coinFrames[i] = null;
         }

         coinFrames = null;
      }

      if(centerPanel != null) {
         centerPanel = null;
      }

      if(enemyFrames != null) {
         for(i = 0; i < enemyFrames.length; ++i) {
            enemyFrames[i] = null;
         }

         enemyFrames = null;
      }

      if(backgroundImage != null) {
         backgroundImage = null;
      }

      if(groundImage != null) {
         groundImage = null;
      }

      if(boxImage != null) {
         boxImage = null;
      }

      if(cloudImage != null) {
         cloudImage = null;
      }

      if(altIcon != null) {
         altIcon = null;
      }

      if(altIconTwo != null) {
         altIconTwo = null;
      }

      if(aboutImage != null) {
         aboutImage = null;
      }

      if(bgSet != null) {
         bgSet = null;
      }

      if(bgSprites != null) {
         for(i = 0; i < bgSprites.length; ++i) {
            bgSprites[i] = null;
         }

         bgSprites = null;
      }

   }

   /**
    * Assets are released first, then the rest of the screen's state.
    */
   private void reset() {
      releaseAllAssets();
      releaseState();
   }

   /**
    * Does nothing unless Game.state is 3. Each tick it steps the player, the level's enemy
    * routine, the pickups, the player's state-2 animation, the scrolling layers and the bullet or
    * arrow. It then checks level goals in mode 0, or phase changes in the other mode.
    */
   private void update2() {
      if(Game.state == 3) {
         // A player in state 2 is not driven by updatePlayer; its animation is stepped further
         // down instead.
         if(player.active && player.state != 2) {
            updatePlayer();
         }

         if(Game.mode == 0) {
            if(Game.level == 0) {
               // Both side animations sit flush against the player's left and right edges and are
               // centred vertically on it. For example, with the player at y 100, height 30 and
               // sprite height 10, y is 100 + (20 >> 1) = 110.
               if(allowUp) {
                  leftAnim.update(Theme.tick);
                  leftAnim.setX(player.rect.x - leftSprites[0].width);
                  leftAnim.setY(player.rect.y + (player.rect.height - leftSprites[0].height >> 1));
               }

               if(allowDown) {
                  bottomPanel.update(Theme.tick);
                  bottomPanel.setX(player.rect.x + player.rect.width);
                  bottomPanel.setY(player.rect.y + (player.rect.height - leftSprites[0].height >> 1));
               }
            }

            // Levels 3, 7 and 11 have their own enemy routines, and these are the levels where
            // configureSprite sets a single armed kind with speed 0.
            switch(Game.level) {
            case 3:
               updateEnemiesAcrossMidline();
               break;
            case 7:
               updateLeftEnemies();
               break;
            case 11:
               updateRightEnemies();
               break;
            default:
               updateFallingEnemies();
            }
         } else {
            updateFallingEnemies();
         }

         int i;
         // While bonusActive is set, new pickups are queued and each visible one moves down by the
         // player's speed on this tick.
         if(bonusActive) {
            queueSpawns();
            Profile profile;
            if(bullets != null) {
               // Walks from the end, so removeElementAt(i) shifts only elements that have already
               // been visited.
               for(i = bullets.size() - 1; i >= 0; --i) {
                  if((profile = (Profile)bullets.elementAt(i)).visible) {
                     profile.cell.y += player.speed;
                     if(intersects(player.rect, profile.cell)) {
                        switch(profile.kind) {
                        case 1:
                           profile.visible = false;
                           profile.stats.setAction(1);
                           profile.stats.setFrame(0);
                           // A shield pickup adds 2, capped at 5: for example, a shield of 4
                           // becomes 6 and is then cut to 5.
                           player.shield += 2;
                           if(player.shield > 5) {
                              player.shield = 5;
                           }
                           break;
                        case 2:
                           profile.visible = false;
                           profile.stats.setAction(3);
                           profile.stats.setFrame(0);
                           // An ammo pickup adds 6, capped at 24: for example, 20 becomes 26 and
                           // is cut to 24. It also arms the player even if the ammo had run out.
                           player.ammo += 6;
                           if(player.ammo >= 24) {
                              player.ammo = 24;
                           }

                           player.armed = true;
                           break;
                        case 3:
                           // Kind 3 adds one to bonusCount and 100 to comboCount3; these sit
                           // outside the score formulas in computeScore.
                           ++bonusCount;
                           profile.visible = false;
                           profile.stats.setAction(2);
                           profile.stats.setFrame(0);
                           comboCount3 += 100;
                        }
                     } else if(profile.cell.y >= Game.screenHeight) {
                        bullets.removeElementAt(i);
                     }
                  }
               }
            }
         }

         if(player.active) {
            // Coin checks run only while the player is in state 0 and this screen's mode is not 3.
            if(player.state == 0 && mode != 3) {
               checkCoinPickups();
            } else if(player.state == 2) {
               player.anim.update(Theme.tick);
               // The sound is requested on each tick in which the animation shows frame 0.
               if(player.anim.frame == 0) {
                  clock.play((byte)3);
               }

               // Play ends on the last frame once nothing of its time remains. computeScore runs
               // before player.reset, so it reads the health and shield the player had at that
               // moment.
               if(player.anim.frame == player.anim.frameCount - 1 && player.anim.remaining() == 0) {
                  Game.state = 11;
                  layoutMessage();
                  computeScore();
                  player.reset();
               }
            }
         }

         // Coins and tracks scroll by the player's speed even when the player is not active.
         scrollCoins(player.speed);
         scrollTracks(player.speed);
         // Mode 3 skips both steps. Mode 0 only resets the arrow once it has passed the bottom of
         // the screen, and every other mode steps the bullet.
         if(mode != 3) {
            if(mode != 0) {
               updateBullet();
            } else if(arrow.active && arrow.rect.y >= Game.screenHeight) {
               arrow.reset();
            }
         }

         if(Game.mode == 0) {
            updateBar();
            checkLevelGoal();
         } else {
            // Phases advance on board height alone: past 8000 the game moves to phase 1 and past
            // 24000 to phase 2. Each change picks a delay from the difficulty and smaller cell
            // sizes. For example, at boardHeight 8001, rowsB is 8001 / 1400 = 5 and messageTimer
            // is 8001 / 1100 = 7.
            switch(Game.phase) {
            case 0:
               if(boardHeight > 8000) {
                  Game.phase = 1;
                  iconY = 3;
                  if(Game.difficulty == 0) {
                     delay = 12;
                  } else {
                     delay = 9;
                  }

                  bonusActive = true;
                  cellsW = 1400;
                  cellsH = 1100;
                  rowsB = boardHeight / cellsW;
                  messageTimer = boardHeight / cellsH;
               }
               break;
            // Phase 2 has no case, so no further phase changes happen.
            case 1:
               if(boardHeight > 24000) {
                  Game.phase = 2;
                  iconY = 4;
                  if(Game.difficulty == 0) {
                     delay = 13;
                  } else {
                     delay = 11;
                  }

                  bonusActive = true;
                  cellsW = 1100;
                  cellsH = 900;
                  rowsB = boardHeight / cellsW;
                  messageTimer = boardHeight / cellsH;
               }
            }
         }
      }

   }

    /**
     * The result lands in totalScore and is copied into resultScores for display. In the other
     * mode, scoring ignores Game.score.
     */
    private void computeScore() {
        if (Game.mode == 0) {
            baseScore = Game.score;
            switch (Game.level) {
                case 3:
                    hitBonus = 5000 - 50 * hitCount;
                    // For example, health 3 and shield 2 give 5 * 100 + 800 = 1300.
                    bonusTotal = (player.health + player.shield) * 100 + 800;
                    // The guard keeps shotsFired == 0 from dividing by zero. Fewer shots earn
                    // more, e.g. shotsFired 200 gives 8000 / 200 = 40.
                    cursorStep = shotsFired > 0 ? 8000 / shotsFired : 0;
                    totalScore = baseScore + hitBonus + bonusTotal + cursorStep;
                    break;
                case 7:
                    hitBonus = 5000 - 50 * hitCount;
                    bonusTotal = (player.health + player.shield) * 100 + 1200;
                    // Boss levels reward speed with a numerator of 8000, 16000 or 22000 divided by
                    // shotsFired, plus a flat bonus on remaining health and shield.
                    cursorStep = shotsFired > 0 ? 16000 / shotsFired : 0;
                    totalScore = baseScore + hitBonus + bonusTotal + cursorStep;
                    break;
                case 11:
                    hitBonus = 5000 - 50 * hitCount;
                    bonusTotal = (player.health + player.shield) * 100 + 1000;
                    cursorStep = shotsFired > 0 ? 22000 / shotsFired : 0;
                    totalScore = baseScore + hitBonus + bonusTotal + cursorStep;
                    break;
                default:
                    // Worked example: score 1000, hitCount 4, coinCount 3, enemyKills 2 and the
                    // other counters 0 give hitBonus 4800, bonusTotal 300, cursorStep -150 and
                    // totalScore 5950.
                    hitBonus = (5000 - 50 * hitCount);
                    bonusTotal = (comboCount2 * 400 + coinCount * 100 + kindTwoCount * 100 + keyCount * 100 + comboCount * 150);
                    cursorStep = -75 * (enemyKills + comboTimer);
                    totalScore = baseScore + hitBonus + bonusTotal + cursorStep;
            }

            resultScores[0] = baseScore;
            resultScores[1] = hitBonus;
            resultScores[2] = bonusTotal;
            resultScores[3] = cursorStep;
            resultScores[4] = totalScore;
        } else {
            // Uses the same formulas as the regular levels, and the four results fill slots 0 to 3
            // in that order.
            hitBonus = (5000 - 50 * hitCount);
            bonusTotal = (comboCount2 * 400 + coinCount * 100 + kindTwoCount * 100 + keyCount * 100 + comboCount * 150);
            cursorStep = -75 * (enemyKills + comboTimer);
            totalScore = hitBonus + bonusTotal + cursorStep;
            resultScores[0] = hitBonus;
            resultScores[1] = bonusTotal;
            resultScores[2] = cursorStep;
            resultScores[3] = totalScore;
        }
    }

    /**
     * Tests whether two rectangles, each given as x, y, width and height, overlap. On x the edges
     * must strictly overlap, but on y a first rectangle whose bottom edge equals the second's top
     * still counts. For example, a first rectangle at y 0 with height 10 and a second at y 10 give
     * 10 >= 10, which is a hit.
     */
    private static boolean intersects(Cell first, Cell second) {
        return (first.x + first.width > second.x && first.x < second.x + second.width && first.y + first.height >= second.y && first.y < second.y + second.height);
    }

    /**
     * Draws a health bar just left of the boss rectangle: a border, a filled inner rectangle, then
     * an accent fill that rises from the bottom of an area barInner pixels tall. The fill is
     * health * barScale pixels tall, and its top is pushed down by the rest of the area. For
     * example, health 4 with the defaults gives 12 pixels, starting 2 + 12 = 14 pixels below the
     * boss's top. The last two rectangles draw a small plus below that area.
     */
    private void drawMeter(Graphics g, Actor boss) {
        g.setColor(barBorderColor);
        Painter.fillRect(g, boss.rect.x - barWidth, boss.rect.y, barWidth, barHeight2);
        g.setColor(barFillColor);
        Painter.fillRect(g, boss.rect.x - barWidth + 1, boss.rect.y + 1, barWidth - 2, barHeight2 - 2);
        g.setColor(accentColor);
        Painter.fillRect(g, boss.rect.x - barWidth + 2, boss.rect.y + 2 + (barInner - boss.health * barScale), barWidth - 4, (barInner - (barInner - boss.health * barScale)));
        Painter.fillRect(g, boss.rect.x - barWidth + 2, (boss.rect.y + 4) + barInner, 3, 1);
        Painter.fillRect(g, (boss.rect.x - barWidth) + 3, (boss.rect.y + 3) + barInner, 1, 3);
    }

}
