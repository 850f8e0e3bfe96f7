/*
 * Drives one game screen through a staged load. updatePhase runs one step per call, chosen by
 * Game.state. In that sequence configurePhase fixes mode and difficulty from the level or variant,
 * and loadMapTiles and loadChipLayers then pick image sets by those values. Sizes read from loaded
 * frames feed later steps: the first tile's size decides how buildSpriteRows stacks and centres
 * its rows and side bounds, and the arrow frames let updateBullet size and place the arrow as
 * boardHeight grows. Loaded arrays are cached in fields and reused while non-null, so the release
 * methods must clear them before a different level or mode loads. onFocus resets the run flags and
 * may open a menu or step the stage back.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Screen {

    /**
     * Theme in use for this screen; the constructor sets it to Theme.DEFAULT.
     */
    public Theme clock;
    public Game gameState;
    public int counter;
    /**
     * Static, so one menu is shared by every instance; onFocus replaces it with a new Config each
     * time focus is lost outside a restart.
     */
    public static Config menu;
    public int cursor;
    /**
     * Tile rows built by buildSpriteRows, row 0 at the bottom of the screen; coinCount2 holds the
     * array length.
     */
    public Coin[] coins;
    public int coinCount2;
    /**
     * Tile frames for modes 0 to 2; tileWidth and tileHeight come from the first frame, and in
     * mode 3 from the first bullet frame instead.
     */
    public Block[] tiles;
    public int tileWidth;
    public int tileHeight;
    public int dealCount;
    /**
     * Frame sets loaded per mode, 8 in mode 0 and 4 in modes 1 and 2; frameSetWidths and
     * frameSetHeights hold the size of the first frame of each set.
     */
    public Block[][] frameSets;
    /**
     * Loaded only in mode 3, where frameSetCount counts these frames instead of frame sets.
     */
    public Block[] bulletFrames;
    public int frameSetCount;
    public Pair[] pairs;
    public int pairCount;
    public int[] frameSetWidths;
    public int[] frameSetHeights;
    public int bulletWidth;
    public int bulletHeight;
    public Block[] frameSprites;
    public Animation backImage;
    public Actor player;
    public int boardOffset;
    public int delay;
    public boolean paused;
    public boolean gameOver;
    public boolean finished;
    public EffectPool freeLanes;
    public Cell background;
    public Block[] chipFrames;
    public Animation chipLayer;
    public Block[] coinFrames;
    public Animation coinLayer;
    public Block[] enemyFrames;
    public Animation centerPanel;
    /**
     * Layout mode 0 to 3, set by configurePhase; loadMapTiles and buildSpriteRows branch on it.
     */
    public byte mode;
    public Image bubbleImage;
    public Image extraImage;
    public Image buttonImage;
    public boolean animating;
    /**
     * Distance the board has advanced; updateBullet compares it against spawnInterval steps and
     * against the arrow's y to spawn and retire the arrow.
     */
    public int boardHeight;
    public int animTick;
    /**
     * Arrow frames, loaded only in modes 1 and 2; updateBullet reads arrows[0], so it needs one of
     * those modes loaded.
     */
    public Block[] arrows;
    public Actor[] enemies;
    public int[] spriteWidths;
    public int[] spriteHeights;
    /**
     * Divisor in updateBullet's spawn test, so it must be non-zero before the arrow logic runs.
     */
    public int spawnInterval;
    /**
     * Each unit adds 20 to the y of a newly spawned arrow.
     */
    public int shots;
    /**
     * Number of arrows spawned so far; updateBullet spawns a new one only while boardHeight /
     * spawnInterval exceeds it.
     */
    public int hits;
    /**
     * The single arrow in play; its dragging flag marks it as active, and its cell holds position
     * and size.
     */
    public Selection arrow;
    public Cell ammoPool;
    public Block[] bgSprites;
    public Animation bgSet;
    /**
     * Card frames for the current mode; cardTotal is their count.
     */
    public Block[] cardKinds;
    public int cardTotal;
    public int columnSpan;
    public int chainCount;
    public Selection[] effects;
    public Selection[] bombs;
    public EffectPool scoreBar;
    public EffectPool healthBar;
    public boolean hasFocus;
    /**
     * Side areas outside the lane; buildSpriteRows writes into these cells without creating them,
     * so both must be assigned before it runs.
     */
    public Cell leftBound;
    public Cell rightBound;
    public int barUnit;
    public int barUnitY;
    public Image backgroundImage;
    public Image groundImage;
    public Image cloudImage;
    public Image boxImage;
    /**
     * Difficulty 0 to 2, set by configurePhase and passed to loadStageImages in state 5.
     */
    public byte difficulty;
    public int enemyKills;
    public int coinCount;
    public int keyCount;
    public int comboCount;
    public int comboTimer;
    public int kindTwoCount;
    public int comboCount2;
    public Vector bullets;
    public int messageTimer;
    public int rowsB;
    public int bonusCount;
    public int cellsH;
    public int cellsW;
    public int ammo;
    public int hitCount;
    public int comboCount3;
    public Image barImage;
    public Block[] iconFrames;
    public Animation iconLayer;
    public int flipCount;
    public int iconY;
    public boolean bonusActive;
    public int deaths;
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
    public boolean bonusActive2;
    public Image iconImage;
    public Image altIcon;
    public Image altIconTwo;
    public Image aboutImage;
    /**
     * Holds five result scores, all zero at construction.
     */
    public int[] resultScores = new int[5];
    public static Resources random;

    static {
        new Random();
        // The static random field holds a Resources instance that is created once when the class
        // loads and is shared by every screen.
        random = new Resources();
    }

    public int shotsFired;
    public Cell bounds;
    public int barWidth;
    public int barHeight2;
    public int barBorderColor;
    public int barFillColor;
    public int accentColor;
    public int barInner;
    public int barScale;
    public int barWidth2;
    public int barHeight;
    public int barFillTop;
    public int barUnit2;
    public int barWidthRight;
    public int barHeightRight;
    public int barFillTopRight;
    public int barUnitRight;
    public int barOffsetX;
    public int barOffsetY;
    public int frameTimer;
    public int switchInterval;
    public boolean timeUp;
    public int shotIndex;
    public int shotTimer;
    public int burstInterval;
    public int dropOffsetA;
    public int dropOffsetB;
    public int dropOffsetC;
    public int ammoBarX;
    public int ammoBarY;
    public int dropOffsetF;
    public int burstOffsetA;
    public int burstOffsetB;
    public int burstOffsetC;
    public int burstOffsetD;
    public int flipPeriod;
    public boolean bonusActive3;
    public int bonusTimer;
    public int bonusCount2;
    public int maxBonus;
    public int bonusStep;
    public int bonusMultiplier;
    public String text;
    public Image textImage;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int lineHeight;
    public int lineCount;
    public int scrollOffset;
    public int scrollSpeed;
    public int pageIndex;
    public int pageCount;
    public int selectedLine;
    public int firstLine;
    public int lastLine;
    public String[] lines;

    // =======================================================================
    // CONSTRUCTOR
    // =======================================================================
    public GameScreen2() {
        super();
        // Settings.enabled is static, so building this screen switches it on for the whole
        // program.
        this.clock = Theme.DEFAULT;
        Settings.enabled = true;
        // The shared screen data is cast to Game, so building this screen when that data is of
        // another type throws ClassCastException.
        this.gameState = (Game) Screen.getSharedData();
        // Default sizes, offsets and colours for the HUD bars; the right-hand bar keeps its own
        // width, height, fill top and unit, apart from the left-hand ones.
        this.bounds = new Cell(); this.barWidth = 7; this.barHeight2 = 32; this.barBorderColor = 16777215;
            this.barFillColor = 0; this.accentColor = 3394560; this.barInner = 24;
        this.barScale = 3; this.barWidth2 = 7;
        this.barHeight = 42; this.barFillTop = 32; this.barUnit2 = 2;
        this.barWidthRight = 7; this.barHeightRight = 52; this.barFillTopRight = 44; this.barUnitRight = 2;
        // Timer intervals and the starting values for the shot, burst and drop settings follow;
        // the bonus cap is 250 with a step of 15 and a multiplier of 1.
        this.barOffsetX = 34; this.barOffsetY = 27; this.frameTimer = 0; this.switchInterval = 5000;
        this.timeUp = false; this.shotIndex = 0; this.shotTimer = 0;
        this.burstInterval = 100; this.dropOffsetA = 7; this.dropOffsetB = 85;
        this.dropOffsetC = 20; this.ammoBarX = 85; this.ammoBarY = 33;
        this.dropOffsetF = 83; this.burstOffsetA = 32; this.burstOffsetB = 78;
            this.burstOffsetC = 88; this.burstOffsetD = 78;
        this.flipPeriod = 2000; this.bonusActive3 = false; this.bonusTimer = 0;
            this.bonusCount2 = 0; this.maxBonus = 250;
        this.bonusStep = 15; this.bonusMultiplier = 1;
    }

    /**
     * The four resets below run on every call, whether focus is gained or lost. Losing focus opens
     * a fresh menu unless a restart is in progress. Gaining focus while the stage is 3 moves it
     * back to 2. Any other stage on gain only gets the resets.
     */
    public final void onFocus(boolean focused) {
        this.paused = false;
        this.gameOver = false;
        this.finished = false;
        this.bonusTimer = 0;
        if (!focused) {
            if (!Game.restarting) {
                menu = new Config(this.gameState);
                // The new menu takes the shared Game state, then opens, and only after that is
                // mode 0 set.
                menu.open(7, 4);
                this.setMode(0, true);
            }
        } else if (Game.stage == 3) {
            Game.stage = 2;
            this.setMode(0, true);
        }
    }

    public final void onVisibility(boolean visible) {
    }

    // Runs the loading step that belongs to the current game state.
    private void updatePhase() {
        // One call runs only one step, and a state outside 1 to 7 does nothing. Run in rising
        // order, state 2 must come before 3 and 4 because those loads branch on mode, and before
        // 5, which reads difficulty.
        if (Game.state == 1) {
            this.reset();
        } else if (Game.state == 2) {
            this.configurePhase();
        } else if (Game.state == 3) {
            this.loadMapTiles();
        } else if (Game.state == 4) {
            this.loadChipLayers();
        } else if (Game.state == 5) {
            this.loadStageImages(this.difficulty);
        } else if (Game.state == 6) {
            this.loadHudImages();
        } else if (Game.state == 7) {
            // subState 0 is the level path, the same test configurePhase uses to choose between
            // the level and the variant tables.
            if (Game.subState == 0) {
                this.reset2();
            } else {
                this.resetGame();
            }
        }
    }

    private void releaseAllAssets() {
        // Tile rows and lane cells are not cleared here; releaseSpriteRows does that.
        this.releaseMapTiles();
        this.releaseChips();
        this.releaseStageImages();
        this.releaseHudImages();
        this.releaseAnimations();
    }

    // Picks the mode and difficulty from the current level or variant.
    private void configurePhase() {
        // A level outside 0 to 11, or a variant outside 0 to 2, leaves mode and difficulty as an
        // earlier call set them. Example: level 7 gives mode 3 and difficulty 0. Mode 3 comes only
        // from levels 7 and 11, and the variant path never yields it.
        if (Game.subState == 0) {
            switch (Game.level) {
                case 0:
                    this.mode = 0;
                    this.difficulty = 2;
                    break;
                case 1:
                    this.mode = 0;
                    this.difficulty = 1;
                    break;
                case 2:
                    this.mode = 0;
                    this.difficulty = 1;
                    break;
                case 3:
                    this.mode = 0;
                    this.difficulty = 1;
                    break;
                case 4:
                    this.mode = 1;
                    this.difficulty = 1;
                    break;
                case 5:
                    this.mode = 1;
                    this.difficulty = 0;
                    break;
                case 6:
                    this.mode = 1;
                    this.difficulty = 0;
                    break;
                case 7:
                    this.mode = 3;
                    this.difficulty = 0;
                    break;
                case 8:
                    this.mode = 2;
                    this.difficulty = 0;
                    break;
                case 9:
                    this.mode = 2;
                    this.difficulty = 0;
                    break;
                case 10:
                    this.mode = 2;
                    this.difficulty = 2;
                    break;
                case 11:
                    this.mode = 3;
                    this.difficulty = 1;
                    break;
            }
        } else {
            switch (Game.variant) {
                case 0:
                    this.mode = 0;
                    this.difficulty = 2;
                    break;
                case 1:
                    this.mode = 1;
                    this.difficulty = 0;
                    break;
                case 2:
                    this.mode = 2;
                    this.difficulty = 1;
                    break;
            }
        }
    }

    private void loadChipLayers() {
        // The branches follow the level or variant, not mode, so two levels that share a mode can
        // still load different chip sets.
        if (Game.subState == 0) {
            switch (Game.level) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Frames load only while chipFrames is null, so the first set stays in place
                    // across later levels until releaseChips clears it. Going from level 3 to
                    // level 4 without that call keeps the level 0 to 3 frames and sizes.
                    if (this.chipFrames == null) {
                        // Nine slots are made, but only 0 to 7 are filled, so slots 8 stay 0.
                        this.spriteWidths = new int[9];
                        this.spriteHeights = new int[9];
                        this.chipFrames = ImageLoader.loadFrames(9217);
                        this.spriteWidths[0] = this.chipFrames[0].width;
                        this.spriteHeights[0] = this.chipFrames[0].height;
                        this.spriteWidths[1] = this.chipFrames[1].width;
                        this.spriteHeights[1] = this.chipFrames[1].height;
                        this.spriteWidths[2] = this.chipFrames[2].width;
                        this.spriteHeights[2] = this.chipFrames[2].height;
                        this.spriteWidths[3] = this.chipFrames[3].width;
                        this.spriteHeights[3] = this.chipFrames[3].height;
                        this.spriteWidths[4] = this.chipFrames[4].width;
                        this.spriteHeights[4] = this.chipFrames[4].height;
                        // Slot 5 repeats frame 4's size, so slots 4 and 5 always report the same
                        // dimensions.
                        this.spriteWidths[5] = this.chipFrames[4].width;
                        this.spriteHeights[5] = this.chipFrames[4].height;
                        this.spriteWidths[6] = this.chipFrames[9].width;
                        this.spriteHeights[6] = this.chipFrames[9].height;
                        this.spriteWidths[7] = this.chipFrames[10].width;
                        this.spriteHeights[7] = this.chipFrames[10].height;
                        // The stack gets the loaded frames as its frame array, so the layer and
                        // chipFrames share one array.
                        this.chipLayer = ImageLoader.loadStack(9216);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    if (this.chipFrames == null) {
                        this.spriteWidths = new int[9];
                        this.spriteHeights = new int[9];
                        this.chipFrames = ImageLoader.loadFrames(15361);
                        this.spriteWidths[0] = this.chipFrames[0].width;
                        this.spriteHeights[0] = this.chipFrames[0].height;
                        this.spriteWidths[1] = this.chipFrames[1].width;
                        this.spriteHeights[1] = this.chipFrames[1].height;
                        this.spriteWidths[2] = this.chipFrames[2].width;
                        this.spriteHeights[2] = this.chipFrames[2].height;
                        this.spriteWidths[3] = this.chipFrames[3].width;
                        this.spriteHeights[3] = this.chipFrames[3].height;
                        // This set maps slots differently: 4 and 5 both take frame 6, and 6 and 7
                        // take frames 8 and 9, where the levels 0 to 3 set used frames 4, 9 and
                        // 10.
                        this.spriteWidths[4] = this.chipFrames[6].width;
                        this.spriteHeights[4] = this.chipFrames[6].height;
                        this.spriteWidths[5] = this.chipFrames[6].width;
                        this.spriteHeights[5] = this.chipFrames[6].height;
                        this.spriteWidths[6] = this.chipFrames[8].width;
                        this.spriteHeights[6] = this.chipFrames[8].height;
                        this.spriteWidths[7] = this.chipFrames[9].width;
                        this.spriteHeights[7] = this.chipFrames[9].height;
                        this.chipLayer = ImageLoader.loadStack(15360);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    break;
                case 7:
                    if (this.chipFrames == null) {
                        // Frames and layer are checked apart, so a null layer is reloaded even
                        // when frames already exist, and it then takes whatever chipFrames holds.
                        this.chipFrames = ImageLoader.loadFrames(28673);
                    }
                    if (this.chipLayer == null) {
                        this.chipLayer = ImageLoader.loadStack(28672);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    // These one-slot arrays are made afresh on every call in this branch, unlike
                    // the nine-slot branches, which size them only on a fresh load.
                    this.spriteWidths = new int[1];
                    this.spriteHeights = new int[1];
                    this.spriteWidths[0] = this.chipFrames[0].width;
                    this.spriteHeights[0] = this.chipFrames[0].height;
                    break;
                case 8:
                case 9:
                case 10:
                    if (this.chipFrames == null) {
                        this.spriteWidths = new int[9];
                        this.spriteHeights = new int[9];
                        this.chipFrames = ImageLoader.loadFrames(15361);
                        this.spriteWidths[0] = this.chipFrames[0].width;
                        this.spriteHeights[0] = this.chipFrames[0].height;
                        this.spriteWidths[1] = this.chipFrames[1].width;
                        this.spriteHeights[1] = this.chipFrames[1].height;
                        this.spriteWidths[2] = this.chipFrames[2].width;
                        this.spriteHeights[2] = this.chipFrames[2].height;
                        this.spriteWidths[3] = this.chipFrames[3].width;
                        this.spriteHeights[3] = this.chipFrames[3].height;
                        this.spriteWidths[4] = this.chipFrames[6].width;
                        this.spriteHeights[4] = this.chipFrames[6].height;
                        this.spriteWidths[5] = this.chipFrames[6].width;
                        this.spriteHeights[5] = this.chipFrames[6].height;
                        this.spriteWidths[6] = this.chipFrames[8].width;
                        this.spriteHeights[6] = this.chipFrames[8].height;
                        this.spriteWidths[7] = this.chipFrames[9].width;
                        this.spriteHeights[7] = this.chipFrames[9].height;
                        this.chipLayer = ImageLoader.loadStack(15360);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    break;
                case 11:
                    if (this.chipFrames == null) {
                        this.chipFrames = ImageLoader.loadFrames(31745);
                    }
                    if (this.chipLayer == null) {
                        this.chipLayer = ImageLoader.loadStack(31744);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    this.spriteWidths = new int[1];
                    this.spriteHeights = new int[1];
                    // Level 11 uses a fixed 129 by 163 size instead of reading it from a frame.
                    this.spriteWidths[0] = 129;
                    this.spriteHeights[0] = 163;
                    break;
            }
        } else {
            // Variant 0 loads the same set as levels 0 to 3, and variants 1 and 2 the same as
            // levels 4 to 6 and 8 to 10.
            switch (Game.variant) {
                case 0:
                    if (this.chipFrames == null) {
                        this.spriteWidths = new int[9];
                        this.spriteHeights = new int[9];
                        this.chipFrames = ImageLoader.loadFrames(9217);
                        this.spriteWidths[0] = this.chipFrames[0].width;
                        this.spriteHeights[0] = this.chipFrames[0].height;
                        this.spriteWidths[1] = this.chipFrames[1].width;
                        this.spriteHeights[1] = this.chipFrames[1].height;
                        this.spriteWidths[2] = this.chipFrames[2].width;
                        this.spriteHeights[2] = this.chipFrames[2].height;
                        this.spriteWidths[3] = this.chipFrames[3].width;
                        this.spriteHeights[3] = this.chipFrames[3].height;
                        this.spriteWidths[4] = this.chipFrames[4].width;
                        this.spriteHeights[4] = this.chipFrames[4].height;
                        this.spriteWidths[5] = this.chipFrames[4].width;
                        this.spriteHeights[5] = this.chipFrames[4].height;
                        this.spriteWidths[6] = this.chipFrames[9].width;
                        this.spriteHeights[6] = this.chipFrames[9].height;
                        this.spriteWidths[7] = this.chipFrames[10].width;
                        this.spriteHeights[7] = this.chipFrames[10].height;
                        this.chipLayer = ImageLoader.loadStack(9216);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    break;
                case 1:
                    if (this.chipFrames == null) {
                        this.spriteWidths = new int[9];
                        this.spriteHeights = new int[9];
                        this.chipFrames = ImageLoader.loadFrames(15361);
                        this.spriteWidths[0] = this.chipFrames[0].width;
                        this.spriteHeights[0] = this.chipFrames[0].height;
                        this.spriteWidths[1] = this.chipFrames[1].width;
                        this.spriteHeights[1] = this.chipFrames[1].height;
                        this.spriteWidths[2] = this.chipFrames[2].width;
                        this.spriteHeights[2] = this.chipFrames[2].height;
                        this.spriteWidths[3] = this.chipFrames[3].width;
                        this.spriteHeights[3] = this.chipFrames[3].height;
                        this.spriteWidths[4] = this.chipFrames[6].width;
                        this.spriteHeights[4] = this.chipFrames[6].height;
                        this.spriteWidths[5] = this.chipFrames[6].width;
                        this.spriteHeights[5] = this.chipFrames[6].height;
                        this.spriteWidths[6] = this.chipFrames[8].width;
                        this.spriteHeights[6] = this.chipFrames[8].height;
                        this.spriteWidths[7] = this.chipFrames[9].width;
                        this.spriteHeights[7] = this.chipFrames[9].height;
                        this.chipLayer = ImageLoader.loadStack(15360);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    break;
                case 2:
                    System.out.println("in the high way");
                    if (this.chipFrames == null) {
                        this.spriteWidths = new int[9];
                        this.spriteHeights = new int[9];
                        this.chipFrames = ImageLoader.loadFrames(15361);
                        this.spriteWidths[0] = this.chipFrames[0].width;
                        this.spriteHeights[0] = this.chipFrames[0].height;
                        this.spriteWidths[1] = this.chipFrames[1].width;
                        this.spriteHeights[1] = this.chipFrames[1].height;
                        this.spriteWidths[2] = this.chipFrames[2].width;
                        this.spriteHeights[2] = this.chipFrames[2].height;
                        this.spriteWidths[3] = this.chipFrames[3].width;
                        this.spriteHeights[3] = this.chipFrames[3].height;
                        this.spriteWidths[4] = this.chipFrames[6].width;
                        this.spriteHeights[4] = this.chipFrames[6].height;
                        this.spriteWidths[5] = this.chipFrames[6].width;
                        this.spriteHeights[5] = this.chipFrames[6].height;
                        this.spriteWidths[6] = this.chipFrames[8].width;
                        this.spriteHeights[6] = this.chipFrames[8].height;
                        this.spriteWidths[7] = this.chipFrames[9].width;
                        this.spriteHeights[7] = this.chipFrames[9].height;
                        this.chipLayer = ImageLoader.loadStack(15360);
                        this.chipLayer.frames = this.chipFrames;
                    }
                    break;
            }
        }
    }

    private void releaseChips() {
        // Both layers and frame arrays are dropped, including the icon pair, so the next
        // loadChipLayers sees null and loads anew.
        if (this.chipLayer != null) {
            this.chipLayer = null;
        }
        if (this.chipFrames != null) {
            // Each element is nulled before the array is dropped. chipLayer.frames points at this
            // same array, so any holder of that array also sees the entries cleared.
            for (int i = 0; i < this.chipFrames.length; i++) {
                this.chipFrames[i] = null;
            }
            this.chipFrames = null;
        }
        if (this.iconLayer != null) {
            this.iconLayer = null;
        }
        if (this.iconFrames != null) {
            for (int i = 0; i < this.iconFrames.length; i++) {
                this.iconFrames[i] = null;
            }
            this.iconFrames = null;
        }
    }

    private void loadMapTiles() {
        // Branches on mode, so configurePhase must have run first. A mode outside 0 to 3 loads
        // nothing, but the cache is still cleared at the end.
        switch (this.mode) {
            case 0:
                // An existing frameSets array is reused, so its length is whatever the mode that
                // created it chose; releaseMapTiles sets it to null so the next mode can size it
                // afresh.
                if (this.frameSets == null) {
                    this.frameSets = new Block[8][];
                }
                this.frameSets[0] = ImageLoader.loadFrames(30720);
                this.frameSets[1] = ImageLoader.loadFrames(30721);
                this.frameSets[2] = ImageLoader.loadFrames(30722);
                this.frameSets[3] = ImageLoader.loadFrames(30723);
                this.frameSets[4] = ImageLoader.loadFrames(30724);
                this.frameSets[5] = ImageLoader.loadFrames(30725);
                this.frameSets[6] = ImageLoader.loadFrames(30726);
                this.frameSets[7] = ImageLoader.loadFrames(30727);
                // frameSetCount follows the array length, 8 here, and sizes the width and height
                // tables below.
                this.frameSetCount = this.frameSets.length;
                this.frameSetWidths = new int[this.frameSetCount];
                this.frameSetHeights = new int[this.frameSetCount];
                for (int frameIndex = 0; frameIndex < this.frameSetCount; ++frameIndex) {
                    // For each set, the first frame's width goes to frameSetWidths and its height to
                    // frameSetHeights.
                    this.frameSetWidths[frameIndex] = this.frameSets[frameIndex][0].width;
                    this.frameSetHeights[frameIndex] = this.frameSets[frameIndex][0].height;
                }
                this.tiles = ImageLoader.loadFrames(10240);
                // tileWidth and tileHeight are the width and height of the first tile.
                // buildSpriteRows uses them to size and place the rows.
                this.tileWidth = this.tiles[0].width;
                this.tileHeight = this.tiles[0].height;
                // cardTotal is the number of card frames just loaded.
                this.cardKinds = ImageLoader.loadFrames(24576);
                this.cardTotal = this.cardKinds.length;
                // Game.colorA and Game.colorB are static and reset on every load; modes 1, 2 and 3
                // all use one pair and mode 0 another.
                Game.colorA = -10066330;
                Game.colorB = -6710887;
                if (Theme.backdrop != null) {
                    Theme.backdrop = null;
                }
                // Only mode 0 builds the backdrop with an extra image argument; the other modes
                // pass just the frame id.
                Theme.backdrop = ImageLoader.loadFrames(4097, ImageLoader.loadImage(4103));
                break;
            case 1:
                // In modes 1 and 2 tiles load before the frame sets; no step depends on that
                // order.
                this.tiles = ImageLoader.loadFrames(13312);
                this.tileWidth = this.tiles[0].width;
                this.tileHeight = this.tiles[0].height;
                if (this.frameSets == null) {
                    this.frameSets = new Block[4][];
                }
                this.frameSets[0] = ImageLoader.loadFrames(31746);
                this.frameSets[1] = ImageLoader.loadFrames(31747);
                this.frameSets[2] = ImageLoader.loadFrames(31748);
                this.frameSets[3] = ImageLoader.loadFrames(31749);
                this.frameSetCount = this.frameSets.length;
                this.frameSetWidths = new int[this.frameSetCount];
                this.frameSetHeights = new int[this.frameSetCount];
                for (int frameIndex = 0; frameIndex < this.frameSetCount; ++frameIndex) {
                    this.frameSetWidths[frameIndex] = this.frameSets[frameIndex][0].width;
                    this.frameSetHeights[frameIndex] = this.frameSets[frameIndex][0].height;
                }
                // Arrow frames are loaded only here and in mode 2, which updateBullet relies on.
                this.arrows = ImageLoader.loadFrames(18432);
                this.cardKinds = ImageLoader.loadFrames(16384);
                this.cardTotal = this.cardKinds.length;
                Game.colorA = -3634844;
                Game.colorB = -533578;
                if (Theme.backdrop != null) {
                    Theme.backdrop = null;
                }
                Theme.backdrop = ImageLoader.loadFrames(4097);
                break;
            case 2:
                this.tiles = ImageLoader.loadFrames(21504);
                this.tileWidth = this.tiles[0].width;
                this.tileHeight = this.tiles[0].height;
                if (this.frameSets == null) {
                    this.frameSets = new Block[4][];
                }
                this.frameSets[0] = ImageLoader.loadFrames(31746);
                this.frameSets[1] = ImageLoader.loadFrames(31747);
                this.frameSets[2] = ImageLoader.loadFrames(31748);
                this.frameSets[3] = ImageLoader.loadFrames(31749);
                this.frameSetCount = this.frameSets.length;
                this.frameSetWidths = new int[this.frameSetCount];
                this.frameSetHeights = new int[this.frameSetCount];
                for (int frameIndex = 0; frameIndex < this.frameSetCount; ++frameIndex) {
                    this.frameSetWidths[frameIndex] = this.frameSets[frameIndex][0].width;
                    this.frameSetHeights[frameIndex] = this.frameSets[frameIndex][0].height;
                }
                this.arrows = ImageLoader.loadFrames(20480);
                this.cardKinds = ImageLoader.loadFrames(16384);
                this.cardTotal = this.cardKinds.length;
                Game.colorA = -3634844;
                Game.colorB = -533578;
                if (Theme.backdrop != null) {
                    Theme.backdrop = null;
                }
                Theme.backdrop = ImageLoader.loadFrames(4097);
                break;
            case 3:
                // Mode 3 loads no tiles, frame sets or cards. Rows are sized from the first bullet
                // frame, and frameSetCount now counts bullet frames.
                this.bulletFrames = ImageLoader.loadFrames(27648);
                this.frameSetCount = this.bulletFrames.length;
                this.tileWidth = this.bulletFrames[0].width;
                this.tileHeight = this.bulletFrames[0].height;
                Game.colorA = -3634844;
                Game.colorB = -533578;
                if (Theme.backdrop != null) {
                    Theme.backdrop = null;
                }
                Theme.backdrop = ImageLoader.loadFrames(4097);
                break;
        }
        // Runs after every branch, so the loader cache is cleared even when mode matched no case.
        ImageLoader.clearCache();
    }

    private void releaseMapTiles() {
        // Frame arrays are cleared element by element and then set to null. The size fields
        // tileWidth, tileHeight, frameSetCount and the width and height tables are left as they
        // were until the next load.
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; i++) {
                this.tiles[i] = null;
            }
            this.tiles = null;
        }
        if (this.bulletFrames != null) {
            for (int i = 0; i < this.bulletFrames.length; i++) {
                this.bulletFrames[i] = null;
            }
            this.bulletFrames = null;
        }
        if (this.frameSets != null) {
            for (int i = 0; i < this.frameSets.length; i++) {
                // Assumes every slot of frameSets is filled, as loadMapTiles does for the mode
                // that created the array.
                for (int j = 0; j < this.frameSets[i].length; j++) {
                    this.frameSets[i][j] = null;
                }
                this.frameSets[i] = null;
            }
            this.frameSets = null;
        }
        if (this.cardKinds != null) {
            for (int i = 0; i < this.cardKinds.length; i++) {
                this.cardKinds[i] = null;
            }
            this.cardKinds = null;
        }
        if (this.arrows != null) {
            for (int i = 0; i < this.arrows.length; i++) {
                this.arrows[i] = null;
            }
            this.arrows = null;
        }
    }

    // Stacks the tile rows upward from the bottom of the screen and sets the side bounds.
    private void buildSpriteRows() {
        // tileWidth and tileHeight must come from loadMapTiles first. Modes 0 to 2 also create the
        // lane cell, while mode 3 builds only rows and fixed side bounds.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                // One or two rows beyond the screen height are added, because a partial row is
                // rounded up first. With height 320 and tileHeight 40 that is 320 / 40 + 2 = 10
                // rows; with height 330 it is 330 / 40 + 3 = 11. tileHeight must be non-zero, so
                // loadMapTiles has to run before this.
                if (Game.height % this.tileHeight == 0) {
                    // The count is kept in coinCount2 and sizes the coins array, so every index up
                    // to coinCount2 - 1 holds a Coin.
                    this.coinCount2 = Game.height / this.tileHeight + 2;
                } else {
                    this.coinCount2 = Game.height / this.tileHeight + 3;
                }
                this.coins = new Coin[this.coinCount2];
                for (int row = 0; row < this.coinCount2; row++) {
                    this.coins[row] = new Coin();
                    // Every row starts on the same frame, dealCount.
                    this.coins[row].frame = this.dealCount;
                    // Rows are centred horizontally: width 240 and tileWidth 200 give x = 120 -
                    // 100 = 20.
                    this.coins[row].bounds.x = (Game.width >> 1) - (this.tileWidth >> 1);
                    // Row 0 sits on the bottom edge and each later row is one tileHeight higher.
                    // With height 320 and tileHeight 40, row 0 is at y 280 and row 9 at y -80, so
                    // the top rows start above the screen.
                    this.coins[row].bounds.y = Game.height - this.tileHeight - this.tileHeight * row;
                    this.coins[row].bounds.width = this.tileWidth;
                    this.coins[row].bounds.height = this.tileHeight;
                }
                // Mode 1 insets the lane by 13 pixels; modes 0 and 2 use the full row edge.
                if (this.mode == 1) {
                    this.background = new Cell();
                    // In mode 1 the lane starts 13 pixels inside the row. Its width is a quarter
                    // of the row after removing 13 from each side, so tileWidth 200 gives (200 -
                    // 26) / 4 = 43.
                    this.background.x = this.coins[0].bounds.x + 13;
                    this.background.y = 0;
                    this.background.width = (this.tileWidth - 26) / 4;
                    this.background.height = Game.height;
                    // The left bound runs from x 0 to the lane's start, and the right bound
                    // mirrors it from the right edge. With lane x 33 on a 240-wide screen, the
                    // left is 0 to 33 and the right starts at 207, 33 wide.
                    this.leftBound.x = 0;
                    this.leftBound.y = 0;
                    this.leftBound.width = this.background.x;
                    this.leftBound.height = Game.height;
                    this.rightBound.x = Game.width - this.leftBound.width;
                    this.rightBound.y = 0;
                    this.rightBound.width = this.leftBound.width;
                    this.rightBound.height = Game.height;
                } else {
                    this.background = new Cell();
                    // Modes 0 and 2 start the lane at the row's left edge with a quarter of the
                    // row's width: tileWidth 200 gives width 50 at x 20 on a 240-wide screen.
                    this.background.x = this.coins[0].bounds.x;
                    this.background.y = 0;
                    this.background.width = this.tileWidth / 4;
                    this.background.height = Game.height;
                    this.leftBound.x = 0;
                    this.leftBound.y = 0;
                    this.leftBound.width = this.background.x;
                    this.leftBound.height = Game.height;
                    this.rightBound.x = Game.width - this.leftBound.width;
                    this.rightBound.y = 0;
                    this.rightBound.width = this.leftBound.width;
                    this.rightBound.height = Game.height;
                }
                break;
            case 3:
                // Rows are built the same way as in modes 0 to 2, with sizes from the first bullet
                // frame.
                if (Game.height % this.tileHeight == 0) {
                    this.coinCount2 = Game.height / this.tileHeight + 2;
                } else {
                    this.coinCount2 = Game.height / this.tileHeight + 3;
                }
                this.coins = new Coin[this.coinCount2];
                for (int row = 0; row < this.coinCount2; row++) {
                    this.coins[row] = new Coin();
                    this.coins[row].frame = this.dealCount;
                    this.coins[row].bounds.x = (Game.width >> 1) - (this.tileWidth >> 1);
                    this.coins[row].bounds.y = Game.height - this.tileHeight - this.tileHeight * row;
                    this.coins[row].bounds.width = this.tileWidth;
                    this.coins[row].bounds.height = this.tileHeight;
                }
                // Mode 3 creates no lane cell, so background keeps whatever an earlier call left,
                // and both side bounds are a fixed 5 pixels wide.
                this.leftBound.x = 0;
                this.leftBound.y = 0;
                this.leftBound.width = 5;
                this.leftBound.height = Game.height;
                this.rightBound.x = Game.width - this.leftBound.width;
                this.rightBound.y = 0;
                this.rightBound.width = this.leftBound.width;
                this.rightBound.height = Game.height;
                break;
        }
    }

    private void releaseSpriteRows() {
        // Calls release on every row, which relies on buildSpriteRows having filled every slot.
        if (this.coins != null) {
            for (int i = 0; i < this.coins.length; ++i) {
                this.coins[i].release();
                this.coins[i] = null;
            }
            this.coins = null;
        }
        if (this.background != null) {
            this.background = null;
        }
    }

    // Spawns the arrow on a random side once enough distance has passed,
    // and resets it after it leaves the screen.
    private void updateBullet() {
        // Only one arrow is in play: while it is active no new one spawns, and at most one spawns
        // per call.
        if (!this.arrow.dragging) {
            // Example: spawnInterval 500, boardHeight 1200 and hits 0 give 2 > 0, so hits becomes
            // 1 and y = 500 + shots × 20, which is 560 with shots 3. The next spawn needs 1200 /
            // 500 to exceed 1, so a second one is still allowed.
            if (this.boardHeight / this.spawnInterval > this.hits) {
                ++this.hits;
                this.arrow.cell.y = this.spawnInterval * this.hits + this.shots * 20;
                this.arrow.dragging = true;
                // An index of 0 places the arrow against the right edge and any other value
                // against the left edge. Both width and height come from arrows[0].
                this.arrow.index = (byte) randomInRange(0, 1);
                if (this.arrow.index == 0) {
                    this.arrow.cell.x = Game.width - this.arrows[0].width;
                } else {
                    this.arrow.cell.x = 0;
                }
                this.arrow.cell.width = this.arrows[0].width;
                this.arrow.cell.height = this.arrows[0].height;
            }
        } else if (this.boardHeight - this.arrow.cell.y > Game.height) {
            this.arrow.reset();
        }
    }

}
