/*
 * Runs one playable scene of a scrolling game, from staged asset loading through play, pause menu
 * and result screens. paint advances the clock and then, by Config2.state, either steps the loader
 * (tick and paintLoadingBar call applyStageSettings, loadBackground, loadStageAssets, loadStage,
 * loadImages, then loadLevel or resetState), draws the paused scene under the menu, or runs
 * updateGame and paintScene. Play moves rows, wall blocks, side entries, enemies, bullets and
 * pickups down by the launcher's verticalSpeed, adds it to distance, and resolves hits with the
 * box test in overlaps. Keys arrive through onKey and onKeyReleased as held flags and state
 * changes. Most shared state, including state, level, gameMode and screen size, lives in static
 * Config2 fields.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The scene owns every object of a run: background sheets, the centre row column, side walls, the
 * launcher, the level's enemy slots, pickups and the pause menu. Most methods read static Config2
 * fields such as level, gameMode, state and the screen size rather than parameters, so
 * Config2.level and Config2.gameMode must be set before any loader or builder below runs.
 */
public class LevelScene extends Screen
{
    /**
     * Taken from the static Resources.instance when the scene is built; the scene uses it for the
     * font, the controls text panel, sound playback and applySound.
     */
    public Resources host;
    /**
     * The shared data object cast to Config2, so any other shared type fails with a
     * ClassCastException in the constructor. Fields such as state, gameMode, level and
     * screenHeight are read both through game and as Config2 statics; because the code also
     * reaches them as Config2.state and so on, both spellings name the same static fields.
     */
    public Config2 game;
    /**
     * Loading progress from 0 to 100, recomputed on every paintLoadingBar call as loadStep * 100 /
     * 25 and capped at 100.
     */
    public int loadPercent;
    /**
     * Static pause menu, rebuilt with a 7 by 4 grid by onFocus on a fresh start and then
     * reconfigured page by page through setState before menu.paint draws it in state 2.
     */
    public static Layout menu;
    /**
     * Current menu page, 0 to 3. setState copies the page it replaces into previousMenuState, and
     * processAction, onKey and updateState all index the menu by this value.
     */
    public int menuState;
    public int loopCount;
    /**
     * Being static, the score outlives any single scene. It is zeroed only by a fresh start in
     * onFocus.
     */
    public static int score;

    /**
     * Centre column of background rows, stacked upward from the screen bottom by buildRows, moved
     * down by scrollTiles and moved back to the top by removeTile when a row leaves the screen.
     */
    public Row[] floorTiles;
    /**
     * Number of rows in floorTiles; scrollTiles, removeTile and drawScene loop to this count
     * rather than to the array length, so the two must stay equal.
     */
    public int rowCount;
    /**
     * Row images for modes 0 to 2, indexed by a row's type; the size of the first image becomes
     * tileWidth and tileHeight.
     */
    public Sprite[] tileImages;
    /**
     * Width of one background row. buildRows centres the column with it and splits it into four
     * lanes; in mode 3 the value comes from altImages[0] instead.
     */
    public int tileWidth;
    public int tileHeight;
    /**
     * Type given to every row that buildRows creates and removeTile recycles. loadLevel and
     * resetState set it to 0, so all rows of a level show the same image.
     */
    public int rowFrameIndex;
    /**
     * One sprite array per side-wall block type, indexed by a Slot side's type. Only frame 0 of
     * each set is drawn, and frame 0 also supplies that type's entry in blockWidths and
     * blockHeights.
     */
    public Sprite[][] frameSets;
    /**
     * Mode 3 sheet: image 1 is the side wall block used by buildLayout and both recycle methods,
     * and images 2 and 3 are the two row-entry kinds, drawn as index + 2.
     */
    public Sprite[] altImages;
    /**
     * Number of block types, taken from the length of frameSets or of altImages. Random block
     * types range up to this minus one, or minus two in mode 0.
     */
    public int blockTypeCount;

    /**
     * Side-wall blocks held as left and right pairs. Each side is stacked upward on its own, so
     * the two blocks of one Slot can sit at different heights when their types differ in height.
     */
    public Slot[] obstacles;
    /**
     * Count of wall block pairs. The recycle methods read obstacles[obstacleCount - 2] to stack
     * the new top block, so the count must be at least 2.
     */
    public int obstacleCount;

    /**
     * Width of frame 0 of each block type. blockWidths[0] also sets how far from the screen edges
     * the side entries of modes 0 to 2 sit.
     */
    public int[] blockWidths;
    public int[] blockHeights;

    /**
     * Size of one enemy bullet, copied from bulletImage by loadImages and given to every Particle
     * the enemy updaters create.
     */
    public int bulletWidth;
    public int bulletHeight;

    /**
     * Launcher sheet from loadStage. frames[0] sets the launcher box and is drawn for kinds 0 and
     * 1; frames[1] is drawn above it for kind 1 in mode 0. For kind 2 the same frames back animA.
     */
    public Sprite[] frames;
    public Animation frameAnim;

    /**
     * The launcher, rebuilt by setupLauncher or resetState for every level or run. Its
     * verticalSpeed is the scroll step that rows, walls, entries, enemies, bullets and pickups all
     * add each update.
     */
    public Actor player;

    public int baseVelocity;
    /**
     * Gap between the launcher and the screen bottom; set to 0 right before it positions the
     * launcher box.
     */
    public int bottomMargin;
    public int hitCount;

    /**
     * Held-key flags, set by onKey in state 3 and cleared by onKeyReleased in any state.
     * updatePlayer reads leftHeld, rightHeld and fireHeld.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean downHeld;
    public boolean upHeld;
    public boolean fireHeld;

    /**
     * Lanes 1 to 4 not taken by an enemy. A lane spawn removes one, and an enemy that leaves the
     * screen or finishes dying in updateLanesDescending adds its lane back; enemy types 9 and 10
     * never take one.
     */
    public Bag freeLanes;
    /**
     * Box of the leftmost lane: x is where lane 1 starts and width is one lane, so lane n starts
     * at grid.x + (n - 1) * grid.width.
     */
    public Box grid;

    /**
     * Enemy sheet loaded per level by loadStageAssets. enemyAnim is built on it, and every enemy
     * sprite receives enemyAnim as its image the first time its slot spawns.
     */
    public Sprite[] enemyFrames;
    public Animation enemyAnim;
    /**
     * Frames behind burstAnim, the destruction effect used for the launcher and for most enemy
     * types.
     */
    public Sprite[] burstFrames;
    public Animation burstAnimation;
    /**
     * Frames behind explosionAnim, used when type 1 or type 10 enemies are destroyed and for every
     * kill resolveShots makes on level 11.
     */
    public Sprite[] explosionFrames;
    public Animation explosionAnimation;

    /**
     * Layout style 0 to 3 chosen by applyStageSettings. It picks the sheets loadBackground loads,
     * how buildLayout fills the entry rows, how wall blocks are recycled, whether the bonus rides
     * a wall block or falls as a ball, and how drawScene paints.
     */
    public byte mode;

    /**
     * Image for enemy bullets, chosen by loadImages according to level; its size also becomes
     * bulletWidth and bulletHeight.
     */
    public Image bulletImage;
    /**
     * Image for the launcher's shots; fireShot copies its size into each shot box and
     * drawPlayerShots draws it.
     */
    public Image shotImage;
    /**
     * Drawn above a kind 0 or 1 launcher on the frame after a shot; loadStage does not load it for
     * kind 2, which has its own launch animations.
     */
    public Image muzzleFlashImage;

    /**
     * Set by fireShot to block further shots. paintScene clears it right after drawing the muzzle
     * flash for kinds 0 and 1, and updatePlayer clears it when a kind 2 launch animation reaches
     * its end.
     */
    public boolean fireLatched;

    /**
     * Scroll distance of the current level or run; updatePlayer adds player.verticalSpeed each
     * update. It paces bonus drops and pickups, fills the progress gauge and sets the distance
     * goals, and the ball's y is stored in the same units.
     */
    public int distance;
    /**
     * Counts paints while the launcher flashes in state 1; the launcher is drawn only when the
     * count is a multiple of 4.
     */
    public int blinkCounter;

    /**
     * Bonus ball images for modes 1 and 2; ballImages[0] sets the ball's size and is drawn on both
     * sides.
     */
    public Sprite[] ballImages;

    /**
     * Enemy slots. The array keeps its length for the whole level; a slot becomes inactive when
     * its enemy leaves or finishes dying, and the spawn methods fill inactive slots again.
     */
    public Actor[] enemies;
    /**
     * Enemy sizes indexed by enemy type, filled by loadStageAssets; spawning reads
     * enemyWidths[type] to centre the enemy in its lane and sizes the box from both tables.
     */
    public int[] enemyWidths;
    public int[] enemyHeights;

    /**
     * Distance between bonus drops, tileHeight * 100 outside mode 3. A drop is due when distance /
     * spawnInterval is larger than dropCount.
     */
    public int spawnInterval;
    /**
     * Equal to tileHeight outside mode 3; updateBall adds stepSize * 20 as a lead on the ball's
     * position.
     */
    public int stepSize;
    /**
     * Bonus drops placed so far. It rises by one when a drop is made and is rolled back by the
     * recycle methods when their random side roll picks the other column.
     */
    public int dropCount;
    /**
     * Bonus item: dragging marks it as placed, index is its side 0 or 1 and cell is its box. In
     * modes 1 and 2 cell.y is in distance units; in mode 0 it is copied from the carrying wall
     * block in screen units.
     */
    public Selection ball;

    /**
     * Work box for overlap tests in modes 1 and 2: the ball's box with its y turned into screen
     * units as distance - ball.cell.y.
     */
    public Box scratchBox;

    /**
     * Pickup sheet: when drawn, frame 1 shows kind 1, frame 3 kind 2 and frame 2 kind 3.
     * markerAnim, built on the same frames, plays the collect effects over the launcher.
     */
    public Sprite[] markerFrames;
    public Animation markerAnim;

    /**
     * Side entry images for modes 0 to 2, indexed by kind; colorCount is their number and also the
     * number of kinds placed in each row pool.
     */
    public Sprite[] entryImages;
    public int colorCount;

    /**
     * Vertical band height for side entries: the whole screen height in modes 0 to 2 and a quarter
     * of it in mode 3.
     */
    public int laneHeight;
    /**
     * Entries per row, worked out from the screen height and laneHeight by buildLayout; it also
     * bounds every loop over leftRow and rightRow.
     */
    public int rowLength;

    /**
     * Left entries with index 0 nearest the bottom. refillLeftRow keeps each Selection object in
     * its slot and shifts field values down instead.
     */
    public Selection[] leftRow;
    /**
     * Right entries for modes 0 to 2, built together with leftRow and with the same length, since
     * several loops index both rows with one counter.
     */
    public Selection[] rightRow;

    /**
     * Kinds still free for each row. Building and refilling a row take a kind out of its pool, and
     * scrollObstacles passes a departing entry's kind to the pool's release before the refill
     * draws again.
     */
    public Bag leftPool;
    public Bag rightPool;

    /**
     * When true, entries use half-lane spacing inside each laneHeight band: left entries sit in
     * the lower half of a band and right entries in the upper half.
     */
    public boolean staggeredRows;

    /**
     * Bands at both screen sides that bound the launcher, enemies and pickups. loadLevel and
     * resetState create the boxes and buildRows sizes them.
     */
    public Box leftWall;
    public Box rightWall;

    /**
     * Pixels of health bar per health unit, set to 62 / player.health at level start so full
     * health fills most of the 62 px track.
     */
    public int healthBarScale;
    /**
     * Pixels of shield bar per power unit; 10 per unit against a 54 px track.
     */
    public int powerBarScale;

    public Image healthBarImage;
    public Image counterBoxImage;
    public Image powerBarImage;
    public Image extraImage;
    /**
     * Launcher kind 0 to 2 from applyStageSettings. It picks the sheet in loadStage and, copied
     * into player.type, decides how the launcher turns, fires and is drawn.
     */
    public byte playerType;

    /**
     * Kill counters by enemy type, filled by recordKill and recordScore and reset at every level
     * start; computeScore turns them into action points and penalties.
     */
    public int killsLower;
    public int type3Kills;
    public int type4Kills;
    public int type5Kills;
    public int type1Kills;
    public int type2Kills;
    public int type8Kills;

    /**
     * Pickups as Profile objects. Visible ones scroll down and can be collected; collected ones
     * stay in the Vector until paintScene finishes their collect animation and removes them.
     */
    public Vector markers;

    public int tipTimer;
    public int blinkTimer;
    public int levelTimer;
    public int spawnTimer;
    public int bonusTimer;
    public int shakeTimer;
    public int fadeTimer;
    public int waitTimer;
    public int pauseTimer;

    public Image overlayImage;

    public Sprite[] titleFrames;
    public Animation titleAnim;

    /**
     * Shots fired this level; the boss levels divide their accuracy bonus by it in computeScore.
     */
    public int shotsFired;
    public int range;
    public boolean paused;
    /**
     * Upper bound for speedLevel; updateScrollSpeed raises speedLevel toward it, and some stages
     * also use it as shot speed.
     */
    public int maxSpeedLevel;

    /**
     * Whether the left arrow hint is updated and drawn; onKey clears it at the first left press on
     * campaign level 0.
     */
    public boolean showLeftHint = true;

    /**
     * Left hint arrow sprites, animation and player, loaded by loadExtras only for the first
     * campaign level.
     */
    public Sprite[] leftIndicatorSprites;
    public Animation leftIndicatorAnim;
    public AnimationPlayer leftIndicator;

    public boolean showRightHint = true;

    /**
     * Right hint arrow, loaded and used in the same way as the left one.
     */
    public Sprite[] rightIndicatorSprites;
    public Animation rightIndicatorAnim;
    public AnimationPlayer rightIndicator;

    public int fire;
    public int bestScore;
    /**
     * Score parts computeScore writes: hitBonus for damage avoided, actionScore for kills or for
     * the state left at a boss, and missScore for penalties or accuracy.
     */
    public int hitBonus;
    public int actionScore;
    public int missScore;

    /**
     * True for 200 ms after each shot taken while fire is held; updatePlayer counts
     * fireCooldownTimer up and clears the flag.
     */
    public boolean fireCoolingDown;
    /**
     * Image shown at the top of the game-over page in state 11; layoutHint2 places its text in the
     * space below it.
     */
    public Image bgImage;
    /**
     * Ammo icon drawn in counterBoxImage; bonusImage3 and bonusImage4 are the icons of the second
     * counter on levels 2 and 8.
     */
    public Image ammoIconImage;
    public Image bonusImage3;
    public Image bonusImage4;

    public static Random random = new Random();

    /**
     * Score lines for the result screens: all five slots in campaign play, the first four in the
     * other mode.
     */
    public int[] resultScores = new int[5];

    /**
     * Random source behind randomRange.
     */
    public static Random rng = new Random();

    /**
     * Final score of the level or run. onKey uses it for the high-score check and, when a campaign
     * level is passed, copies it into Config2.baseScore.
     */
    public int totalScore;

    public Box tempBox = new Box();

    public int panelX = 7;
    public int panelY = 32;
    public int textColor = 16777215;
    public int outlineColor = 0;
    public int accentColor = 3394560;
    public int rowHeight = 24;
    public int rowGap = 3;
    public int itemX = 7;
    public int itemY = 42;
    public int itemWidth = 32;
    public int itemGap = 2;
    public int labelX = 7;
    public int labelY = 52;
    public int meter3BarHeight = 44;
    public int meter3Step = 2;
    public int valueX = 34;
    public int valueY = 27;

    /**
     * Width of the first enemy frame, stored only when the campaign level 7 assets load.
     */
    public int firstFrameWidth;
    public int scrollOffset;

    public int timeLimit = 5000;
    public boolean timeUp;
    public int elapsedTime;
    public int bonusCount;

    public int rewardPoints = 100;
    public int boxX = 7;
    public int boxY = 85;
    public int boxHeight = 20;
    public int titleX = 85;
    public int titleY = 33;
    public int buttonX = 83;
    public int buttonY = 32;
    public int okX = 78;
    public int okY = 88;
    public int cancelX = 78;
    public int messageTime = 2000;

    public boolean messageShown;

    public int selectionIndex;
    public int selectionCount;

    public int blinkInterval = 250;
    public int scrollStep = 15;
    public int scrollDirection = 1;

    public String message;
    public Image messageImage;

    public int messageX;
    public int messageY;
    public int messageWidth;
    public int messageHeight;
    public int lineCount;
    public int lineIndex;
    public int pageCount;
    public int pageStart;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int textTimer;

    public String[] messageLines;

    /**
     * Captures the shared resources and marks Scene.created before casting the shared data; the
     * menu is not built here but in onFocus.
     */
    public LevelScene() {
        host = Resources.instance;
        Scene.created = true;
        game = (Config2) this.getSharedData();
    }

    /**
     * resume tells a return apart from a fresh entry. Held flags are cleared either way, so a key
     * released while the scene was away cannot leave the launcher moving.
     */
    public void onFocus(boolean resume) {
        leftHeld = false;
        rightHeld = false;
        downHeld = false;
        upHeld = false;
        fireHeld = false;
        // The selection index restarts at 0 on every focus change.
        selectionIndex = 0;

        // A fresh start rebuilds the static menu and zeroes the static score, unless
        // Config2.skipMenu is set, in which case both are kept. Resuming changes state only when
        // Config2.state is 3, and moves it to 2.
        if (!resume) {
            if (!Config2.skipMenu) {
                menu = new Layout(this.game);
                menu.setGrid(7, 4);
                // setState(0, true) builds page 0 with a reset cursor; it reads the static menu,
                // which is why the menu is created just above.
                setState(0, true);
                score = 0;
            }
        } else if (Config2.state == 3) {
            Config2.state = 2;
            setState(0, true);
        }
    }

    public void onVisibility(boolean focused) {
    }

    // Runs the loading step selected by Config2.loadStep.
    public void tick() {
        // Steps above 7 do no work; paintLoadingBar keeps advancing loadStep up to 25 after that,
        // so steps 8 to 24 only move the bar.
        if (Config2.loadStep == 1) {
            // Step 1 drops everything the previous level held, through releaseResources and
            // destroy.
            refreshLayout();
        } else if (Config2.loadStep == 2) {
            // Step 2 picks mode and launcher kind, which the asset steps 3 to 5 depend on.
            applyStageSettings();
        } else if (Config2.loadStep == 3) {
            loadBackground();
        } else if (Config2.loadStep == 4) {
            loadStageAssets();
        } else if (Config2.loadStep == 5) {
            // playerType, chosen in step 2, selects the launcher sheet.
            loadStage(playerType);
        } else if (Config2.loadStep == 6) {
            loadImages();
        } else if (Config2.loadStep == 7) {
            // Step 7 builds the level itself; it reads frames, tile and block sizes and entry
            // images, so every earlier step must have run.
            if (Config2.gameMode == 0) {
                loadLevel();
            } else {
                resetState();
            }
        }
    }

    /**
     * Frees assets in the order background, enemy and title frames, launcher, images and hint
     * extras. releaseExtras drops the hint sheets but leaves the hint players in place.
     */
    public void releaseResources() {
        releaseBackground();
        releaseFrames();
        releaseStage();
        releaseImages();
        releaseExtras();
    }

    public void applyStageSettings() {
        // Campaign play picks the stage by level (0 to 11), other modes by challengeIndex (0
        // to 2). Any other index leaves mode, playerType and stageFlag as the previous stage left
        // them.
        if (Config2.gameMode == 0) {
            // Levels 0 to 3 use mode 0, levels 4 to 6 mode 1, levels 8 to 10 mode 2, and levels 7
            // and 11 mode 3, while the launcher kind varies separately.
            switch (Config2.level) {
                case 0:
                    Config2.stageFlag = false;
                    this.mode = 0;
                    this.playerType = 2;
                    break;
                case 1:
                    Config2.stageFlag = false;
                    this.mode = 0;
                    this.playerType = 1;
                    break;
                case 2:
                    Config2.stageFlag = false;
                    this.mode = 0;
                    this.playerType = 1;
                    break;
                case 3:
                    Config2.stageFlag = false;
                    this.mode = 0;
                    this.playerType = 1;
                    break;
                case 4:
                    Config2.stageFlag = false;
                    this.mode = 1;
                    this.playerType = 1;
                    break;
                case 5:
                    Config2.stageFlag = false;
                    this.mode = 1;
                    this.playerType = 0;
                    break;
                case 6:
                    Config2.stageFlag = false;
                    this.mode = 1;
                    this.playerType = 0;
                    break;
                case 7:
                    Config2.stageFlag = false;
                    this.mode = 3;
                    this.playerType = 0;
                    break;
                case 8:
                    // Level 8 is the only stage that sets Config2.stageFlag to true; every other
                    // listed stage clears it.
                    Config2.stageFlag = true;
                    this.mode = 2;
                    this.playerType = 0;
                    break;
                case 9:
                    Config2.stageFlag = false;
                    this.mode = 2;
                    this.playerType = 0;
                    break;
                case 10:
                    Config2.stageFlag = false;
                    this.mode = 2;
                    this.playerType = 2;
                    break;
                case 11:
                    Config2.stageFlag = false;
                    this.mode = 3;
                    this.playerType = 1;
                    break;
                default:
                    break;
            }
        } else {
            // The three challenges reuse modes 0, 1 and 2 with launcher kinds 2, 0 and 1.
            switch (Config2.challengeIndex) {
                case 0:
                    Config2.stageFlag = false;
                    this.mode = 0;
                    this.playerType = 2;
                    break;
                case 1:
                    Config2.stageFlag = false;
                    this.mode = 1;
                    this.playerType = 0;
                    break;
                case 2:
                    Config2.stageFlag = false;
                    this.mode = 2;
                    this.playerType = 1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the enemy sheet and animation for the level and fills enemyWidths and enemyHeights by
     * enemy type. Because the nine-slot loads run only when enemyFrames is null, the size tables
     * keep whatever the last load left until releaseFrames clears the sheet.
     */
    public void loadStageAssets() {
        if (Config2.gameMode == 0) {
            switch (Config2.level) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Slots 0 to 7 are copied from chosen frames, slot 5 repeats slot 4's frame,
                    // and slot 8 is never assigned, so it stays 0.
                    if (this.enemyFrames == null) {
                        this.enemyWidths = new int[9];
                        this.enemyHeights = new int[9];
                        this.enemyFrames = Assets.loadSprites(0x2401);
                        this.enemyWidths[0] = this.enemyFrames[0].width;
                        this.enemyHeights[0] = this.enemyFrames[0].height;
                        this.enemyWidths[1] = this.enemyFrames[1].width;
                        this.enemyHeights[1] = this.enemyFrames[1].height;
                        this.enemyWidths[2] = this.enemyFrames[2].width;
                        this.enemyHeights[2] = this.enemyFrames[2].height;
                        this.enemyWidths[3] = this.enemyFrames[3].width;
                        this.enemyHeights[3] = this.enemyFrames[3].height;
                        this.enemyWidths[4] = this.enemyFrames[4].width;
                        this.enemyHeights[4] = this.enemyFrames[4].height;
                        this.enemyWidths[5] = this.enemyFrames[4].width;
                        this.enemyHeights[5] = this.enemyFrames[4].height;
                        this.enemyWidths[6] = this.enemyFrames[9].width;
                        this.enemyHeights[6] = this.enemyFrames[9].height;
                        this.enemyWidths[7] = this.enemyFrames[10].width;
                        this.enemyHeights[7] = this.enemyFrames[10].height;
                        this.enemyAnim = Assets.loadAnimation(0x2400);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    if (this.enemyFrames == null) {
                        this.enemyWidths = new int[9];
                        this.enemyHeights = new int[9];
                        this.enemyFrames = Assets.loadSprites(0x3c01);
                        this.enemyWidths[0] = this.enemyFrames[0].width;
                        this.enemyHeights[0] = this.enemyFrames[0].height;
                        this.enemyWidths[1] = this.enemyFrames[1].width;
                        this.enemyHeights[1] = this.enemyFrames[1].height;
                        this.enemyWidths[2] = this.enemyFrames[2].width;
                        this.enemyHeights[2] = this.enemyFrames[2].height;
                        this.enemyWidths[3] = this.enemyFrames[3].width;
                        this.enemyHeights[3] = this.enemyFrames[3].height;
                        this.enemyWidths[4] = this.enemyFrames[6].width;
                        this.enemyHeights[4] = this.enemyFrames[6].height;
                        this.enemyWidths[5] = this.enemyFrames[6].width;
                        this.enemyHeights[5] = this.enemyFrames[6].height;
                        this.enemyWidths[6] = this.enemyFrames[8].width;
                        this.enemyHeights[6] = this.enemyFrames[8].height;
                        this.enemyWidths[7] = this.enemyFrames[9].width;
                        this.enemyHeights[7] = this.enemyFrames[9].height;
                        this.enemyAnim = Assets.loadAnimation(0x3c00);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }
                    break;
                case 7:
                    if (this.enemyFrames == null) {
                        this.enemyFrames = Assets.loadSprites(0x7001);
                    }

                    if (this.enemyAnim == null) {
                        this.enemyAnim = Assets.loadAnimation(0x7000);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }

                    // Levels 7 and 11 have a single boss type, so the size tables are replaced
                    // every time with one entry, even when the sheet was already loaded.
                    this.enemyWidths = new int[1];
                    this.enemyHeights = new int[1];
                    this.enemyWidths[0] = this.enemyFrames[0].width;
                    this.enemyHeights[0] = this.enemyFrames[0].height;
                    this.firstFrameWidth = this.enemyWidths[0];
                    break;
                case 8:
                case 9:
                case 10:
                    if (this.enemyFrames == null) {
                        this.enemyWidths = new int[9];
                        this.enemyHeights = new int[9];
                        this.enemyFrames = Assets.loadSprites(0x3c01);
                        this.enemyWidths[0] = this.enemyFrames[0].width;
                        this.enemyHeights[0] = this.enemyFrames[0].height;
                        this.enemyWidths[1] = this.enemyFrames[1].width;
                        this.enemyHeights[1] = this.enemyFrames[1].height;
                        this.enemyWidths[2] = this.enemyFrames[2].width;
                        this.enemyHeights[2] = this.enemyFrames[2].height;
                        this.enemyWidths[3] = this.enemyFrames[3].width;
                        this.enemyHeights[3] = this.enemyFrames[3].height;
                        this.enemyWidths[4] = this.enemyFrames[6].width;
                        this.enemyHeights[4] = this.enemyFrames[6].height;
                        this.enemyWidths[5] = this.enemyFrames[6].width;
                        this.enemyHeights[5] = this.enemyFrames[6].height;
                        this.enemyWidths[6] = this.enemyFrames[8].width;
                        this.enemyHeights[6] = this.enemyFrames[8].height;
                        this.enemyWidths[7] = this.enemyFrames[9].width;
                        this.enemyHeights[7] = this.enemyFrames[9].height;
                        this.enemyAnim = Assets.loadAnimation(0x3c00);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }
                    break;
                case 11:
                    if (this.enemyFrames == null) {
                        this.enemyFrames = Assets.loadSprites(0x7c01);
                    }

                    if (this.enemyAnim == null) {
                        this.enemyAnim = Assets.loadAnimation(0x7c00);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }

                    this.enemyWidths = new int[1];
                    this.enemyHeights = new int[1];
                    // Level 11 uses fixed numbers for its boss size instead of reading a frame.
                    this.enemyWidths[0] = 0x81;
                    this.enemyHeights[0] = 0xa3;
                    break;
                default:
                    break;
            }
        } else {
            // Outside campaign play the challenge index picks the sheet; challenges 1 and 2 load
            // the same sheet as levels 4 to 6.
            switch (Config2.challengeIndex) {
                case 0:
                    if (this.enemyFrames == null) {
                        this.enemyWidths = new int[9];
                        this.enemyHeights = new int[9];
                        this.enemyFrames = Assets.loadSprites(0x2401);
                        this.enemyWidths[0] = this.enemyFrames[0].width;
                        this.enemyHeights[0] = this.enemyFrames[0].height;
                        this.enemyWidths[1] = this.enemyFrames[1].width;
                        this.enemyHeights[1] = this.enemyFrames[1].height;
                        this.enemyWidths[2] = this.enemyFrames[2].width;
                        this.enemyHeights[2] = this.enemyFrames[2].height;
                        this.enemyWidths[3] = this.enemyFrames[3].width;
                        this.enemyHeights[3] = this.enemyFrames[3].height;
                        this.enemyWidths[4] = this.enemyFrames[4].width;
                        this.enemyHeights[4] = this.enemyFrames[4].height;
                        this.enemyWidths[5] = this.enemyFrames[4].width;
                        this.enemyHeights[5] = this.enemyFrames[4].height;
                        this.enemyWidths[6] = this.enemyFrames[9].width;
                        this.enemyHeights[6] = this.enemyFrames[9].height;
                        this.enemyWidths[7] = this.enemyFrames[10].width;
                        this.enemyHeights[7] = this.enemyFrames[10].height;
                        this.enemyAnim = Assets.loadAnimation(0x2400);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }
                    break;
                case 1:
                    if (this.enemyFrames == null) {
                        this.enemyWidths = new int[9];
                        this.enemyHeights = new int[9];
                        this.enemyFrames = Assets.loadSprites(0x3c01);
                        this.enemyWidths[0] = this.enemyFrames[0].width;
                        this.enemyHeights[0] = this.enemyFrames[0].height;
                        this.enemyWidths[1] = this.enemyFrames[1].width;
                        this.enemyHeights[1] = this.enemyFrames[1].height;
                        this.enemyWidths[2] = this.enemyFrames[2].width;
                        this.enemyHeights[2] = this.enemyFrames[2].height;
                        this.enemyWidths[3] = this.enemyFrames[3].width;
                        this.enemyHeights[3] = this.enemyFrames[3].height;
                        this.enemyWidths[4] = this.enemyFrames[6].width;
                        this.enemyHeights[4] = this.enemyFrames[6].height;
                        this.enemyWidths[5] = this.enemyFrames[6].width;
                        this.enemyHeights[5] = this.enemyFrames[6].height;
                        this.enemyWidths[6] = this.enemyFrames[8].width;
                        this.enemyHeights[6] = this.enemyFrames[8].height;
                        this.enemyWidths[7] = this.enemyFrames[9].width;
                        this.enemyHeights[7] = this.enemyFrames[9].height;
                        this.enemyAnim = Assets.loadAnimation(0x3c00);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }
                    break;
                case 2:
                    System.out.println("in the high way");
                    if (this.enemyFrames == null) {
                        this.enemyWidths = new int[9];
                        this.enemyHeights = new int[9];
                        this.enemyFrames = Assets.loadSprites(0x3c01);
                        this.enemyWidths[0] = this.enemyFrames[0].width;
                        this.enemyHeights[0] = this.enemyFrames[0].height;
                        this.enemyWidths[1] = this.enemyFrames[1].width;
                        this.enemyHeights[1] = this.enemyFrames[1].height;
                        this.enemyWidths[2] = this.enemyFrames[2].width;
                        this.enemyHeights[2] = this.enemyFrames[2].height;
                        this.enemyWidths[3] = this.enemyFrames[3].width;
                        this.enemyHeights[3] = this.enemyFrames[3].height;
                        this.enemyWidths[4] = this.enemyFrames[6].width;
                        this.enemyHeights[4] = this.enemyFrames[6].height;
                        this.enemyWidths[5] = this.enemyFrames[6].width;
                        this.enemyHeights[5] = this.enemyFrames[6].height;
                        this.enemyWidths[6] = this.enemyFrames[8].width;
                        this.enemyHeights[6] = this.enemyFrames[8].height;
                        this.enemyWidths[7] = this.enemyFrames[9].width;
                        this.enemyHeights[7] = this.enemyFrames[9].height;
                        this.enemyAnim = Assets.loadAnimation(0x3c00);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the enemy and title sheets slot by slot and then the arrays, so loadStageAssets takes
     * its loading branch again on the next level.
     */
    public void releaseFrames() {
        if (this.enemyAnim != null) {
            this.enemyAnim = null;
        }

        if (this.enemyFrames != null) {
            for (int i = 0; i < this.enemyFrames.length; ++i) {
                this.enemyFrames[i] = null;
            }

            this.enemyFrames = null;
        }

        if (this.titleAnim != null) {
            this.titleAnim = null;
        }

        if (this.titleFrames != null) {
            for (int i = 0; i < this.titleFrames.length; ++i) {
                this.titleFrames[i] = null;
            }

            this.titleFrames = null;
        }
    }

    /**
     * Loads the background for the current mode: block frame sets, row images, side entries and
     * ball images, and sets Config2's two colours and Resources.sharedSprites. frameSets is only
     * allocated when null, so its length comes from whichever mode allocated it;
     * releaseBackground, called from refreshLayout, clears it between stages.
     */
    public void loadBackground() {
        switch (this.mode) {
            case 0:
                if (this.frameSets == null) {
                    this.frameSets = new Sprite[8][];
                }
                this.frameSets[0] = Assets.loadSprites(0x7800);
                this.frameSets[1] = Assets.loadSprites(0x7801);
                this.frameSets[2] = Assets.loadSprites(0x7802);
                this.frameSets[3] = Assets.loadSprites(0x7803);
                this.frameSets[4] = Assets.loadSprites(0x7804);
                this.frameSets[5] = Assets.loadSprites(0x7805);
                this.frameSets[6] = Assets.loadSprites(0x7806);
                this.frameSets[7] = Assets.loadSprites(0x7807);
                // blockTypeCount follows the array length, eight here, and the loop reads frame 0
                // of every set, so each set must be loaded before it.
                this.blockTypeCount = this.frameSets.length;
                this.blockWidths = new int[this.blockTypeCount];
                this.blockHeights = new int[this.blockTypeCount];
                for (int i = 0; i < this.blockTypeCount; ++i) {
                    this.blockWidths[i] = this.frameSets[i][0].width;
                    this.blockHeights[i] = this.frameSets[i][0].height;
                }

                this.tileImages = Assets.loadSprites(0x2800);
                this.tileWidth = this.tileImages[0].width;
                this.tileHeight = this.tileImages[0].height;
                this.entryImages = Assets.loadSprites(0x6000);
                this.colorCount = this.entryImages.length;
                // Colours for mode 0; modes 1 to 3 share a different pair.
                Config2.primaryColor = -10066330;
                Config2.secondaryColor = -6710887;

                if (Resources.sharedSprites != null) {
                    Resources.sharedSprites = null;
                }

                // Mode 0 loads the shared sprites with a palette applied; the other modes load the
                // same id without one.
                Resources.sharedSprites = Assets.loadSpritesWithPalette(0x1001, Assets.loadPalette(0x1007));
                break;
            case 1:
                this.tileImages = Assets.loadSprites(0x3400);
                this.tileWidth = this.tileImages[0].width;
                this.tileHeight = this.tileImages[0].height;
                if (this.frameSets == null) {
                    this.frameSets = new Sprite[4][];
                }

                this.frameSets[0] = Assets.loadSprites(0x7c02);
                this.frameSets[1] = Assets.loadSprites(0x7c03);
                this.frameSets[2] = Assets.loadSprites(0x7c04);
                this.frameSets[3] = Assets.loadSprites(0x7c05);
                this.blockTypeCount = this.frameSets.length;
                this.blockWidths = new int[this.blockTypeCount];
                this.blockHeights = new int[this.blockTypeCount];
                for (int i = 0; i < this.blockTypeCount; ++i) {
                    this.blockWidths[i] = this.frameSets[i][0].width;
                    this.blockHeights[i] = this.frameSets[i][0].height;
                }

                this.ballImages = Assets.loadSprites(0x4800);
                this.entryImages = Assets.loadSprites(0x4000);
                this.colorCount = this.entryImages.length;
                Config2.primaryColor = -3634844;
                Config2.secondaryColor = -533578;
                if (Resources.sharedSprites != null) {
                    Resources.sharedSprites = null;
                }

                Resources.sharedSprites = Assets.loadSprites(0x1001);
                break;
            case 2:
                this.tileImages = Assets.loadSprites(0x5400);
                this.tileWidth = this.tileImages[0].width;
                this.tileHeight = this.tileImages[0].height;
                if (this.frameSets == null) {
                    this.frameSets = new Sprite[4][];
                }

                this.frameSets[0] = Assets.loadSprites(0x7c02);
                this.frameSets[1] = Assets.loadSprites(0x7c03);
                this.frameSets[2] = Assets.loadSprites(0x7c04);
                this.frameSets[3] = Assets.loadSprites(0x7c05);
                this.blockTypeCount = this.frameSets.length;
                this.blockWidths = new int[this.blockTypeCount];
                this.blockHeights = new int[this.blockTypeCount];
                for (int i = 0; i < this.blockTypeCount; ++i) {
                    this.blockWidths[i] = this.frameSets[i][0].width;
                    this.blockHeights[i] = this.frameSets[i][0].height;
                }

                this.ballImages = Assets.loadSprites(0x5000);
                this.entryImages = Assets.loadSprites(0x4000);
                this.colorCount = this.entryImages.length;
                Config2.primaryColor = -3634844;
                Config2.secondaryColor = -533578;
                if (Resources.sharedSprites != null) {
                    Resources.sharedSprites = null;
                }

                Resources.sharedSprites = Assets.loadSprites(0x1001);
                break;
            case 3:
                // Mode 3 has no row images or frame sets: altImages serves walls, rows and
                // entries, and its first image sets tileWidth and tileHeight.
                this.altImages = Assets.loadSprites(0x6c00);
                this.blockTypeCount = this.altImages.length;
                this.tileWidth = this.altImages[0].width;
                this.tileHeight = this.altImages[0].height;
                Config2.primaryColor = -3634844;
                Config2.secondaryColor = -533578;
                if (Resources.sharedSprites != null) {
                    Resources.sharedSprites = null;
                }

                Resources.sharedSprites = Assets.loadSprites(0x1001);
                break;
            default:
                break;
        }

        // Runs once after the switch for every mode, including an unknown one that loads nothing.
        Assets.flush();
    }

    /**
     * Nulls each image slot and then each array for every background field loadBackground fills;
     * frameSets is cleared two levels deep. Resources.sharedSprites and the Config2 colours are
     * left as they are.
     */
    public void releaseBackground() {
        if (this.tileImages != null) {
            for (int i = 0; i < this.tileImages.length; ++i) {
                this.tileImages[i] = null;
            }

            this.tileImages = null;
        }

        if (this.altImages != null) {
            for (int i = 0; i < this.altImages.length; ++i) {
                this.altImages[i] = null;
            }

            this.altImages = null;
        }

        if (this.frameSets != null) {
            for (int i = 0; i < this.frameSets.length; ++i) {
                for (int j = 0; j < this.frameSets[i].length; ++j) {
                    this.frameSets[i][j] = null;
                }

                this.frameSets[i] = null;
            }

            this.frameSets = null;
        }

        if (this.entryImages != null) {
            for (int i = 0; i < this.entryImages.length; ++i) {
                this.entryImages[i] = null;
            }

            this.entryImages = null;
        }

        if (this.ballImages != null) {
            for (int i = 0; i < this.ballImages.length; ++i) {
                this.ballImages[i] = null;
            }

            this.ballImages = null;
        }
    }

    /**
     * Builds the centre row column and the two wall boxes, plus the lane grid for modes 0 to 2.
     * leftWall and rightWall must already exist, which is why loadLevel and resetState create them
     * before calling this.
     */
    public void buildRows() {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                // Two or three spare rows beyond the screen keep the column filled while it
                // scrolls. Example: screenHeight 320 and tileHeight 64 give 5 + 2 = 7 rows;
                // tileHeight 60 leaves a remainder and gives 5 + 3 = 8.
                if (Config2.screenHeight % this.tileHeight == 0) {
                    this.rowCount = (Config2.screenHeight / this.tileHeight) + 2;
                } else {
                    this.rowCount = (Config2.screenHeight / this.tileHeight) + 3;
                }

                this.floorTiles = new Row[this.rowCount];
                for (int i = 0; i < this.rowCount; ++i) {
                    this.floorTiles[i] = new Row();

                    this.floorTiles[i].type = this.rowFrameIndex;

                    // Every row is centred horizontally; with screenWidth 240 and tileWidth 176, x
                    // is 120 - 88 = 32.
                    this.floorTiles[i].area.x = (Config2.screenWidth >> 1) - (this.tileWidth
                            >> 1);

                    // Row 0 sits on the screen bottom and each later row one tileHeight higher;
                    // with screenHeight 320 and tileHeight 64, row 2 starts at 320 - 64 - 128 =
                    // 128.
                    this.floorTiles[i].area.y = Config2.screenHeight - this.tileHeight - this.tileHeight * i;

                    this.floorTiles[i].area.width = this.tileWidth;

                    this.floorTiles[i].area.height = this.tileHeight;
                }

                // Mode 1 insets the grid 13 px from each side of the column and splits the rest
                // into four lanes. Example: tileWidth 146 gives lanes of (146 - 26) / 4 = 30 px.
                if (this.mode == 1) {
                    this.grid = new Box();

                    this.grid.x = this.floorTiles[0].area.x + 13;
                    this.grid.y = 0;
                    this.grid.width = (this.tileWidth - 26) / 4;
                    this.grid.height = Config2.screenHeight;
                    // Each wall covers everything outside the grid's left edge, mirrored on the
                    // right, so the play area between the walls is screenWidth minus twice grid.x
                    // wide.
                    this.leftWall.x = 0;
                    this.leftWall.y = 0;
                    this.leftWall.width = this.grid.x;
                    this.leftWall.height = Config2.screenHeight;
                    this.rightWall.x = Config2.screenWidth - this.leftWall.width;
                    this.rightWall.y = 0;
                    this.rightWall.width = this.leftWall.width;
                    this.rightWall.height = Config2.screenHeight;
                    return;
                }

                // Modes 0 and 2 split the full column width into four lanes with no inset.
                this.grid = new Box();
                this.grid.x = this.floorTiles[0].area.x;
                this.grid.y = 0;
                this.grid.width = tileWidth / 4;
                this.grid.height = Config2.screenHeight;
                this.leftWall.x = 0;
                this.leftWall.y = 0;
                this.leftWall.width = this.grid.x;
                this.leftWall.height = Config2.screenHeight;
                this.rightWall.x = Config2.screenWidth - this.leftWall.width;
                this.rightWall.y = 0;
                this.rightWall.width = this.leftWall.width;
                this.rightWall.height = Config2.screenHeight;
                return;
            case 3:
                if (Config2.screenHeight % this.tileHeight == 0) {
                    this.rowCount = (Config2.screenHeight / this.tileHeight) + 2;
                } else {
                    this.rowCount = (Config2.screenHeight / this.tileHeight) + 3;
                }

                this.floorTiles = new Row[this.rowCount];
                for (int i = 0; i < this.rowCount; ++i) {
                    this.floorTiles[i] = new Row();

                    this.floorTiles[i].type = this.rowFrameIndex;

                    this.floorTiles[i].area.x = (Config2.screenWidth >> 1) - (this.tileWidth
                            >> 1);

                    this.floorTiles[i].area.y = Config2.screenHeight - this.tileHeight - this.tileHeight * i;

                    this.floorTiles[i].area.width = this.tileWidth;

                    this.floorTiles[i].area.height = this.tileHeight;
                }

                // Mode 3 uses fixed 5 px walls and builds no grid; its bosses are centred on the
                // screen rather than placed in lanes.
                this.leftWall.x = 0;
                this.leftWall.y = 0;
                this.leftWall.width = 5;
                this.leftWall.height = Config2.screenHeight;
                this.rightWall.x = Config2.screenWidth - this.leftWall.width;
                this.rightWall.y = 0;
                this.rightWall.width = this.leftWall.width;
                this.rightWall.height = Config2.screenHeight;
                return;
            default:
                return;
        }
    }

    /**
     * Releases each row object and drops the grid; wall blocks and side entries are handled by
     * releaseBuffers.
     */
    public void releaseRows() {
        if (this.floorTiles != null) {
            for (int i = 0; i < this.floorTiles.length; ++i) {
                this.floorTiles[i].release();

                this.floorTiles[i] = null;
            }

            this.floorTiles = null;
        }

        if (this.grid != null) {
            this.grid = null;
        }
    }

    // Places the ball on a random side once enough distance has been covered,
    // and resets it after it has scrolled off the screen.
    public void updateBall() {
        // While no ball is placed, a new one is due once distance has passed one more
        // spawnInterval than dropCount records.
        if (!this.ball.dragging) {
            if (this.distance / this.spawnInterval > this.dropCount) {
                ++this.dropCount;

                // The ball's y is in the same units as distance, not screen pixels. With
                // spawnInterval 400, stepSize 4 and dropCount now 2, y is 800 + 80 = 880.
                this.ball.cell.y = this.spawnInterval * this.dropCount + this.stepSize * 20;

                this.ball.dragging = true;

                // Side 0 puts the ball against the right edge and side 1 against the left;
                // drawScene anchors side 1 at cell.x + width with flag 2.
                this.ball.index = (byte) randomRange(0, 1);
                if (this.ball.index == 0) {
                    this.ball.cell.x = Config2.screenWidth - this.ballImages[0].width;
                } else {
                    this.ball.cell.x = 0;
                }

                this.ball.cell.width = this.ballImages[0].width;

                this.ball.cell.height = this.ballImages[0].height;
            }
        } else if (this.distance - this.ball.cell.y > Config2.screenHeight) {
            this.ball.reset();
        }
    }


    /**
     * Counts mode 3 left-row refills; its parity picks which half of the screen a new entry goes
     * to.
     */
    public int refillCount;

    /**
     * Drops the left-row entry at start by shifting every later entry down one slot, then fills
     * the last slot with a new entry stacked above the one before it. rowLength must be at least
     * 2, because the new entry is placed relative to slot rowLength - 2.
     */
    public void refillLeftRow(int start)
    {
    	// All three mode groups start with the same shift, then differ in where the new kind comes
    	// from and where the new top entry is placed.
    	switch(mode)
    	{
			case 0:
			{
				// Fields are copied one by one so each slot keeps its own Selection and Box
				// objects, which drawEntries and scrollObstacles reach by position.
				for (int i = start; i < rowLength - 1; i++) 
				{
					leftRow[i].dragging = leftRow[i + 1].dragging;
					leftRow[i].pressed = leftRow[i + 1].pressed;
					leftRow[i].index = leftRow[i + 1].index;
					leftRow[i].cell.x = leftRow[i + 1].cell.x;
					leftRow[i].cell.y = leftRow[i + 1].cell.y;
					leftRow[i].cell.width = leftRow[i + 1].cell.width;
					leftRow[i].cell.height = leftRow[i + 1].cell.height;
				}

				// leftPool must not be empty here: with size 0, randomRange(0, -1) divides by
				// zero.
				int pick = randomRange(0, leftPool.size() - 1);
				leftRow[rowLength - 1].index = leftPool.byteAt(pick);
				leftPool.removeAt(pick);
				leftRow[rowLength - 1].dragging = true;

				leftRow[rowLength - 1].cell.width = entryImages[leftRow[rowLength - 1].index].width;
				leftRow[rowLength - 1].cell.height = entryImages[leftRow[rowLength - 1].index].height;

				// Kind 1 is pinned 14 px from the left edge, where drawEntries draws it; every
				// other kind ends at the inner edge of leftWall.
				if (leftRow[rowLength - 1].index == 1) 
				{
					leftRow[rowLength - 1].cell.x = 14;
				} 
				else 
				{
					leftRow[rowLength - 1].cell.x = (leftWall.x + leftWall.width) - entryImages[leftRow[rowLength - 1].index].width;
				}
				if (staggeredRows) 
				{
					// In staggeredRows each entry is centred in a half-lane of laneHeight >> 1, but entries
					// stay a full laneHeight apart, so the two half-lane subtractions step up one whole
					// band.
					int prevGap = (((laneHeight >> 1) - leftRow[rowLength - 2].cell.height) >> 1);
					leftRow[rowLength - 1].cell.y = leftRow[rowLength - 2].cell.y - prevGap - (laneHeight >> 1) - (laneHeight >> 1) + (((laneHeight >> 1) - leftRow[rowLength - 1].cell.height) >> 1);
				} 
				else 
				{
					// Subtracting the centring gap from prev.y gives the top
					// of the previous lane, subtracting laneHeight moves up one lane, and the new entry
					// is then centred in it. Example: laneHeight 320, previous y 110 and height 100,
					// new height 60 gives y = 110 - 110 - 320 + 130 = -190.
					int prevGap = ((laneHeight - leftRow[rowLength - 2].cell.height) >> 1);
					leftRow[rowLength - 1].cell.y = leftRow[rowLength - 2].cell.y - prevGap - laneHeight + ((laneHeight - leftRow[rowLength - 1].cell.height) >> 1);
				}
				// In mode 0 ball.cell already holds screen coordinates copied from the carrying
				// wall block by scrollObstacles, so it is tested directly. A new entry that
				// overlaps the ball on its side is hidden by clearing pressed, because drawEntries
				// only draws pressed entries.
				if (ball.dragging && ball.index == 0) 
				{
					if (overlaps(leftRow[rowLength - 1].cell, ball.cell)) 
					{
						leftRow[rowLength - 1].pressed = false;
					} 
					else 
					{
						leftRow[rowLength - 1].pressed = true;
					}
				}
				break;
			}
			case 1:
			case 2:
			{
				for (int i = start; i < rowLength - 1; i++) 
				{
					leftRow[i].dragging = leftRow[i + 1].dragging;
					leftRow[i].pressed = leftRow[i + 1].pressed;
					leftRow[i].index = leftRow[i + 1].index;
					leftRow[i].cell.x = leftRow[i + 1].cell.x;
					leftRow[i].cell.y = leftRow[i + 1].cell.y;
					leftRow[i].cell.width = leftRow[i + 1].cell.width;
					leftRow[i].cell.height = leftRow[i + 1].cell.height;
				}

				int pick = randomRange(0, leftPool.size() - 1);
				leftRow[rowLength - 1].index = leftPool.byteAt(pick);
				leftPool.removeAt(pick);
				
				leftRow[rowLength - 1].dragging = true;
				leftRow[rowLength - 1].cell.width = entryImages[leftRow[rowLength - 1].index].width;
				leftRow[rowLength - 1].cell.height = entryImages[leftRow[rowLength - 1].index].height;

				// Kinds 0 and 3 are pushed a further 5 to 10 px toward the left edge; the rest end
				// exactly at blockWidths[0], the inner edge of the wall blocks.
				if (leftRow[rowLength - 1].index == 0 || leftRow[rowLength - 1].index == 3) 
				{
					leftRow[rowLength - 1].cell.x = blockWidths[0] - entryImages[leftRow[rowLength - 1].index].width - randomRange(5, 10);
				} 
				else 
				{
					leftRow[rowLength - 1].cell.x = blockWidths[0] - entryImages[leftRow[rowLength - 1].index].width;
				}
				if (staggeredRows) 
				{
					int prevGap = (((laneHeight >> 1) - leftRow[rowLength - 2].cell.height) >> 1);
					leftRow[rowLength - 1].cell.y = leftRow[rowLength - 2].cell.y - prevGap - (laneHeight >> 1) - (laneHeight >> 1) + (((laneHeight >> 1) - leftRow[rowLength - 1].cell.height) >> 1);
				} 
				else 
				{
					int prevGap = ((laneHeight - leftRow[rowLength - 2].cell.height) >> 1);
					leftRow[rowLength - 1].cell.y = leftRow[rowLength - 2].cell.y - prevGap - laneHeight + ((laneHeight - leftRow[rowLength - 1].cell.height) >> 1);
				}
				// In modes 1 and 2 side 1 is the ball at the left edge; its y is in distance
				// units, which is why it is turned into screen units through scratchBox first.
				if (ball.dragging && ball.index == 1) 
				{
					// scratchBox is overwritten with the ball's box, with y measured as distance -
					// ball.cell.y, before the overlap test.
					scratchBox.x = ball.cell.x;
					scratchBox.y = distance - ball.cell.y;
					scratchBox.width = ball.cell.width;
					scratchBox.height = ball.cell.height;
					
					if (overlaps(leftRow[rowLength - 1].cell, scratchBox)) 
					{
						leftRow[rowLength - 1].pressed = false;
					} 
					else 
					{
						leftRow[rowLength - 1].pressed = true;
					}
				}
				break;
			}
			case 3:
			{
				for (int i = start; i < rowLength - 1; i++) 
				{
					leftRow[i].dragging = leftRow[i + 1].dragging;
					leftRow[i].pressed = leftRow[i + 1].pressed;
					leftRow[i].index = leftRow[i + 1].index;
					leftRow[i].cell.x = leftRow[i + 1].cell.x;
					leftRow[i].cell.y = leftRow[i + 1].cell.y;
					leftRow[i].cell.width = leftRow[i + 1].cell.width;
					leftRow[i].cell.height = leftRow[i + 1].cell.height;
				}

				// Mode 3 draws from no pool: each new entry is kind 0 or 1 at random and is shown
				// with altImages image kind + 2.
				leftRow[rowLength - 1].index = (byte)randomRange(0, 1);
				leftRow[rowLength - 1].dragging = true;
				leftRow[rowLength - 1].cell.width = altImages[leftRow[rowLength - 1].index + 2].width;
				leftRow[rowLength - 1].cell.height = altImages[leftRow[rowLength - 1].index + 2].height;
				refillCount++;
				// The parity of refillCount alternates new entries between the left and right
				// halves. Example: with screenWidth 240, x falls in 10..120 on even counts and in
				// 130..(240 - width) on odd ones.
				if (refillCount % 2 == 0) 
				{
					leftRow[rowLength - 1].cell.x = randomRange(10, Config2.screenWidth >> 1);
				} 
				else 
				{
					leftRow[rowLength - 1].cell.x = randomRange((Config2.screenWidth >> 1) + 10, Config2.screenWidth - leftRow[rowLength - 1].cell.width);
				}
				// Mode 3 always uses the half-lane step, so consecutive entries stay laneHeight
				// apart whatever their heights.
				int prevGap = ((((laneHeight >> 1) - leftRow[rowLength - 2].cell.height) >> 1));
				leftRow[rowLength - 1].cell.y = leftRow[rowLength - 2].cell.y - prevGap - (laneHeight >> 1) - (laneHeight >> 1) + (((laneHeight >> 1) - leftRow[rowLength - 1].cell.height) >> 1);
				break;
			}
    	}
	}

	/**
	 * Mirrors refillLeftRow for rightRow and rightPool. There is no mode 3 case, so in mode 3 this
	 * changes nothing.
	 */
	public void refillRightRow(int start)
	{
		// Kinds and pools work as in refillLeftRow; positions are mirrored to the right side.
		switch(mode)
		{
			case 0:
			{
				for (int i = start; i < rowLength - 1; i++) 
				{
					this.rightRow[i].dragging = this.rightRow[i + 1].dragging;
					this.rightRow[i].pressed = this.rightRow[i + 1].pressed;
					this.rightRow[i].index = this.rightRow[i + 1].index;
					this.rightRow[i].cell.x = this.rightRow[i + 1].cell.x;
					this.rightRow[i].cell.y = this.rightRow[i + 1].cell.y;
					this.rightRow[i].cell.width = this.rightRow[i + 1].cell.width;
					this.rightRow[i].cell.height = this.rightRow[i + 1].cell.height;
				}

				// rightPool must not be empty, for the same division reason as leftPool.
				int pick = randomRange(0, rightPool.size() - 1);
				this.rightRow[rowLength - 1].index = rightPool.byteAt(pick);
				rightPool.removeAt(pick);
				rightRow[rowLength - 1].dragging = true;

				this.rightRow[rowLength - 1].cell.width = entryImages[this.rightRow[rowLength - 1].index].width;
				this.rightRow[rowLength - 1].cell.height = entryImages[this.rightRow[rowLength - 1].index].height;

				if (this.rightRow[rowLength - 1].index == 1) 
				{
					// Kind 1 is placed at screenWidth - 14, mirroring the left row's x of 14. Other
					// kinds start at the inner edge of rightWall.
					this.rightRow[rowLength - 1].cell.x = Config2.screenWidth - 14;
				} 
				else 
				{
					this.rightRow[rowLength - 1].cell.x = rightWall.x;
				}
				if (staggeredRows) 
				{
					int prevGap = (((laneHeight >> 1) - rightRow[rowLength - 2].cell.height) >> 1);
					// The right row has no extra half-lane offset, so in staggeredRows its entries sit
					// in the upper half of each laneHeight band while the left row sits in the lower
					// half.
					this.rightRow[rowLength - 1].cell.y = rightRow[rowLength - 2].cell.y - prevGap - laneHeight + (((laneHeight >> 1) - rightRow[rowLength - 1].cell.height) >> 1);
				} 
				else 
				{
					int prevGap = ((laneHeight - rightRow[rowLength - 2].cell.height) >> 1);
					this.rightRow[rowLength - 1].cell.y = rightRow[rowLength - 2].cell.y - prevGap - laneHeight + ((laneHeight - rightRow[rowLength - 1].cell.height) >> 1);
				}
				// In mode 0, side 1 means the ball rides the right column, the side
				// recycleRightObstacle places it on.
				if (ball.dragging && ball.index == 1) 
				{
					if (overlaps(this.rightRow[rowLength - 1].cell, ball.cell)) 
					{
						this.rightRow[rowLength - 1].pressed = false;
					} 
					else 
					{
						rightRow[rowLength - 1].pressed = true;
					}
				}
				break;
			}
			case 1:
			case 2:
			{
				for (int i = start; i < rowLength - 1; i++) 
				{
					this.rightRow[i].dragging = this.rightRow[i + 1].dragging;
					this.rightRow[i].pressed = this.rightRow[i + 1].pressed;
					this.rightRow[i].index = this.rightRow[i + 1].index;
					this.rightRow[i].cell.x = this.rightRow[i + 1].cell.x;
					this.rightRow[i].cell.y = this.rightRow[i + 1].cell.y;
					this.rightRow[i].cell.width = this.rightRow[i + 1].cell.width;
					this.rightRow[i].cell.height = this.rightRow[i + 1].cell.height;
				}

				int pick = randomRange(0, rightPool.size() - 1);
				this.rightRow[rowLength - 1].index = rightPool.byteAt(pick);
				rightPool.removeAt(pick);
				rightRow[rowLength - 1].dragging = true;

				this.rightRow[rowLength - 1].cell.width = entryImages[this.rightRow[rowLength - 1].index].width;
				this.rightRow[rowLength - 1].cell.height = entryImages[this.rightRow[rowLength - 1].index].height;

				// Kinds 0 and 3 are pushed 5 to 10 px further right; the rest start at screenWidth
				// - blockWidths[0], the inner edge of the right wall blocks.
				if (this.rightRow[rowLength - 1].index == 0 || this.rightRow[rowLength - 1].index == 3) 
				{
					this.rightRow[rowLength - 1].cell.x = Config2.screenWidth - blockWidths[0] + randomRange(5, 10);
				} 
				else 
				{
					this.rightRow[rowLength - 1].cell.x = Config2.screenWidth - blockWidths[0];
				}
				if (staggeredRows) 
				{
					int prevGap = (((laneHeight >> 1) - rightRow[rowLength - 2].cell.height) >> 1);
					this.rightRow[rowLength - 1].cell.y = rightRow[rowLength - 2].cell.y - prevGap - laneHeight + (((laneHeight >> 1) - rightRow[rowLength - 1].cell.height) >> 1);
				} 
				else 
				{
					int prevGap = ((laneHeight - rightRow[rowLength - 2].cell.height) >> 1);
					this.rightRow[rowLength - 1].cell.y = rightRow[rowLength - 2].cell.y - prevGap - laneHeight + ((laneHeight - rightRow[rowLength - 1].cell.height) >> 1);
				}
				// In modes 1 and 2, side 0 is the ball at the right edge, as updateBall places it.
				if (ball.dragging && ball.index == 0) 
				{
					scratchBox.x = ball.cell.x;
					scratchBox.y = distance - ball.cell.y;
					scratchBox.width = ball.cell.width;
					scratchBox.height = ball.cell.height;
					if (overlaps(this.rightRow[rowLength - 1].cell, scratchBox)) 
					{
						this.rightRow[rowLength - 1].pressed = false;
					} 
					else 
					{
						this.rightRow[rowLength - 1].pressed = true;
					}
				}
				break;
			}
		}
	}

	/**
	 * Builds the side-wall blocks and the entry rows. It reads altImages in mode 3 and
	 * blockWidths, blockHeights and entryImages otherwise, so loadBackground must have run before
	 * it.
	 */
	public void buildLayout()
	{
		if (mode == 3) 
		{
			// Mode 3 walls all use altImages[1]; the count adds two or three spare blocks, the
			// same rule buildRows uses for rows.
			if (Config2.screenHeight % altImages[1].height == 0) 
			{
				obstacleCount = (Config2.screenHeight / altImages[1].height) + 2;
			} 
			else 
			{
				obstacleCount = (Config2.screenHeight / altImages[1].height) + 3;
			}
			obstacles = new Slot[obstacleCount];

			// generate wall blocks for level
			for (int i = 0; i < obstacleCount; i++) 
			{
				int leftType = 1;
				int rightType = 1;

				obstacles[i] = new Slot();
				obstacles[i].left.state = 1;
				obstacles[i].left.type = leftType;
				obstacles[i].left.area.x = 0;
				if (i == 0) 
				{
					// The first block rests on the screen bottom and each next one sits directly
					// on top of the block before it on the same side.
					obstacles[i].left.area.y = Config2.screenHeight - altImages[leftType].height;
				} 
				else 
				{
					obstacles[i].left.area.y = obstacles[i - 1].left.area.y - altImages[leftType].height;
				}
				obstacles[i].left.area.width = altImages[leftType].width;
				obstacles[i].left.area.height = altImages[leftType].height;

				obstacles[i].right.state = 1;
				obstacles[i].right.type = rightType;
				obstacles[i].right.area.x = Config2.screenWidth - altImages[rightType].width;
				if (i == 0) 
				{
					obstacles[i].right.area.y = Config2.screenHeight - altImages[rightType].height;
				} 
				else 
				{
					obstacles[i].right.area.y = obstacles[i - 1].right.area.y - altImages[rightType].height;
				}
				obstacles[i].right.area.width = altImages[rightType].width;
				obstacles[i].right.area.height = altImages[rightType].height;
			}
		} 
		else 
		{
			// Outside mode 3 the bonus pacing follows the row height. Example: tileHeight 40 gives
			// stepSize 40 and a bonus drop every 4000 distance.
			stepSize = tileHeight;

			spawnInterval = stepSize * 100;
			if (Config2.screenHeight % tileHeight == 0) 
			{
				obstacleCount = (Config2.screenHeight / blockHeights[0]) + 2;
			} 
			else 
			{
				obstacleCount = (Config2.screenHeight / blockHeights[0]) + 3;
			}
			obstacles = new Slot[obstacleCount];

			// generate wall blocks for level
			for (int i = 0; i < obstacleCount; i++) 
			{
				obstacles[i] = new Slot();

				// Mode 0 leaves the last type out of the random range; the recycle methods use
				// that type, 7, only for the bonus block.
				int max = blockTypeCount - 1;
				int min = 0;
				
				if (mode == 0) 
				{
					max = blockTypeCount - 2;
				}
				// A type must differ from the type below it on the same side, and the right type
				// must also differ from the left one, so at least three types are needed for the
				// last loop to have a choice.
				int leftType = randomRange(min, max);

				// left block
				if (i > 0) 
				{
					while (leftType == obstacles[i - 1].left.type) 
					{
						leftType = randomRange(min, max);
					}
				}

				// right block
				int rightType = randomRange(min, max);
				if (i > 0) 
				{
					while (rightType == obstacles[i - 1].right.type) 
					{
						rightType = randomRange(min, max);
					}
				}

				// check for equals between left and right blocks, and keep right off the link
				// below it
				while (leftType == rightType || i > 0 && rightType == obstacles[i - 1].right.type) 
				{
					rightType = randomRange(min, max);
				}

				// Every block starts in state 1 with its size taken from its type.
				obstacles[i].left.state = 1;
				obstacles[i].left.type = leftType;
				obstacles[i].left.area.x = 0;
				if (i == 0) 
				{
					obstacles[i].left.area.y = Config2.screenHeight - blockHeights[leftType];
				} 
				else 
				{
					obstacles[i].left.area.y = obstacles[i - 1].left.area.y - blockHeights[leftType];
				}
				obstacles[i].left.area.width = blockWidths[leftType];
				obstacles[i].left.area.height = blockHeights[leftType];

				obstacles[i].right.state = 1;
				obstacles[i].right.type = rightType;
				// Right blocks are aligned to the screen edge by their own width, so wider types
				// reach further toward the centre.
				obstacles[i].right.area.x = Config2.screenWidth - blockWidths[rightType];
				if (i == 0) 
				{
					obstacles[i].right.area.y = Config2.screenHeight - blockHeights[rightType];
				} 
				else 
				{
					obstacles[i].right.area.y = obstacles[i - 1].right.area.y - blockHeights[rightType];
				}
				obstacles[i].right.area.width = blockWidths[rightType];
				obstacles[i].right.area.height = blockHeights[rightType];
			}
		}

		switch(mode)
		{
			case 3:
			{
				// Worked example: screenHeight 320 gives laneHeight 80 and 320 / 80 = 4, so rowLength
				// is 5. With screenHeight 322 the remainder is non-zero, so it is 6.
				laneHeight = Config2.screenHeight >> 2;
				this.rowLength = Config2.screenHeight / laneHeight;
				if (Config2.screenHeight % laneHeight == 0) 
				{
					rowLength = (Config2.screenHeight / laneHeight) + 1;
				} 
				else 
				{
					rowLength = (Config2.screenHeight / laneHeight) + 2;
				}
				leftRow = new Selection[rowLength];

				// generate rows
				for (int i = 0; i < rowLength; i++) 
				{
					leftRow[i] = new Selection();
					leftRow[i].index = (byte)randomRange(0, 1);
					leftRow[i].dragging = true;
					leftRow[i].pressed = true;
					leftRow[i].cell.width = altImages[leftRow[i].index + 2].width;
					leftRow[i].cell.height = altImages[leftRow[i].index + 2].height;

					if (i % 2 == 0) 
					{
						leftRow[i].cell.x = randomRange(10, Config2.screenWidth >> 1);
					} 
					else 
					{
						leftRow[i].cell.x = randomRange((Config2.screenWidth >> 1) + 10, Config2.screenWidth - leftRow[i].cell.width);
					}
					leftRow[i].cell.y = laneHeight - ((i + 1) * laneHeight) + (laneHeight >> 1) + (((laneHeight >> 1) - leftRow[i].cell.height) >> 1);
				}
				break;
			}
			case 1:
			case 2:
			{
				// The lane height equals the screen height, so rowLength always comes out as 2
				// (screenHeight / screenHeight = 1, remainder 0, plus 1).
				laneHeight = Config2.screenHeight;
				// staggeredRows depends on whether a full screen is taller than entry image 4, so
				// entryImages must hold at least five images here.
				if (laneHeight > entryImages[4].height) 
				{
					staggeredRows = true;
				} 
				else 
				{
					staggeredRows = false;
				}
				rowLength = Config2.screenHeight / laneHeight;
				if (Config2.screenHeight % laneHeight == 0) 
				{
					rowLength = (Config2.screenHeight / laneHeight) + 1;
				} 
				else 
				{
					rowLength = (Config2.screenHeight / laneHeight) + 2;
				}
				leftRow = new Selection[rowLength];
				rightRow = new Selection[rowLength];
				// Each pool holds every kind from 0 to colorCount - 1 exactly once. Building both
				// rows takes rowLength kinds from each pool.
				leftPool = new Bag(colorCount);
				rightPool = new Bag(colorCount);
				for (byte i = 0; i < colorCount; i++) 
				{
					leftPool.addValue(i);
					rightPool.addValue(i);
				}

				// generate rows
				for (int i = 0; i < rowLength; i++) 
				{
					// Each index gets one left and one right entry, each taken out of its own
					// pool.
					leftRow[i] = new Selection();
					int pick = randomRange(0, leftPool.size() - 1);
					leftRow[i].index = leftPool.byteAt(pick);
					leftPool.removeAt(pick);
					leftRow[i].dragging = true;
					leftRow[i].pressed = true;
					leftRow[i].cell.width = entryImages[leftRow[i].index].width;
					leftRow[i].cell.height = entryImages[leftRow[i].index].height;

					// Placement matches refillLeftRow for modes 1 and 2, so built entries and
					// later refills line up.
					if (leftRow[i].index == 0 || leftRow[i].index == 3) 
					{
						leftRow[i].cell.x = blockWidths[0] - entryImages[leftRow[i].index].width - randomRange(5, 10);
					} 
					else 
					{
						leftRow[i].cell.x = blockWidths[0] - entryImages[leftRow[i].index].width;
					}

					if (staggeredRows) 
					{
						// Example: laneHeight 240 and height 40 give y = 0 + 120 + 40 = 160 for i 0 and
						// -80 for i 1. The matching right entries get 40 and -200.
						leftRow[i].cell.y = laneHeight - ((i + 1) * laneHeight) + (laneHeight >> 1) + (((laneHeight >> 1) - leftRow[i].cell.height) >> 1);
					} 
					else 
					{
						// Without staggering, entry i is centred in band i counted up from the
						// screen bottom.
						leftRow[i].cell.y = Config2.screenHeight - ((i + 1) * laneHeight) + ((laneHeight - leftRow[i].cell.height) >> 1);
					}

					// right row
					rightRow[i] = new Selection();
					int rightPick = randomRange(0, rightPool.size() - 1);
					byte rightKind = rightPool.byteAt(rightPick);
					// While the pool still holds more than one kind, the right kind is redrawn
					// until it differs from the left kind at the same index. Each kind was added
					// once, so at most one pool entry can match and the loop ends once another is
					// drawn.
					if (rightPool.size() > 1) 
					{
						while (rightKind == leftRow[i].index) 
						{
							rightPick = randomRange(0, rightPool.size() - 1);
							rightKind = rightPool.byteAt(rightPick);
						}
					}
					rightRow[i].index = rightKind;
					rightPool.removeAt(rightPick);
					rightRow[i].dragging = true;
					rightRow[i].pressed = true;
					rightRow[i].cell.width = entryImages[rightRow[i].index].width;
					rightRow[i].cell.height = entryImages[rightRow[i].index].height;

					if (rightRow[i].index == 0 || rightRow[i].index == 3) 
					{
						rightRow[i].cell.x = Config2.screenWidth - blockWidths[0] + randomRange(5, 10);
					} 
					else 
					{
						rightRow[i].cell.x = Config2.screenWidth - blockWidths[0];
					}

					if (staggeredRows) 
					{
						// Staggered right entries are centred in the upper half of each band, half
						// a lane above the left entry with the same index.
						rightRow[i].cell.y = laneHeight - ((i + 1) * laneHeight) + (((laneHeight >> 1) - rightRow[i].cell.height) >> 1);
					} 
					else 
					{
						rightRow[i].cell.y = Config2.screenHeight - ((i + 1) * laneHeight) + ((laneHeight - rightRow[i].cell.height) >> 1);
					}
				}
				break;
			}
			case 0:
			{
				// As in modes 1 and 2, rowLength always comes out as 2 here.
				laneHeight = Config2.screenHeight;
				// Mode 0 always staggers, whatever the entry heights.
				staggeredRows = true;

				rowLength = Config2.screenHeight / laneHeight;
				if (Config2.screenHeight % laneHeight == 0) 
				{
					rowLength = (Config2.screenHeight / laneHeight) + 1;
				} 
				else 
				{
					rowLength = (Config2.screenHeight / laneHeight) + 2;
				}

				leftRow = new Selection[rowLength];
				rightRow = new Selection[rowLength];

				leftPool = new Bag(colorCount);
				rightPool = new Bag(colorCount);
				for (byte i = 0; i < colorCount; i++) 
				{
					leftPool.addValue(i);
					rightPool.addValue(i);
				}

				// generate rows
				for (int i = 0; i < rowLength; i++) 
				{
					leftRow[i] = new Selection();
					int pick = randomRange(0, leftPool.size() - 1);
					leftRow[i].index = leftPool.byteAt(pick);
					leftPool.removeAt(pick);

					leftRow[i].dragging = true;
					leftRow[i].pressed = true;
					leftRow[i].cell.width = entryImages[leftRow[i].index].width;
					leftRow[i].cell.height = entryImages[leftRow[i].index].height;

					// At build time mode 0 places every left kind flush against blockWidths[0];
					// refillLeftRow later pins kind 1 at 14 px instead.
					leftRow[i].cell.x = blockWidths[0] - entryImages[leftRow[i].index].width;

					if (staggeredRows) 
					{
						leftRow[i].cell.y = laneHeight - ((i + 1) * laneHeight) + (laneHeight >> 1) + (((laneHeight >> 1) - leftRow[i].cell.height) >> 1);
					} 
					else 
					{
						leftRow[i].cell.y = Config2.screenHeight - ((i + 1) * laneHeight) + ((laneHeight - leftRow[i].cell.height) >> 1);
					}

					// right row
					rightRow[i] = new Selection();
					int rightPick = randomRange(0, rightPool.size() - 1);
					byte rightKind = rightPool.byteAt(rightPick);
					if (rightPool.size() > 1) 
					{
						while (rightKind == leftRow[i].index) 
						{
							rightPick = randomRange(0, rightPool.size() - 1);
							rightKind = rightPool.byteAt(rightPick);
						}
					}
					rightRow[i].index = rightKind;
					rightPool.removeAt(rightPick);
					rightRow[i].dragging = true;
					rightRow[i].pressed = true;
					rightRow[i].cell.width = entryImages[rightRow[i].index].width;
					rightRow[i].cell.height = entryImages[rightRow[i].index].height;

					rightRow[i].cell.x = Config2.screenWidth - blockWidths[0];

					if (staggeredRows) 
					{
						rightRow[i].cell.y = laneHeight - ((i + 1) * laneHeight) + (((laneHeight >> 1) - rightRow[i].cell.height) >> 1);
					} 
					else 
					{
						rightRow[i].cell.y = Config2.screenHeight - ((i + 1) * laneHeight) + ((laneHeight - rightRow[i].cell.height) >> 1);
					}
				}
				break;
			}
		}
	}

	/**
	 * Releases the wall blocks, both entry rows and both pools; each element's release runs before
	 * its slot is cleared.
	 */
	public void releaseBuffers()
	{
		if (obstacles != null) 
		{
			for (int i = 0; i < obstacles.length; i++) 
			{
				obstacles[i].release();
				obstacles[i] = null;
			}
			obstacles = null;
		}
		if (leftRow != null) 
		{
			for (int i = 0; i < leftRow.length; i++) 
			{
				leftRow[i].release();
				leftRow[i] = null;
			}
			leftRow = null;
		}
		if (rightRow != null) 
		{
			for (int i = 0; i < rightRow.length; i++) 
			{
				rightRow[i].release();
				rightRow[i] = null;
			}
			rightRow = null;
		}
		if (leftPool != null) 
		{
			leftPool.removeAllElements();
			leftPool = null;
		}
		if (rightPool != null) 
		{
			rightPool.removeAllElements();
			rightPool = null;
		}
	}

	/**
	 * Drops the run's objects: ball, boxes, lane bag, pickups and enemies, then rows and wall
	 * blocks. Sheets and images stay loaded; refreshLayout calls releaseResources for those before
	 * this.
	 */
	public void destroy()
	{
		if (ball != null) 
		{
			ball = null;
		}
		if (scratchBox != null) 
		{
			scratchBox = null;
		}
		if (leftWall != null) 
		{
			leftWall = null;
		}
		if (rightWall != null) 
		{
			rightWall = null;
		}
		if (freeLanes != null) 
		{
			freeLanes.removeAllElements();
			freeLanes = null;
		}
		if (markers != null) 
		{
			markers.removeAllElements();
			markers = null;
		}
		if (enemies != null) 
		{
			for (int i = 0; i < enemies.length; i++) 
			{
				enemies[i].release();
				enemies[i] = null;
			}
			enemies = null;
		}

		releaseRows();
		releaseBuffers();
	}

    /**
     * Animation for the kind 2 launcher, built on frames by loadStage and given to the launcher
     * sprite by setupLauncher or resetState.
     */
    public Animation animA;
    /**
     * Time since the last shot while fireCoolingDown is true.
     */
    public int fireCooldownTimer;
    /**
     * Destruction effect for the launcher and most enemies; loadImages builds it together with
     * burstFrames.
     */
    public Animation burstAnim;
    public Animation explosionAnim;
    /**
     * Number of spawnRowOffset spans already used by spawnIncoming for kind 2 pickups.
     */
    public int fireDelay;
    /**
     * Number of dropInterval spans already used by spawnIncoming for kind 1 pickups.
     */
    public int cursorPos;
    /**
     * Bonus pickups collected this level; level 2 is cleared at 9.
     */
    public int bonusValue;
    /**
     * Distance between kind 2 pickups, set per level by loadLevel or per stage by updateGame.
     */
    public int spawnRowOffset;
    /**
     * Distance between kind 1 pickups, set per level or per stage in the same places.
     */
    public int dropInterval;
    /**
     * Added to distance in every pickup spacing test; both resets set it to 0.
     */
    public int dropSpeed;
    public int dropCheck;
    /**
     * Hits the launcher took this level; each one costs 50 points of hitBonus.
     */
    public int hitsTaken;
    /**
     * Grows by 100 with every bonus pickup collected.
     */
    public int comboTimer;
    public int extraCounter;
    /**
     * Enemy slot count loadLevel allocates, chosen per level; updateGame also raises it as the
     * other mode moves through stages.
     */
    public int difficultyStage;
    /**
     * Turns spawnIncoming and the pickup loop in updateGame on or off.
     */
    public boolean pickupsEnabled;
    /**
     * Kills of types 2, 3, 4, 5 and 8; level 8 is cleared at 15.
     */
    public int goalKills;
    /**
     * Hit area for resolveShots. configureEnemy2 sets its size for the level 11 boss, and
     * resolveShots moves its x and y onto each enemy before testing.
     */
    public Box hitBox = new Box();
    /**
     * Time collected toward the next speedLevel step.
     */
    public int speedUpTimer;
    public int jewelsDestroyed;
    /**
     * Scroll speed step. updateScrollSpeed turns it into player.verticalSpeed and raises it toward
     * maxSpeedLevel; hits drop it and level starts reset it to 2.
     */
    public int speedLevel = 1;

    /**
     * Starts a run outside campaign play: stage 0, a shooting launcher with fixed stats and four
     * enemy slots filled by spawnEnemies. Rows and walls come before the lanes and enemies because
     * spawnEnemies reads grid and freeLanes.
     */
    public void resetState() {
        Config2.stageIndex = 0;
        fireCoolingDown = false;
        distance = 0;
        dropCount = 0;
        jewelsDestroyed = 0;
        hitsTaken = 0;
        leftHeld = false;
        rightHeld = false;
        upHeld = false;
        downHeld = false;
        fireHeld = false;
        fireLatched = false;
        fireCooldownTimer = 0;
        speedUpTimer = 0;
        killsLower = 0;
        type2Kills = 0;
        type8Kills = 0;
        type3Kills = 0;
        type4Kills = 0;
        type5Kills = 0;
        type1Kills = 0;
        goalKills = 0;
        comboTimer = 0;
        fireDelay = 0;
        cursorPos = 0;
        bonusValue = 0;
        spawnRowOffset = 0;
        dropInterval = 0;
        dropSpeed = 0;
        extraCounter = 0;

        // A new ball and new boxes replace any left by a previous run; leftWall and rightWall must
        // exist before buildRows sizes them.
        ball = new Selection();
        ball.reset();
        scratchBox = new Box();
        leftWall = new Box();
        rightWall = new Box();

        dropCheck = Config2.screenHeight + (Config2.screenHeight >> 1);
        rowFrameIndex = 0;
        pickupsEnabled = true;
        difficultyStage = 2;
        // Pickups are on from the start in this mode, so markers is always created here.
        markers = new Vector(5, 5);
        buildRows();
        buildLayout();

        // The shot speed cap depends on hardMode: 9 when it is 0, 7 otherwise.
        if (Config2.hardMode == 0) {
            maxSpeedLevel = 9;
        } else {
            maxSpeedLevel = 7;
        }

        // Re-create player for level
        fireCoolingDown = false;
        bottomMargin = 0;
        player = new Actor();
        player.type = playerType;
        player.direction = 4;
        player.state = 0;
        // The launcher is centred on the screen bottom with the size of frames[0], so loadStage
        // must have run.
        player.box.x = (Config2.screenWidth >> 1) - (frames[0].width >> 1);
        player.box.y = Config2.screenHeight - bottomMargin - frames[0].height;
        player.box.width = frames[0].width;
        player.box.height = frames[0].height;
        player.speed = 3;
        player.verticalSpeed = 2;
        speedLevel = 2;
        player.active = true;
        player.effect.setImage(burstAnim);
        player.shooting = true;
        player.health = 5;
        player.power = 5;
        player.ammo = 12;
        player.shots = new Vector(5, 5);
        if (player.type == 2) {
            if (player.sprite.getImage() == null) {
                player.sprite.setImage(animA);
            }
            player.sprite.setAnimation(0);
            player.sprite.setFrame(0);
            player.sprite.setX(player.box.x);
            player.sprite.setY(player.box.y);
        }

        // Health 5 gives 62 / 5 = 12 px per unit, a 60 px bar at full health.
        healthBarScale = 62 / player.health;
        powerBarScale = 10;

        // Re-initialize the lane bag
        freeLanes = new Bag(4);
        freeLanes.addValue((byte) 1);
        freeLanes.addValue((byte) 2);
        freeLanes.addValue((byte) 3);
        freeLanes.addValue((byte) 4);

        Config2.stageIndex = 0;
        // Four slots, one for each lane in freeLanes.
        enemies = new Actor[4];
        for (int i = 0; i < 4; i++) {
            enemies[i] = new Actor();
        }
        spawnEnemies();
    }

    /**
     * Resets the level for Config2.level. The per-stage switch decides pickups, drop interval,
     * spawn row offset and enemy count, and setupLauncher decides the launcher values.
     * difficultyStage is not reset here, so a stage outside 0 to 11 keeps the count from the
     * previous level.
     */
    public void loadLevel() {
        // Resets per-level counters and input flags; shotsFired and stageCleared are reset only
        // here, not in resetState.
        shotsFired = 0;
        Config2.stageCleared = false;
        fireCoolingDown = false;
        distance = 0;
        dropCount = 0;
        jewelsDestroyed = 0;
        hitsTaken = 0;
        leftHeld = false;
        rightHeld = false;
        upHeld = false;
        downHeld = false;
        fireHeld = false;
        fireLatched = false;
        fireCooldownTimer = 0;
        speedUpTimer = 0;
        killsLower = 0;
        type2Kills = 0;
        type8Kills = 0;
        type3Kills = 0;
        type4Kills = 0;
        type5Kills = 0;
        type1Kills = 0;
        goalKills = 0;
        comboTimer = 0;
        fireDelay = 0;
        cursorPos = 0;
        bonusValue = 0;
        spawnRowOffset = 0;
        dropInterval = 0;
        dropSpeed = 0;
        extraCounter = 0;
        pickupsEnabled = false;

        ball = new Selection();
        ball.reset();
        scratchBox = new Box();
        leftWall = new Box();
        rightWall = new Box();

        dropCheck = Config2.screenHeight + (Config2.screenHeight >> 1);
        rowFrameIndex = 0;

        // Per-level pacing. Levels 7 and 11 set no dropInterval; spawnIncoming's branch for them
        // divides only by spawnRowOffset.
        switch (Config2.level) {
            case 0:
                showLeftHint = true;
                showRightHint = true;
                pickupsEnabled = false;
                difficultyStage = 2;
                break;
            case 1:
                pickupsEnabled = true;
                dropInterval = 4000;
                difficultyStage = 3;
                break;
            case 2:
                pickupsEnabled = true;
                dropInterval = 3000;
                spawnRowOffset = 2200;
                difficultyStage = 3;
                break;
            case 3:
                pickupsEnabled = true;
                dropInterval = 4000;
                spawnRowOffset = 2200;
                difficultyStage = 2;
                break;
            case 4:
                pickupsEnabled = true;
                dropInterval = 3000;
                spawnRowOffset = 2200;
                difficultyStage = 3;
                break;
            case 5:
                pickupsEnabled = true;
                dropInterval = 3000;
                spawnRowOffset = 2200;
                difficultyStage = 4;
                break;
            case 6:
                pickupsEnabled = true;
                dropInterval = 2300;
                spawnRowOffset = 2200;
                difficultyStage = 4;
                break;
            case 7:
                pickupsEnabled = true;
                spawnRowOffset = 1500;
                difficultyStage = 1;
                break;
            case 8:
                pickupsEnabled = true;
                dropInterval = 3000;
                spawnRowOffset = 2200;
                difficultyStage = 3;
                break;
            case 9:
                pickupsEnabled = true;
                dropInterval = 2000;
                spawnRowOffset = 0;
                difficultyStage = 3;
                break;
            case 10:
                pickupsEnabled = true;
                dropInterval = 3000;
                spawnRowOffset = 2200;
                difficultyStage = 3;
                break;
            case 11:
                pickupsEnabled = true;
                difficultyStage = 1;
                spawnRowOffset = 1100;
                break;
            default:
                break;
        }

        // When pickups are off, markers keeps whatever Vector it already held.
        if (this.pickupsEnabled) {
            this.markers = new Vector(5, 5);
        }

        // buildRows sizes the walls and grid that spawnEnemies2 later uses, and setupLauncher must
        // set player.health before healthBarScale divides by it.
        buildRows();
        buildLayout();

        // Re-create player for level
        setupLauncher();

        // The gauge is laid out after the level switch, and its unitsPerPixel depends on
        // Config2.level.
        layoutGauge();

        // Example: level 5 starts with health 3, giving 20 px per unit and a 60 px bar; level 1
        // starts with health 1, giving 62.
        healthBarScale = 62 / player.health;
        powerBarScale = 10;

        // Re-initialize the lane bag
        freeLanes = new Bag(4);
        freeLanes.addValue((byte) 1);
        freeLanes.addValue((byte) 2);
        freeLanes.addValue((byte) 3);
        freeLanes.addValue((byte) 4);

        // One slot per difficultyStage, from 1 on the boss levels up to 4. Level 3 gets exactly
        // two, which updateLaneMovement and checkLevelComplete reach as slots 0 and 1.
        enemies = new Actor[difficultyStage];
        for (int i = 0; i < difficultyStage; i++) {
            enemies[i] = new Actor();
        }
        spawnEnemies2();
    }

    /**
     * Builds a new launcher at the bottom centre of the screen, then applies the stage's health,
     * ammo, speed cap and shooting flag. Reads frames[0] and Config2.level, so both must be set
     * first. Stages outside 0 to 11 get only the shared defaults.
     */
    public void setupLauncher() {
        // Shared defaults come first; the stage switch below overrides only what a stage changes.
        fireCoolingDown = false;
        bottomMargin = 0;
        player = new Actor();
        player.type = playerType;
        player.direction = 4;
        player.state = 0;
        player.box.x = (Config2.screenWidth >> 1) - (frames[0].width >> 1);
        player.box.y = Config2.screenHeight - bottomMargin - frames[0].height;
        player.box.width = frames[0].width;
        player.box.height = frames[0].height;
        player.speed = 3;
        player.verticalSpeed = 2;
        speedLevel = 2;
        player.active = true;
        // The launcher's effect player starts on burstAnim; the death code in
        // checkPlayerCollisions restarts the effect without setting an image.
        player.effect.setImage(burstAnim);
        switch (Config2.level) {
            case 0:
                player.shooting = false;
                maxSpeedLevel = 9;
                player.health = 5;
                break;
            case 1:
                player.shooting = false;
                maxSpeedLevel = 11;
                player.health = 1;
                player.power = 5;
                break;
            case 2:
                player.shooting = true;
                maxSpeedLevel = 9;
                player.health = 5;
                player.power = 0;
                player.ammo = 10;
                break;
            case 3:
                player.shooting = true;
                maxSpeedLevel = 11;
                player.health = 5;
                player.power = 5;
                player.ammo = 12;
                break;
            case 4:
                player.power = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 9;
                player.health = 5;
                break;
            case 5:
                player.power = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 6:
                player.power = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 7:
                player.power = 3;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 5;
                player.speed = 4;
                break;
            case 8:
                player.power = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 9:
                player.power = 0;
                player.ammo = 0;
                player.shooting = false;
                maxSpeedLevel = 9;
                player.health = 3;
                break;
            case 10:
                player.power = 2;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 11:
                player.power = 5;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 9;
                player.health = 5;
                break;
            default:
                break;
        }
        // Only shooting stages get a shots Vector. Levels 0, 1 and 9 leave it null, and
        // resolveShots, updateShotsRect and drawPlayerShots return early on null.
        if (player.shooting) {
            player.shots = new Vector(5, 5);
        }
        // Kind 2 is drawn as an animated sprite, so its player gets animA once and starts on
        // animation 0 at the launcher box.
        if (player.type == 2) {
            if (player.sprite.getImage() == null) {
                player.sprite.setImage(animA);
            }
            player.sprite.setAnimation(0);
            player.sprite.setFrame(0);
            player.sprite.setX(player.box.x);
            player.sprite.setY(player.box.y);
        }
    }

    /**
     * Fires one shot per press while ammo lasts. fireLatched acts as the press latch, so a repeat
     * call does nothing until it is cleared. Once ammo reaches 0, the next call turns shooting off
     * instead.
     */
    public void fireShot() {
        if (player.ammo > 0) {
            if (fireLatched) return;
            // shotsFired counts the shots fired this level. loadLevel resets it to 0.
            shotsFired++;
            player.ammo--;
            // Only one shot per press until released
            fireLatched = true;
            // Kind 2 fires from a point that depends on which of its three facing animations is
            // showing, and switches to that facing's launch animation, 3, 4 or 5.
            if (player.type == 2) {
                Particle shot = new Particle();
                shot.box.width = shotImage.getWidth();
                shot.box.height = shotImage.getHeight();
                // The shot climbs maxSpeedLevel pixels per update, so stages with a higher speed
                // cap also fire faster shots.
                shot.speed = maxSpeedLevel;

                // The launch pose follows the current facing
                if (player.sprite.getAnimation() == 0) {
                    player.sprite.setAnimation(3);
                    player.sprite.setFrame(0);
                    shot.box.y = player.box.y - shot.box.height;
                    // Example: launcher x 100 and shot width 6 give 100 + 16 + 3 = 119 in the
                    // centred pose; the left and right poses use 12 and 15 instead of 16.
                    shot.box.x = player.box.x + 16 + (shotImage.getWidth() >> 1);
                } else if (player.sprite.getAnimation() == 1) {
                    player.sprite.setAnimation(4);
                    player.sprite.setFrame(0);
                    shot.box.x = player.box.x + 12 + (shotImage.getWidth() >> 1);
                    shot.box.y = player.box.y - shot.box.height;
                } else if (player.sprite.getAnimation() == 2) {
                    player.sprite.setAnimation(5);
                    player.sprite.setFrame(0);
                    shot.box.x = player.box.x + 15 + (shotImage.getWidth() >> 1);
                    shot.box.y = player.box.y - shot.box.height;
                }

                player.shots.addElement(shot);
            } else {
                Particle shot = new Particle();
                shot.box.width = shotImage.getWidth();
                shot.box.height = shotImage.getHeight();
                // Subtraction binds tighter than the shift, so this adds (flashWidth - shotWidth) /
                // 2 to the launcher's centre. Example: x 100, width 32, flash 10, shot 4 gives 100
                // + 16 + 3 = 119.
                shot.box.x = player.box.x + (player.box.width >> 1) + (muzzleFlashImage.getWidth() - shotImage.getWidth() >> 1);
                // Places the shot above the muzzle flash image, with a 5-pixel gap.
                shot.box.y = player.box.y - muzzleFlashImage.getHeight() - shot.box.height - 5;
                shot.speed = maxSpeedLevel;
                player.shots.addElement(shot);
            }
        } else {
            player.shooting = false;
            fireLatched = false;
        }
    }

    /**
     * Moves each launcher shot up and tests it against live enemies through the fixed hit area in
     * hitBox; the shot update used on campaign level 11.
     */
    public void resolveShots() {
        if (player.shots == null)
            return;

        // Update position and check for off-screen or collision
        for (int i = player.shots.size() - 1; i >= 0; i--) {
            // The loop counts down so removeElementAt(i) drops the current shot without skipping
            // the next one.
            Particle shot = (Particle) player.shots.elementAt(i);

            shot.box.y -= shot.speed;

            if (shot.box.y < 0) {
                player.shots.removeElementAt(i);
                continue;
            }

            // Check collision vs enemies
            for (int j = enemies.length - 1; j >= 0; j--) {
                // Inactive enemies, enemies flashing after a hit (state 1) and dying ones (state
                // 2) cannot be hit.
                if (!enemies[j].active || enemies[j].state != 0)
                    continue;

                // Hit point offset into the enemy sprite
                hitBox.x = enemies[j].box.x + 34;
                hitBox.y = enemies[j].box.y + 27;

                // Only hitBox's x and y change per enemy; its width and height come from
                // configureEnemy2's hitBox.set for the level 11 boss.
                if (overlaps(shot.box, hitBox)) {
                    // Remove shot
                    player.shots.removeElementAt(i);

                    // Damage enemy
                    enemies[j].health--;

                    // A kill records the type and starts the explosion at the enemy's position;
                    // deathMode 2 marks it as a kill by a launcher shot.
                    if (enemies[j].health <= 0) {
                        enemies[j].deathMode = 2;
                        recordKill(enemies[j].type);
                        enemies[j].state = 2;
                        enemies[j].speed = 0;
                        enemies[j].verticalSpeed = 0;
                        Animation current = enemies[j].effect.getImage();
                        if (current == null || current != explosionAnim) {
                            enemies[j].effect.setImage(explosionAnim);
                        }
                        enemies[j].effect.setAnimation(1);
                        enemies[j].effect.setFrame(0);
                        enemies[j].effect.setX(enemies[j].box.x);
                        enemies[j].effect.setY(enemies[j].box.y);
                        enemies[j].effect.setTick(0);
                    } else {
                        // A surviving enemy enters state 1, which the level updaters turn back to
                        // 0 after a short delay.
                        enemies[j].state = 1;
                    }
                    // The shot has just been removed, so the enemy loop stops rather than test a
                    // shot that is no longer in the Vector.
                    break;
                }
            }
        }
    }

    /**
     * Same movement and removal as resolveShots, but a hit is any overlap with the enemy's whole
     * box.
     */
    public void updateShotsRect() {
        if (player.shots == null)
            return;

        // Update position and check for off-screen or collision
        for (int i = player.shots.size() - 1; i >= 0; i--) {
            Particle shot = (Particle) player.shots.elementAt(i);

            shot.box.y -= shot.speed;

            if (shot.box.y < 0) {
                player.shots.removeElementAt(i);
                continue;
            }

            // Check collision vs enemies
            for (int j = enemies.length - 1; j >= 0; j--) {
                if (!enemies[j].active || enemies[j].state != 0)
                    continue;

                if (overlaps(shot.box, enemies[j].box)) {
                    // Remove shot
                    player.shots.removeElementAt(i);

                    // Damage enemy
                    enemies[j].health--;

                    if (enemies[j].health <= 0) {
                        enemies[j].deathMode = 2;
                        recordKill(enemies[j].type);
                        enemies[j].state = 2;
                        enemies[j].speed = 0;
                        enemies[j].verticalSpeed = 0;
                        Animation current = enemies[j].effect.getImage();
                        // Types 1 and 10 explode with explosionAnim and every other type with
                        // burstAnim; type 10 plays animation 1 of it and the rest animation 0.
                        if (enemies[j].type != 1 && enemies[j].type != 10) {
                            if (current == null || current != burstAnim) {
                                enemies[j].effect.setImage(burstAnim);
                            }
                        } else if (current == null || current != explosionAnim) {
                            enemies[j].effect.setImage(explosionAnim);
                        }
                        if (enemies[j].type == 10) {
                            enemies[j].effect.setAnimation(1);
                        } else {
                            enemies[j].effect.setAnimation(0);
                        }
                        enemies[j].effect.setFrame(0);
                        enemies[j].effect.setX(enemies[j].box.x);
                        enemies[j].effect.setY(enemies[j].box.y);
                        enemies[j].effect.setTick(0);
                    } else {
                        enemies[j].state = 1;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Counts a kill by enemy type. Types 0, 6 and 7 share killsLower. Types 2, 3, 4, 5 and 8 also
     * advance goalKills. Other types are ignored.
     */
    public void recordKill(byte enemyType) {
        switch (enemyType) {
            case 0:
            case 6:
            case 7:
                killsLower++;
                break;
            case 1:
                type1Kills++;
                break;
            case 2:
                type2Kills++;
                goalKills++;
                break;
            case 3:
                type3Kills++;
                goalKills++;
                break;
            case 4:
                type4Kills++;
                goalKills++;
                break;
            case 5:
                type5Kills++;
                goalKills++;
                break;
            case 8:
                goalKills++;
                type8Kills++;
                break;
            default:
                break;
        }
    }

    /**
     * Like recordKill, but counts only killsLower and type1Kills and never touches goalKills.
     */
    public void recordScore(byte enemyType) {
        switch (enemyType) {
            case 0:
            case 6:
            case 7:
                killsLower++;
                break;
            case 1:
                type1Kills++;
                break;
            default:
                break;
        }
    }

    /**
     * Sets movement, speed, sway and health for the enemy in the given slot, based on
     * Config2.stageIndex and its type. Combinations not listed leave the slot's old values in
     * place, and slots are reused after an enemy stops being valid.
     */
    public void configureEnemy(int type, int slot) {
        // Used by spawnEnemies outside campaign play; Config2.stageIndex rises with distance in
        // updateGame.
        switch (Config2.stageIndex) {
            case 0:
                switch (type) {
                    case 0:
                    case 6:
                        enemies[slot].direction = 3;
                        // verticalSpeed 3 or 4 sets the fall rate in updateLanesDescending;
                        // direction 3 falls straight, while 1 and 2 also drift left or right at
                        // speed.
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 0;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        break;
                    case 4:
                        enemies[slot].direction = 1;
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 2;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        // variant picks the pickup dropItem leaves when this enemy is shot: 1, 2
                        // and 3 give kinds 1, 2 and 3.
                        enemies[slot].variant = 1;
                        break;
                    case 7:
                        enemies[slot].direction = 1;
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 0;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        break;
                    default:
                        break;
                }
                break;

            case 1:
                switch (type) {
                    case 0:
                    case 7:
                        enemies[slot].direction = 3;
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 0;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        break;
                    case 1:
                        enemies[slot].direction = 3;
                        enemies[slot].verticalSpeed = 3;
                        enemies[slot].speed = 0;
                        enemies[slot].health = 2;
                        enemies[slot].power = 2;
                        break;
                    case 4:
                        enemies[slot].direction = 1;
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 2;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        enemies[slot].variant = 1;
                        break;
                    case 5:
                        enemies[slot].direction = 3;
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 0;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        // Shooting enemies get a fresh bullet Vector and 15 bullets, fired every
                        // 700 ms once they are on screen.
                        enemies[slot].shooting = true;
                        enemies[slot].shots = new Vector(5, 5);
                        enemies[slot].ammo = 15;
                        enemies[slot].variant = 2;
                        break;
                    case 6:
                        enemies[slot].direction = 1;
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 0;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        break;
                    default:
                        break;
                }
                break;

            case 2:
                switch (type) {
                    case 1:
                        enemies[slot].direction = 3;
                        enemies[slot].verticalSpeed = 3;
                        enemies[slot].speed = 0;
                        enemies[slot].health = 2;
                        enemies[slot].power = 2;
                        break;
                    case 3:
                        enemies[slot].direction = randomRange(1, 3);
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 0;
                        if (enemies[slot].direction != 3) {
                            enemies[slot].speed = 2;
                        } else {
                            enemies[slot].speed = 0;
                        }
                        enemies[slot].power = 1;
                        enemies[slot].health = 1;
                        break;
                    case 4:
                        enemies[slot].direction = randomRange(1, 3);
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 2;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        break;
                    case 5:
                        enemies[slot].direction = 1;
                        enemies[slot].verticalSpeed = randomRange(3, 4);
                        enemies[slot].speed = 0;
                        enemies[slot].health = 1;
                        enemies[slot].power = 1;
                        enemies[slot].shooting = true;
                        enemies[slot].shots = new Vector(5, 5);
                        enemies[slot].ammo = 15;
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fills every inactive slot outside campaign play. Each spawn takes one lane, and with four
     * slots and four lanes all slots can be filled; the empty check runs once before the loop.
     */
    public void spawnEnemies() {
        if (freeLanes.isEmpty()) return;

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].active) continue;

            enemies[i].active = true;
            enemies[i].state = 0;

            switch (Config2.stageIndex) {
                case 0: {
                    // types[0] keeps the array default 0, so type 0 is one of four equally likely
                    // picks.
                    byte[] types = new byte[4];
                    types[1] = 6;
                    types[2] = 4;
                    types[3] = 7;
                    enemies[i].type = types[randomRange(0, types.length - 1)];
                    break;
                }
                case 1: {
                    byte[] types = new byte[6];
                    types[1] = 4;
                    types[2] = 1;
                    types[3] = 6;
                    types[4] = 7;
                    types[5] = 5;
                    enemies[i].type = types[randomRange(0, types.length - 1)];
                    break;
                }
                case 2: {
                    // Types 4 and 5 appear twice each, so each is picked with chance 2 in 6.
                    byte[] types = {4, 1, 5, 4, 5, 3};
                    enemies[i].type = types[randomRange(0, types.length - 1)];
                    break;
                }
                default:
                    break;
            }

            // Each lane is drawn from the bag once
            int laneIndex = randomRange(0, freeLanes.size() - 1);
            enemies[i].lane = freeLanes.byteAt(laneIndex);
            freeLanes.removeAt(laneIndex);

            // Centres the enemy in its lane. Example: grid.x 40, lane width 30, lane 3 and enemy
            // width 20 give 40 + 60 + (15 - 10) = 105.
            enemies[i].box.x = grid.x + (enemies[i].lane - 1) * grid.width + ((grid.width >> 1) - (enemyWidths[enemies[i].type] >> 1));
            // Slots start above the screen at growing heights so they enter one after another.
            // Example: screenHeight 320 puts slot 0 at -320 and slot 2 at -640.
            enemies[i].box.y = -(Config2.screenHeight + i * (Config2.screenHeight >> 1));
            enemies[i].box.width = enemyWidths[enemies[i].type];
            enemies[i].box.height = enemyHeights[enemies[i].type];

            // Runs after the box is placed; configureEnemy only sets movement, health, power and
            // shooting fields.
            configureEnemy(enemies[i].type, i);

            // A sprite keeps its image once set, so reused slots keep enemyAnim; the animation
            // index is the enemy type.
            if (enemies[i].sprite.getImage() == null) {
                enemies[i].sprite.setImage(enemyAnim);
            }
            enemies[i].sprite.setAnimation(enemies[i].type);
            enemies[i].sprite.setFrame(0);
            enemies[i].sprite.setX(enemies[i].box.x);
            enemies[i].sprite.setY(enemies[i].box.y);
            enemies[i].sprite.setTick(0);
        }
    }

    public Image buttonImage;

    /**
     * Runs only while freeLanes holds at least one lane. That check is made once, before the loop,
     * and each ordinary spawn below removes one lane. So freeLanes needs as many lanes as there are
     * inactive slots taking the random path. Only active, timer and the fields set here and in
     * configureEnemy2 are reset; anything else keeps the values of the slot's previous enemy.
     */
    public void spawnEnemies2() {
        if (!freeLanes.isEmpty()) {
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].active) {
                    enemies[i].active = true;
                    enemies[i].timer = 0;
                    // pick a random enemy type from the current level's pool
                    switch (Config2.level) {
                        case 0:
                            byte[] level0Pool;
                            level0Pool = new byte[]{0, 6, 7};
                            // Each level draws from its own pool, and repeated entries weight the
                            // draw: type 5 fills 3 of the 7 places in level 5's pool.
                            enemies[i].type = level0Pool[randomRange(0, level0Pool.length - 1)];
                            break;
                        case 1:
                            byte[] level1Pool;
                            level1Pool = new byte[]{0, 1, 6, 7};
                            enemies[i].type = level1Pool[randomRange(0, level1Pool.length - 1)];
                            break;
                        case 2:
                            byte[] level2Pool;
                            level2Pool = new byte[]{4, 5};
                            enemies[i].type = level2Pool[randomRange(0, level2Pool.length - 1)];
                            break;
                        case 3:
                            // entered is cleared here for level 3 only. Levels 7 and 11 set it in
                            // configureEnemy2, and other levels leave whatever the slot last had.
                            enemies[i].entered = false;
                            enemies[i].type = 8;
                            break;
                        case 4:
                            byte[] level4Pool;
                            level4Pool = new byte[]{0, 6, 7, 1, 5};
                            enemies[i].type = level4Pool[randomRange(0, level4Pool.length - 1)];
                            break;
                        case 5:
                            byte[] level5Pool;
                            level5Pool = new byte[]{0, 5, 6, 5, 7, 5, 3};
                            enemies[i].type = level5Pool[randomRange(0, level5Pool.length - 1)];
                            break;
                        case 6:
                        case 8:
                        case 10:
                            byte[] level6Pool;
                            level6Pool = new byte[]{1, 5, 3};
                            enemies[i].type = level6Pool[randomRange(0, level6Pool.length - 1)];
                            break;
                        case 7:
                            enemies[i].type = 10;
                            break;
                        case 9:
                            byte[] level9Pool;
                            level9Pool = new byte[]{0, 6, 5, 1, 7, 5, 3};
                            enemies[i].type = level9Pool[randomRange(0, level9Pool.length - 1)];
                            break;
                        case 11:
                            enemies[i].type = 9;
                            break;
                    }
                    // Level 3 places its two enemies in lanes 1 and 3 an eighth of the screen
                    // down, instead of above the screen.
                    if (Config2.level == 3) {
                        if (i == 0) {
                            enemies[i].lane = 1;
                        } else {
                            enemies[i].lane = 3;
                        }

                        // Here lane - 1 is used as a position in freeLanes, while the random path
                        // removes the position it read its lane from. The two remove the same lane
                        // only while freeLanes still lists lanes in order starting from 1.
                        freeLanes.removeAt(enemies[i].lane - 1);
                        enemies[i].box.x =
                                grid.x + ((enemies[i].lane - 1) * grid.width) + ((grid.width >> 1) - (enemyWidths[
                                        enemies[i].type] >> 1));
                        enemies[i].box.y = (Config2.screenHeight >> 3);
                        enemies[i].box.width = enemyWidths[5];
                        enemies[i].box.height = enemyHeights[5];
                    } else {
                        // Types 10 and 9 skip the lanes and take no entry from freeLanes. They are
                        // centred horizontally using type 0's size. With screenWidth 240 and width
                        // 60, x is (240 - 60) / 2 = 90.
                        if (enemies[i].type == 10) {
                            enemies[i].box.x = ((Config2.screenWidth - enemyWidths[0]) >> 1);
                            enemies[i].box.y = (Config2.screenHeight >> 3);
                            enemies[i].box.width = enemyWidths[0];
                            enemies[i].box.height = enemyHeights[0];
                        } else if (enemies[i].type == 9) {
                            enemies[i].box.x = ((Config2.screenWidth - enemyWidths[0]) >> 1);
                            enemies[i].box.y = 0;
                            enemies[i].box.width = enemyWidths[0];
                            enemies[i].box.height = enemyHeights[0];
                        } else {
                            // take a random free lane and place the enemy above the screen
                            int laneIndex = randomRange(0, freeLanes.size() - 1);
                            enemies[i].lane = freeLanes.byteAt(laneIndex);
                            freeLanes.removeAt(laneIndex);
                            enemies[i].box.x =
                                    grid.x + ((enemies[i].lane - 1) * grid.width) + ((grid.width >> 1) - (enemyWidths[
                                            enemies[i].type] >> 1));
                            enemies[i].box.y = -(Config2.screenHeight + i * (Config2.screenHeight >> 1));
                            enemies[i].box.width = enemyWidths[enemies[i].type];
                            enemies[i].box.height = enemyHeights[enemies[i].type];
                        }
                    }

                    configureEnemy2(enemies[i].type, i);

                    if (enemies[i].sprite.getImage() == null) {
                        enemies[i].sprite.setImage(enemyAnim);
                    }

                    // The single-type bosses play animation 0; every other type plays the
                    // animation numbered by its type.
                    if (enemies[i].type == 10 || enemies[i].type == 9) {
                        enemies[i].sprite.setAnimation(0);
                    } else {
                        enemies[i].sprite.setAnimation(enemies[i].type);
                    }

                    enemies[i].sprite.setFrame(0);
                    enemies[i].sprite.setX(enemies[i].box.x);
                    enemies[i].sprite.setY(enemies[i].box.y);
                    // Resets the frame tick so a reused slot does not carry over the previous
                    // enemy's timing.
                    enemies[i].sprite.setTick(0);
                }
            }

        }
    }

    /**
     * Campaign counterpart of configureEnemy, keyed by Config2.level and the enemy type. A type
     * not listed for the level keeps whatever values the slot held before.
     */
    public void configureEnemy2(int type, int i) {
        switch (Config2.level) {
            case 0:
                switch (type) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 1:
                switch (type) {
                    case 0:
                    case 7:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 1:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = 3;
                        enemies[i].speed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 6:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 2;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 2:
                switch (type) {
                    case 4:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 2;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 3;
                        break;
                    case 5:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 15;
                        break;
                }
                break;
            case 3:
                switch (type) {
                    case 8:
                        // The level 3 enemy moves sideways at 2, does not fall and has a very
                        // large bullet supply; its health 8 fills drawSmallMeter's bar, since 8 *
                        // 3 = 24 equals meter1BarHeight.
                        enemies[i].direction = 2;
                        enemies[i].verticalSpeed = 0;
                        enemies[i].speed = 2;
                        enemies[i].health = 8;
                        enemies[i].power = 1;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 100000;
                        break;
                }
                break;
            case 4:
                switch (type) {
                    case 0:
                    case 6:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 1:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = 3;
                        enemies[i].speed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 5:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 15;
                        break;
                    case 7:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 2;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 5:
                switch (type) {
                    case 0:
                    case 6:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 3:
                        // direction is drawn from 1 to 3. Only mode 3 gets zero drift; modes 1 and
                        // 2 drift at 2. The same pairing is used wherever direction is random.
                        enemies[i].direction = randomRange(1, 3);
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        if (enemies[i].direction != 3) {
                            enemies[i].speed = 2;
                        } else {
                            enemies[i].speed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 15;
                        break;
                    case 7:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 6:
            case 8:
                switch (type) {
                    case 1:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = 3;
                        enemies[i].speed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 3:
                        enemies[i].direction = randomRange(1, 3);
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        if (enemies[i].direction != 3) {
                            enemies[i].speed = 2;
                        } else {
                            enemies[i].speed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 15;
                        break;
                }
                break;
            case 7:
                switch (type) {
                    case 10:
                        // The level 7 boss patrols sideways at 5, and entered is set true here so
                        // updateEnemiesTypeA moves it at once; health 16 starts its medium gauge
                        // full.
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = 0;
                        enemies[i].speed = 5;
                        enemies[i].health = 16;
                        enemies[i].power = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 1000;
                        enemies[i].entered = true;
                        break;
                }
                break;
            case 9:
                switch (type) {
                    case 0:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 1:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = 3;
                        enemies[i].speed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 3:
                        // direction is fixed at 1 here, so the test below always takes the first
                        // branch and speed ends at 2.
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        if (enemies[i].direction != 3) {
                            enemies[i].speed = 2;
                        } else {
                            enemies[i].speed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 15;
                        break;
                    case 6:
                    case 7:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 10:
                switch (type) {
                    case 1:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = 3;
                        enemies[i].speed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 3:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        if (enemies[i].direction != 3) {
                            enemies[i].speed = 2;
                        } else {
                            enemies[i].speed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = randomRange(3, 4);
                        enemies[i].speed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 15;
                        break;
                }
                break;
            case 11:
                switch (type) {
                    case 9:
                        // The level 11 boss follows the level 7 one with health 22, which starts
                        // its large gauge full.
                        enemies[i].direction = 1;
                        enemies[i].verticalSpeed = 0;
                        enemies[i].speed = 5;
                        enemies[i].health = 22;
                        enemies[i].power = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 1000;
                        enemies[i].entered = true;
                        // hitBox belongs to the scene, not the enemy, so configuring this boss
                        // overwrites it for everything that reads hitBox.
                        hitBox.set(34, 27, 63, 72);
                        break;
                }
                break;
            default:
                // The default applies to any level without its own case: falls of 3 to 5 or 5 to 7
                // and health of 2 or 4.
                switch (type) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 5);
                        enemies[i].speed = 0;
                        enemies[i].health = 2;
                        break;
                    case 1:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = 3;
                        enemies[i].speed = 0;
                        enemies[i].health = 4;
                        break;
                    case 2:
                        enemies[i].direction = randomRange(1, 3);
                        enemies[i].verticalSpeed = randomRange(5, 7);
                        if (enemies[i].direction != 3) {
                            enemies[i].speed = 2;
                        } else {
                            enemies[i].speed = 0;
                        }

                        enemies[i].health = 2;
                        break;
                    case 3:
                        enemies[i].direction = randomRange(1, 3);
                        enemies[i].verticalSpeed = randomRange(3, 5);
                        enemies[i].speed = 0;
                        if (enemies[i].direction != 3) {
                            enemies[i].speed = 2;
                        } else {
                            enemies[i].speed = 0;
                        }

                        enemies[i].health = 2;
                        break;
                    case 4:
                        enemies[i].direction = 3;
                        enemies[i].verticalSpeed = randomRange(3, 5);
                        enemies[i].speed = 0;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].direction = randomRange(1, 3);
                        enemies[i].verticalSpeed = randomRange(3, 5);
                        enemies[i].speed = 0;
                        if (enemies[i].direction != 3) {
                            enemies[i].speed = 2;
                        } else {
                            enemies[i].speed = 0;
                        }

                        enemies[i].health = 2;
                        enemies[i].shooting = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].ammo = 15;
                        break;
                }
                break;
        }

    }

    /**
     * Loads the two hint arrows for the first campaign level; each part is created only when
     * missing, so repeated calls reuse what exists.
     */
    public void loadExtras() {
        if (leftIndicatorSprites == null) {
            leftIndicatorSprites = Assets.loadSprites(29698);
        }

        if (leftIndicatorAnim == null) {
            leftIndicatorAnim = Assets.loadAnimation(29696);
            leftIndicatorAnim.setFrames(leftIndicatorSprites);
        }

        // The arrow players are created once and survive releaseExtras; updateGame keeps them
        // beside the launcher.
        if (leftIndicator == null) {
            leftIndicator = new AnimationPlayer();
            leftIndicator.setImage(leftIndicatorAnim);
            leftIndicator.setAnimation(0);
            leftIndicator.setFrame(0);
        }

        if (rightIndicatorSprites == null) {
            rightIndicatorSprites = Assets.loadSprites(29699);
        }

        if (rightIndicatorAnim == null) {
            rightIndicatorAnim = Assets.loadAnimation(29697);
            rightIndicatorAnim.setFrames(rightIndicatorSprites);
        }

        if (rightIndicator == null) {
            rightIndicator = new AnimationPlayer();
            rightIndicator.setImage(rightIndicatorAnim);
            rightIndicator.setAnimation(0);
            rightIndicator.setFrame(0);
        }

    }

    /**
     * Drops sprite sheets and animations but keeps leftIndicator and rightIndicator.
     */
    public void releaseExtras() {
        if (leftIndicatorSprites != null) {
            leftIndicatorSprites = null;
        }

        if (leftIndicatorAnim != null) {
            leftIndicatorAnim = null;
        }

        if (rightIndicatorSprites != null) {
            rightIndicatorSprites = null;
        }

        if (rightIndicatorAnim != null) {
            rightIndicatorAnim = null;
        }

    }

    /**
     * Loads the assets for stage 0, 1 or 2; any other value loads nothing but still calls
     * Assets.flush. Stages 0 and 1 load different sheets into the same frames field. releaseStage
     * must run between stages, or the first stage's frames stay in use. Stage 2 does not load
     * muzzleFlashImage.
     */
    public void loadStage(byte stage) {
        switch (stage) {
            case 0:
                if (shotImage == null) {
                    shotImage = Assets.getImage(8200);
                }

                if (muzzleFlashImage == null) {
                    muzzleFlashImage = Assets.getImage(8201);
                }

                if (frames == null) {
                    frames = Assets.loadSprites(22528);
                }
                break;
            case 1:
                if (frames == null) {
                    frames = Assets.loadSprites(17408);
                }

                if (shotImage == null) {
                    shotImage = Assets.getImage(8200);
                }

                if (muzzleFlashImage == null) {
                    muzzleFlashImage = Assets.getImage(8201);
                }
                break;
            // Kind 2 also builds animA on its frames; as the last case it needs no break.
            case 2:
                if (frames == null) {
                    frames = Assets.loadSprites(25601);
                }

                if (animA == null) {
                    animA = Assets.loadAnimation(25600);
                    animA.setFrames(frames);
                }

                if (shotImage == null) {
                    shotImage = Assets.getImage(8200);
                }
        }

        Assets.flush();
    }

    /**
     * Drops the launcher sheet, its animation and the shot and flash images, so the next loadStage
     * loads the assets of the new kind.
     */
    public void releaseStage() {
        if (frames != null) {
            frames = null;
        }

        if (animA != null) {
            animA = null;
        }

        if (shotImage != null) {
            shotImage = null;
        }

        if (muzzleFlashImage != null) {
            muzzleFlashImage = null;
        }

    }

    /**
     * Loads pickup, effect, bullet and HUD images, each only when missing, then flushes the asset
     * loader.
     */
    public void loadImages() {
        if (this.bgImage == null) {
            this.bgImage = Assets.getImage(8203);
        }

        if (this.markerFrames == null) {
            this.markerFrames = Assets.loadSprites(19457);
        }

        if (this.markerAnim == null) {
            this.markerAnim = Assets.loadAnimation(19456);
            this.markerAnim.setFrames(this.markerFrames);
        }

        // burstAnim and explosionAnim are loaded only together with their frame arrays. A non-null frame array
        // means its animation is not rebuilt.
        if (this.burstFrames == null) {
            this.burstFrames = Assets.loadSprites(12291);
            this.burstAnim = Assets.loadAnimation(12289);
            this.burstAnim.setFrames(this.burstFrames);
        }

        if (this.explosionFrames == null) {
            this.explosionFrames = Assets.loadSprites(12290);
            this.explosionAnim = Assets.loadAnimation(12288);
            this.explosionAnim.setFrames(this.explosionFrames);
        }

        // levels 7 and 11 of mode 0 use a different bullet image
        if (Config2.gameMode == 0) {
            if (Config2.level != 7 && Config2.level != 11) {
                if (this.bulletImage == null) {
                    this.bulletImage = Assets.getImage(8193);
                }
            } else if (this.bulletImage == null) {
                this.bulletImage = Assets.getImage(8192);
            }
        } else if (this.bulletImage == null) {
            this.bulletImage = Assets.getImage(8193);
        }

        // Read after the branch above, which leaves bulletImage set on every path. The bullet size is
        // taken from that image's dimensions.
        this.bulletWidth = this.bulletImage.getWidth();
        this.bulletHeight = this.bulletImage.getHeight();
        // The health and power bar frames are needed on every level.
        if (this.healthBarImage == null) {
            this.healthBarImage = Assets.getImage(8197);
        }

        // The counter box and its icons are loaded where drawHealthBars draws them: campaign
        // levels above 1, or the other mode.
        if (Config2.gameMode == 0) {
            if (Config2.level > 1) {
                if (this.counterBoxImage == null) {
                    this.counterBoxImage = Assets.getImage(8195);
                }

                if (this.ammoIconImage == null) {
                    this.ammoIconImage = Assets.getImage(8196);
                }

                if (this.bonusImage3 == null) {
                    this.bonusImage3 = Assets.getImage(8198);
                }

                if (this.bonusImage4 == null) {
                    this.bonusImage4 = Assets.getImage(8194);
                }
            }
        } else {
            if (this.counterBoxImage == null) {
                this.counterBoxImage = Assets.getImage(8195);
            }

            if (this.ammoIconImage == null) {
                this.ammoIconImage = Assets.getImage(8196);
            }
        }

        if (this.powerBarImage == null) {
            this.powerBarImage = Assets.getImage(8199);
        }

        if (this.buttonImage == null) {
            this.buttonImage = Assets.getImage(8202);
        }

        // The hint arrows are used only on the first campaign level.
        if (Config2.gameMode == 0 && Config2.level == 0) {
            this.loadExtras();
        }

        Assets.flush();
    }

    /**
     * Clears most of what loadImages sets, but leaves bulletImage and buttonImage, so the next
     * loadImages reuses them. Frame arrays are emptied slot by slot before the array itself is
     * dropped.
     */
    public void releaseImages() {
        if (this.bgImage != null) {
            this.bgImage = null;
        }

        if (this.explosionAnim != null) {
            this.burstAnim = null;
        }

        if (this.burstFrames != null) {
            for (int i = 0; i < this.burstFrames.length; ++i) {
                this.burstFrames[i] = null;
            }

            this.burstFrames = null;
        }

        if (this.explosionAnim != null) {
            this.explosionAnim = null;
        }

        if (this.explosionFrames != null) {
            for (int i = 0; i < this.explosionFrames.length; ++i) {
                this.explosionFrames[i] = null;
            }

            this.explosionFrames = null;
        }

        if (this.healthBarImage != null) {
            this.healthBarImage = null;
        }

        if (this.counterBoxImage != null) {
            this.counterBoxImage = null;
        }

        if (this.extraImage != null) {
            this.extraImage = null;
        }

        if (this.powerBarImage != null) {
            this.powerBarImage = null;
        }

        if (this.ammoIconImage != null) {
            this.ammoIconImage = null;
        }

        if (this.bonusImage3 != null) {
            this.bonusImage3 = null;
        }

        if (this.bonusImage4 != null) {
            this.bonusImage4 = null;
        }

        if (this.markerAnim != null) {
            this.markerAnim = null;
        }

        if (this.markerFrames != null) {
            for (int i = 0; i < this.markerFrames.length; ++i) {
                this.markerFrames[i] = null;
            }

            this.markerFrames = null;
        }

    }


    /**
     * Carried-in campaign score, copied from Config2.baseScore by computeScore.
     */
    public int baseScore2;
    /**
     * Outline size of drawSmallMeter's gauge, drawn on level 3.
     */
    public int meter1Width = 7;
    public int meter1Height = 32;
    public int borderColor = 16777215;
    public int innerColor = 0;
    public int meter1BarHeight = 24;
    public int meter1Step = 3;
    /**
     * Size of drawMediumMeter's gauge, drawn on level 7.
     */
    public int meter2Width = 7;
    public int meter2Height = 42;
    public int meter2BarHeight = 32;
    public int meter2Step = 2;
    /**
     * Size of drawLargeMeter's gauge, drawn on level 11 and moved into the boss box by
     * meter3OffsetX and meter3OffsetY.
     */
    public int meter3Width = 7;
    public int meter3Height = 52;
    public int meter3OffsetX = 34;
    public int meter3OffsetY = 27;
    /**
     * Time toward the next patrol flip, shared by every enemy the boss updaters move.
     */
    public int turnTimer;
    /**
     * Flip interval for updateEnemiesTypeA; level 11 uses fastTurnInterval instead.
     */
    public int turnInterval = 5000;
    /**
     * Alternates on each expiry, so the direction only flips on every second one.
     */
    public boolean turnPending;
    /**
     * Shot index within the current burst, shared by all enemies of the boss updaters.
     */
    public int burstIndex;
    /**
     * Time since the last shot of the burst.
     */
    public int shotTimer;
    /**
     * Gap in ms between shots of one burst.
     */
    public int shotCooldown = 100;
    /**
     * Offsets from the level 7 boss box to its three guns; a burst visits them in an order that
     * depends on facing.
     */
    public int leftGunX = 7;
    public int leftGunY = 85;
    public int midGunX = 20;
    public int midGunY = 85;
    public int rightGunX = 33;
    public int rightGunY = 83;
    /**
     * Offsets of the two level 11 guns that fire together.
     */
    public int spreadAX = 32;
    public int spreadAY = 78;
    public int spreadBX = 88;
    public int spreadBY = 78;
    /**
     * Flip interval on level 11: 2000 ms, against 5000 on level 7.
     */
    public int fastTurnInterval = 2000;

    /**
     * Loading step 1: assets are released first, then the objects built from them.
     */
    public void refreshLayout() {
        releaseResources();
        destroy();
    }

    /**
     * Advances one step of play, and only while the state is 3, so the pause menu, hint panel and
     * result screens freeze the run.
     */
    public void updateGame() {
        Profile marker;
        if (game.state == 3) {
            // A dying launcher (state 2) is not moved; its explosion is advanced further down.
            if (player.active && player.state != 2) {
                updatePlayer();
            }
            if (game.gameMode == 0) {
                // The hint arrows sit just left and right of the launcher, vertically centred on
                // it; both use the left arrow's height.
                if (game.level == 0) {
                    if (showLeftHint) {
                        leftIndicator.update(Resources.deltaTime);
                        leftIndicator.setX(player.box.x - leftIndicatorSprites[0].width);
                        leftIndicator.setY(player.box.y + (player.box.height - leftIndicatorSprites[0].height >> 1));
                    }
                    if (showRightHint) {
                        rightIndicator.update(Resources.deltaTime);
                        rightIndicator.setX(player.box.x + player.box.width);
                        rightIndicator.setY(player.box.y + (player.box.height - leftIndicatorSprites[0].height >> 1));
                    }
                }
                // Level 3 uses the half-screen patrol, levels 7 and 11 the boss patrols, and every
                // other campaign level and the other mode the falling lanes.
                switch (game.level) {
                    case 3:
                        updateLaneMovement();
                        break;
                    case 7:
                        updateEnemiesTypeA();
                        break;
                    case 11:
                        updateEnemiesTypeB();
                        break;
                    default:
                        updateLanesDescending();
                        break;
                }
            } else {
                updateLanesDescending();
            }

            if (pickupsEnabled) {
                spawnIncoming();

                if (markers != null) {
                    int index = markers.size() - 1;
                    while (true) {
                        if (index < 0) {
                            break;
                        }

                        marker = (Profile) markers.elementAt(index);
                        // Collected markers are marked not alive and stay in the vector. They stop
                        // scrolling and are never removed here; only live markers that reach
                        // the bottom of the screen are dropped.
                        if (marker.visible) {
                            marker.cell.y += player.verticalSpeed;

                            if (overlaps(player.box, marker.cell)) {
                                switch (marker.kind) {
                                    // Kind 1 adds 2 shield capped at 5: power 4 becomes 5.
                                    case 1:
                                        marker.visible = false;
                                        marker.sprite.setAnimation(1);
                                        marker.sprite.setFrame(0);
                                        player.power += 2;
                                        if (player.power > 5) {
                                            player.power = 5;
                                        }
                                        break;
                                    case 2:
                                        marker.visible = false;
                                        marker.sprite.setAnimation(3);
                                        marker.sprite.setFrame(0);
                                        // Energy gains 6, capped at 24; shooting is set whether
                                        // or not the cap was hit.
                                        player.ammo += 6;
                                        if (player.ammo >= 24) {
                                            player.ammo = 24;
                                        }
                                        player.shooting = true;
                                        break;
                                    case 3:
                                        bonusValue++;
                                        marker.visible = false;
                                        marker.sprite.setAnimation(2);
                                        marker.sprite.setFrame(0);
                                        // Each bonus pickup adds 1 to bonusValue and 100 to
                                        // comboTimer.
                                        comboTimer += 100;
                                        break;
                                }
                            } else {
                                if (marker.cell.y >= game.screenHeight) {
                                    markers.removeElementAt(index);
                                }
                            }
                        }

                        --index;
                    }
                }
            }
            // Contact with enemies is tested only for a launcher in state 0 outside mode 3, so a
            // flashing launcher cannot be hit by contact.
            if (player.active) {
                if (player.state == 0 && mode != 3) {
                    checkPlayerCollisions();
                } else if (player.state == 2) {
                    player.effect.update(Resources.deltaTime);
                    // This holds on every update while the first frame is showing, so sound 3
                    // can be played on several consecutive updates.
                    if (player.effect.getFrame() == 0) {
                        host.playSound((byte) 3);
                    }
                    // Explosion end is the update that has just reached the last frame with tick
                    // 0. computeScore must run before player.reset because the score reads
                    // player.health and player.power.
                    if (player.effect.getFrame() == player.effect.getFrameCount() - 1 && player.effect.getFrameTick() == 0) {
                        game.state = 11;
                        layoutHint2();
                        computeScore();
                        player.reset();
                    }
                }
            }
            // Rows, wall blocks and entries scroll by the launcher's verticalSpeed, the same
            // amount updatePlayer adds to distance.
            scrollTiles(player.verticalSpeed);
            scrollObstacles(player.verticalSpeed);

            if (mode != 3) {
                // Mode 3 has no ball. In mode 0 the ball is not driven, only reset once it falls
                // past the bottom of the screen.
                if (mode != 0) {
                    updateBall();
                } else {
                    if (ball.dragging && ball.cell.y >= game.screenHeight) {
                        ball.reset();
                    }
                }
            }
            // Campaign play updates the gauge and tests the level goal; the other mode raises its
            // stage by distance instead.
            if (game.gameMode == 0) {
                updateBarLayout();
                checkLevelComplete();
            } else {
                switch (game.stageIndex) {
                    case 0:
                        // Stage 0 ends past distance 8000 with more slots, a higher speed cap and
                        // denser pickups.
                        if (distance > 8000) {
                            game.stageIndex = 1;
                            difficultyStage = 3;
                            if (game.hardMode == 0) {
                                maxSpeedLevel = 12;
                            } else {
                                maxSpeedLevel = 9;
                            }
                            pickupsEnabled = true;
                            dropInterval = 1400;
                            spawnRowOffset = 1100;
                            // cursorPos and fireDelay are reseeded from the current distance so
                            // spawnIncoming does not release a burst of pickups for spans already
                            // passed. Example: distance 8004 / 1400 gives 5, so the next kind 1
                            // pickup comes at 8400.
                            cursorPos = distance / dropInterval;
                            fireDelay = distance / spawnRowOffset;
                        }
                        break;
                    case 1:
                        if (distance > 24000) {
                            game.stageIndex = 2;
                            difficultyStage = 4;
                            if (game.hardMode == 0) {
                                maxSpeedLevel = 13;
                            } else {
                                maxSpeedLevel = 11;
                            }

                            pickupsEnabled = true;
                            dropInterval = 1100;
                            spawnRowOffset = 900;

                            cursorPos = distance / dropInterval;
                            fireDelay = distance / spawnRowOffset;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Fills the score parts and resultScores. It must run before player.reset, since the boss
     * formulas read health and power.
     */
    public void computeScore() {
        if (game.gameMode == 0) {
            baseScore2 = game.baseScore;

            switch (game.level) {
                case 3:
                    // Boss levels: hitBonus is 5000 less 50 per hit, actionScore rewards health
                    // and shield left, and missScore rewards accuracy. Example: 4 hits, health 3,
                    // power 2 and 16 shots give 4800, 1300 and 500.
                    hitBonus = 5000 - 50 * hitsTaken;
                    actionScore = (player.health + player.power) * 100 + 800;
                    // With no shots the accuracy term is 0, which also avoids dividing by zero.
                    missScore = shotsFired > 0 ? 8000 / shotsFired : 0;
                    totalScore = baseScore2 + hitBonus + actionScore + missScore;
                    break;

                case 7:
                    hitBonus = 5000 - 50 * hitsTaken;
                    actionScore = (player.health + player.power) * 100 + 1200;
                    missScore = shotsFired > 0 ? 16000 / shotsFired : 0;
                    totalScore = baseScore2 + hitBonus + actionScore + missScore;
                    break;

                case 11:
                    hitBonus = 5000 - 50 * hitsTaken;
                    actionScore = (player.health + player.power) * 100 + 1000;
                    missScore = shotsFired > 0 ? 22000 / shotsFired : 0;
                    totalScore = baseScore2 + hitBonus + actionScore + missScore;
                    break;
                default:
                    hitBonus = 5000 - 50 * hitsTaken;
                    // Other levels pay per kill by type: 400 for type 8, 150 for type 5 and 100
                    // for types 2, 3 and 4.
                    actionScore = type8Kills * 400 + type3Kills * 100 + type2Kills * 100 + type4Kills * 100 + type5Kills * 150;
                    // A penalty of 75 per unit of killsLower plus type1Kills; example: a total of 3
                    // gives -225.
                    missScore = (killsLower + type1Kills) * -75;
                    totalScore = baseScore2 + hitBonus + actionScore + missScore;
                    break;
            }

            // For gameMode 0, slots 0-4 hold base, hit bonus, action, miss and total. The other
            // branch fills only slots 0-3 and leaves slot 4 as it was.
            resultScores[0] = baseScore2;
            resultScores[1] = hitBonus;
            resultScores[2] = actionScore;
            resultScores[3] = missScore;
            resultScores[4] = totalScore;
        } else {
            // The other mode uses the same parts but no carried base score.
            hitBonus = 5000 - 50 * hitsTaken;
            actionScore = type8Kills * 400 + type3Kills * 100 + type2Kills * 100 + type4Kills * 100 + type5Kills * 150;
            missScore = (killsLower + type1Kills) * -75;
            totalScore = hitBonus + actionScore + missScore;

            resultScores[0] = hitBonus;
            resultScores[1] = actionScore;
            resultScores[2] = missScore;
            resultScores[3] = totalScore;
        }
    }

    /**
     * Axis-aligned box test. Horizontal edges must strictly overlap, but a box whose bottom equals
     * the other's top counts: with x ranges overlapping, y 0 height 10 against y 10 hits, while x
     * 0 width 10 against x 10 misses.
     */
    public boolean overlaps(Box first, Box second) {
        if (first.x + first.width > second.x && first.x < second.x + second.width && first.y + first.height >= second.y && first.y < second.y + second.height) {
            return true;
        }

        return false;
    }

    /**
     * Draws a health gauge just left of the enemy box: the outline, then a dark inner box inset 1
     * px, then the bar inset 2 px.
     */
    public void drawSmallMeter(Graphics graphics, Actor actor) {
        graphics.setColor(borderColor);
        Shapes.fillRect(graphics, actor.box.x - meter1Width, actor.box.y, meter1Width, meter1Height);
        // 1, 1, meter1Width - 2, meter1Height - 2
        graphics.setColor(innerColor);
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 1, actor.box.y + 1, meter1Width - 2, meter1Height - 2);
        graphics.setColor(accentColor);
        // The bar grows up from the bottom of a meter1BarHeight-tall area and is hp*meter1Step pixels
        // tall. Example: hp 5 gives 15 px starting 9 px below y+2, and hp 8 fills it. The two
        // rects below draw a small plus mark.
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 2, actor.box.y + 2 + (meter1BarHeight - actor.health * meter1Step), meter1Width - 4, meter1BarHeight - (meter1BarHeight - actor.health * meter1Step));
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 2, actor.box.y + 4 + meter1BarHeight, 3, 1);
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 3, actor.box.y + 3 + meter1BarHeight, 1, 3);
    }

    /**
     * Same layout as drawSmallMeter with the medium sizes.
     */
    public void drawMediumMeter(Graphics graphics, Actor actor) {
        graphics.setColor(borderColor);
        Shapes.fillRect(graphics, actor.box.x - meter2Width, actor.box.y, meter2Width, meter2Height);
        // 1, 1
        graphics.setColor(innerColor);
        Shapes.fillRect(graphics, actor.box.x - meter2Width + 1, actor.box.y + 1, meter2Width - 2, meter2Height - 2);
        graphics.setColor(accentColor);
        // The bar is hp*meter2Step pixels tall inside a meter2BarHeight-tall area. Example: hp 10
        // gives 20 px, and hp 16 fills it.
        Shapes.fillRect(graphics, actor.box.x - meter2Width + 2, actor.box.y + 2 + (meter2BarHeight - actor.health * meter2Step), meter2Width - 4, meter2BarHeight - (meter2BarHeight - actor.health * meter2Step));
        Shapes.fillRect(graphics, actor.box.x - meter2Width + 2, actor.box.y + 4 + meter2BarHeight, 3, 1);
        Shapes.fillRect(graphics, actor.box.x - meter2Width + 3, actor.box.y + 3 + meter2BarHeight, 1, 3);
    }

    /**
     * Same layout as the others, moved by meter3OffsetX and meter3OffsetY into the boss box.
     */
    public void drawLargeMeter(Graphics graphics, Actor actor) {
        graphics.setColor(borderColor);
        Shapes.fillRect(graphics, meter3OffsetX + actor.box.x - meter3Width, meter3OffsetY + actor.box.y, meter3Width, meter3Height);
        // 1, 1
        graphics.setColor(innerColor);
        Shapes.fillRect(graphics, meter3OffsetX + actor.box.x - meter3Width + 1, meter3OffsetY + actor.box.y + 1, meter3Width - 2, meter3Height - 2);
        graphics.setColor(accentColor);
        // The bar's top offset uses meter2Step and its height uses meter3Step. The bar stays flush
        // with the bottom only while the two are equal (both 2 by default); the bar is full at hp
        // 22.
        Shapes.fillRect(graphics, meter3OffsetX + actor.box.x - meter3Width + 2, meter3OffsetY + actor.box.y + 2 + (meter3BarHeight - actor.health * meter2Step), meter3Width - 4, meter3BarHeight - (meter3BarHeight - actor.health * meter3Step));
        Shapes.fillRect(graphics, meter3OffsetX + actor.box.x - meter3Width + 2, meter3OffsetY + actor.box.y + 4 + meter3BarHeight, 3, 1);
        Shapes.fillRect(graphics, meter3OffsetX + actor.box.x - meter3Width + 3, meter3OffsetY + actor.box.y + 3 + meter3BarHeight, 1, 3);
    }

    /**
     * Level 7 boss update: sideways patrol between the walls, three-shot bursts, death handling
     * and its bullets against the launcher.
     */
    public void updateEnemiesTypeA() {
        int index;
        Particle particle;

        for (index = enemies.length - 1; index >= 0; index--) {
            if (enemies[index].active) {
                if (enemies[index].state != 2 && enemies[index].entered) {
                    // turnTimer, turnPending, burstIndex and shotTimer are shared by all enemies and
                    // advance once per movable enemy per update. Two movable enemies therefore run
                    // this clock twice as fast. The direction only flips on every second expiry,
                    // so every 10000 ms of accumulated time.
                    turnTimer += Resources.deltaTime;
                    // turnInterval = 5000
                    if (turnTimer >= turnInterval) {
                        turnTimer = 0;
                        if (turnPending) {
                            turnPending = false;
                            if (enemies[index].direction == 2) {
                                enemies[index].direction = 1;
                            } else {
                                enemies[index].direction = 2;
                            }
                        } else {
                            turnPending = true;
                        }
                    }

                    // Reaching a wall clamps the boss to it and reverses it, separately from the
                    // timed flips.
                    if (enemies[index].direction == 1) {
                        enemies[index].box.x -= enemies[index].speed;
                        if (enemies[index].box.x < leftWall.x + leftWall.width) {
                            enemies[index].box.x = leftWall.x + leftWall.width;
                            enemies[index].direction = 2;
                        }
                    } else if (enemies[index].direction == 2) {
                        enemies[index].box.x += enemies[index].speed;
                        if (enemies[index].box.x + enemies[index].box.width >= rightWall.x) {
                            enemies[index].box.x = rightWall.x - enemies[index].box.width;
                            enemies[index].direction = 1;
                        }
                    }

                    enemies[index].sprite.update(Resources.deltaTime);
                    enemies[index].sprite.setX(enemies[index].box.x);
                    enemies[index].sprite.setY(enemies[index].box.y);

                    // Animations 1 and 2 are the firing poses; once one shows its last frame with
                    // tick 0 the boss returns to animation 0.
                    if (enemies[index].sprite.getAnimation() == 1 || enemies[index].sprite.getAnimation() == 2) {
                        if (enemies[index].sprite.getFrame() == enemies[index].sprite.getFrameCount() - 1 && enemies[index].sprite.getFrameTick() == 0) {
                            enemies[index].sprite.setAnimation(0);
                            enemies[index].sprite.setFrame(0);
                            enemies[index].sprite.setTick(0);
                        }
                    }

                    // Every 1500 ms in state 0 a burst starts. Its first step picks the pose by
                    // facing and presets shotTimer to shotCooldown, so the first shot leaves on
                    // that same update.
                    if (enemies[index].state == 0) {
                        enemies[index].timer += Resources.deltaTime;
                        if (enemies[index].timer >= 1500) {
                            if (burstIndex == 0) {
                                if (enemies[index].direction == 1) {
                                    enemies[index].sprite.setAnimation(2);
                                } else if (enemies[index].direction == 2) {
                                    enemies[index].sprite.setAnimation(1);
                                }
                                shotTimer = shotCooldown;
                                enemies[index].sprite.setFrame(0);
                                enemies[index].sprite.setTick(0);
                            }

                            // a burst of three shots, one per cooldown
                            if (burstIndex < 3) {
                                shotTimer += Resources.deltaTime;
                                if (shotTimer >= shotCooldown) {
                                    shotTimer = 0;
                                    particle = new Particle();

                                    particle.box.width = bulletWidth;
                                    particle.box.height = bulletHeight;


                                    // Facing left fires from the right, middle, then left gun;
                                    // facing right the reverse, so the burst sweeps across the
                                    // boss.
                                    if (enemies[index].direction == 1) {
                                        if (burstIndex == 0) {
                                            particle.box.x = enemies[index].box.x + rightGunX;
                                            particle.box.y = enemies[index].box.y + rightGunY;
                                        } else if (burstIndex == 1) {
                                            particle.box.x = enemies[index].box.x + midGunX;
                                            particle.box.y = enemies[index].box.y + midGunY;
                                        } else if (burstIndex == 2) {
                                            particle.box.x = enemies[index].box.x + leftGunX;
                                            particle.box.y = enemies[index].box.y + leftGunY;
                                        }
                                    } else if (enemies[index].direction == 2) {
                                        if (burstIndex == 0) {
                                            particle.box.x = enemies[index].box.x + leftGunX;
                                            particle.box.y = enemies[index].box.y + leftGunY;
                                        } else if (burstIndex == 1) {
                                            particle.box.x = enemies[index].box.x + midGunX;
                                            particle.box.y = enemies[index].box.y + midGunY;
                                        } else if (burstIndex == 2) {
                                            particle.box.x = enemies[index].box.x + rightGunX;
                                            particle.box.y = enemies[index].box.y + rightGunY;
                                        }
                                    }

                                    particle.speed = 8;

                                    burstIndex++;
                                    // bullet
                                    enemies[index].shots.addElement(particle);
                                }
                            } else {
                                // After three shots the enemy timer and the shared burstIndex
                                // restart, so the next burst comes 1500 ms later.
                                enemies[index].timer = 0;
                                burstIndex = 0;
                            }
                        }
                    }
                } else if (enemies[index].state == 2) {
                    // A dying boss keeps animating; its slot is reset only when all its bullets
                    // are gone and the effect shows its last frame at tick 0.
                    enemies[index].effect.update(Resources.deltaTime);
                    enemies[index].effect.setY(enemies[index].box.y);

                    enemies[index].sprite.update(Resources.deltaTime);
                    enemies[index].sprite.setX(enemies[index].box.x);
                    enemies[index].sprite.setY(enemies[index].box.y);

                    if (enemies[index].shots.size() <= 0) {
                        if (enemies[index].effect.getFrame() == enemies[index].effect.getFrameCount() - 1 && enemies[index].effect.getFrameTick() == 0) {
                            enemies[index].reset();
                            enemies[index].effect.setX(-100);
                            enemies[index].effect.setY(-game.screenHeight);
                        }
                    }
                }

                if (enemies[index].state == 1) {
                    enemies[index].stateTimer += Resources.deltaTime;
                    // A hit enemy cannot be shot again for 500 ms.
                    if (enemies[index].stateTimer >= 500) {
                        enemies[index].stateTimer = 0;
                        enemies[index].state = 0;
                    }
                }

                if (enemies[index].shots.size() > 0) {
                    for (int shotIndex = enemies[index].shots.size() - 1; shotIndex >= 0; shotIndex--) {
                        particle = (Particle) enemies[index].shots.elementAt(shotIndex);
                        // Bullets fall by their speed plus the scroll speed and are dropped once
                        // below the screen.
                        particle.box.y += particle.speed + player.verticalSpeed;
                        if (particle.box.y > game.screenHeight) {
                            enemies[index].shots.removeElementAt(shotIndex);
                        } else if (player.active && player.state == 0 && overlaps(particle.box, player.box)) {
                            hitsTaken++;
                            enemies[index].shots.removeElementAt(shotIndex);
                            // Each bullet takes one shield point, or one health point once shield
                            // is gone.
                            if (player.power > 0) {
                                player.power--;
                            } else {
                                player.health--;

                            }
                            if (player.health <= 0) {
                                player.state = 2;
                                player.speed = 0;
                                player.verticalSpeed = 0;
                                speedLevel = 0;
                                // burstAnim is only assigned if the explosion has no animation yet.
                                if (player.effect.getImage() == null) {
                                    player.effect.setImage(burstAnim);
                                }

                                player.effect.setAnimation(0);
                                player.effect.setFrame(0);
                                player.effect.setX(player.box.x);
                                player.effect.setY(player.box.y);
                                player.effect.setTick(0);
                            } else {
                                player.state = 1;
                                // player damage
                                player.verticalSpeed = 0;
                                speedLevel = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Level 11 boss update, following updateEnemiesTypeA but with faster flips, edges 30 px beyond
     * the screen, two-shot volleys and angled bullets.
     */
    public void updateEnemiesTypeB() {
        int index;
        Particle shotB;
        Particle shotA;

        Particle particle;
        for (index = enemies.length - 1; index >= 0; index--) {
            if (enemies[index].active) {
                if (enemies[index].state != 2 && enemies[index].entered) {
                    turnTimer += Resources.deltaTime;
                    if (turnTimer >= fastTurnInterval) {
                        turnTimer = 0;
                        if (turnPending) {
                            turnPending = false;
                            if (enemies[index].direction == 2) {
                                enemies[index].direction = 1;
                            } else {
                                enemies[index].direction = 2;
                            }
                        } else {
                            turnPending = true;
                        }
                    }

                    if (enemies[index].direction == 1) {
                        enemies[index].box.x -= enemies[index].speed;
                        // The boss may move up to 30 px past either screen edge before turning.
                        if (enemies[index].box.x < -30) {
                            enemies[index].box.x = -30;
                            enemies[index].direction = 2;
                        }
                    } else if (enemies[index].direction == 2) {
                        enemies[index].box.x += enemies[index].speed;
                        if (enemies[index].box.x + enemies[index].box.width >= game.screenWidth + 30) {
                            enemies[index].box.x = game.screenWidth + 30 - enemies[index].box.width;
                            enemies[index].direction = 1;
                        }
                    }

                    enemies[index].sprite.update(Resources.deltaTime);
                    enemies[index].sprite.setX(enemies[index].box.x);
                    enemies[index].sprite.setY(enemies[index].box.y);

                    if (enemies[index].sprite.getAnimation() == 1 || enemies[index].sprite.getAnimation() == 2) {
                        if (enemies[index].sprite.getFrame() == enemies[index].sprite.getFrameCount() - 1 && enemies[index].sprite.getFrameTick() == 0) {
                            enemies[index].sprite.setAnimation(0);
                            enemies[index].sprite.setFrame(0);
                            enemies[index].sprite.setTick(0);
                        }
                    }
                    if (enemies[index].state == 0) {
                        enemies[index].timer += Resources.deltaTime;
                        if (enemies[index].timer >= 1500) {
                            if (burstIndex == 0) {
                                enemies[index].sprite.setAnimation(1);
                                shotTimer = shotCooldown;
                                enemies[index].sprite.setFrame(0);
                                enemies[index].sprite.setTick(0);
                            }

                            // two volleys, each firing a pair of shots
                            if (burstIndex < 2) {
                                shotTimer += Resources.deltaTime;
                                if (shotTimer >= shotCooldown) {
                                    shotTimer = 0;
                                    shotA = new Particle();
                                    shotB = new Particle();

                                    shotA.box.width = bulletWidth;
                                    shotA.box.height = bulletHeight;
                                    shotB.box.width = bulletWidth;
                                    shotB.box.height = bulletHeight;

                                    // Both volleys fire from the same two gun offsets.
                                    if (burstIndex == 0) {
                                        shotA.box.x = enemies[index].box.x + spreadAX;
                                        shotA.box.y = enemies[index].box.y + spreadAY;
                                        shotB.box.x = enemies[index].box.x + spreadBX;
                                        shotB.box.y = enemies[index].box.y + spreadBY;
                                    } else if (burstIndex == 1) {
                                        shotA.box.x = enemies[index].box.x + spreadAX;
                                        shotA.box.y = enemies[index].box.y + spreadAY;
                                        shotB.box.x = enemies[index].box.x + spreadBX;
                                        shotB.box.y = enemies[index].box.y + spreadBY;
                                    }

                                    shotA.speed = 8;
                                    shotB.speed = 8;

                                    burstIndex++;
                                    enemies[index].shots.addElement(shotA);
                                    enemies[index].shots.addElement(shotB);
                                }
                            } else {
                                enemies[index].timer = 0;
                                burstIndex = 0;
                            }
                        }
                    }
                } else if (enemies[index].state == 2) {
                    enemies[index].effect.update(Resources.deltaTime);
                    enemies[index].effect.setY(enemies[index].box.y);

                    enemies[index].sprite.update(Resources.deltaTime);
                    enemies[index].sprite.setX(enemies[index].box.x);
                    enemies[index].sprite.setY(enemies[index].box.y);

                    if (enemies[index].shots.size() <= 0 && enemies[index].effect.getFrame() == enemies[index].effect.getFrameCount() - 1 && enemies[index].effect.getFrameTick() == 0) {
                        enemies[index].reset();
                        enemies[index].effect.setX(-100);
                        enemies[index].effect.setY(-game.screenHeight);
                    }
                }
                if (enemies[index].state == 1) {
                    enemies[index].stateTimer += Resources.deltaTime;
                    if (enemies[index].stateTimer >= 500) {
                        enemies[index].stateTimer = 0;
                        enemies[index].state = 0;
                    }
                }
                if (enemies[index].shots.size() > 0) {
                    for (int shotIndex = enemies[index].shots.size() - 1; shotIndex >= 0; shotIndex--) {
                        particle = (Particle) enemies[index].shots.elementAt(shotIndex);
                        // Bullets follow MathUtil's cosine and sine of 260 degrees, scaled by
                        // bullet speed plus scroll, with an extra vertical term built from the
                        // sine of 20 degrees.
                        particle.box.x += MathUtil.scale((particle.speed + player.verticalSpeed) * MathUtil.cos(MathUtil.toRadians(260)));
                        particle.box.y -= MathUtil.scale((particle.speed + player.verticalSpeed) * MathUtil.sin(MathUtil.toRadians(260)));
                        particle.box.y -= MathUtil.scale(8 * MathUtil.sin(MathUtil.toRadians(20)));
                        if (particle.box.y > game.screenHeight) {
                            enemies[index].shots.removeElementAt(shotIndex);
                        } else if (player.active && player.state == 0 && overlaps(particle.box, player.box)) {
                            hitsTaken++;
                            enemies[index].shots.removeElementAt(shotIndex);
                            if (player.power > 0) {
                                // damage beyond the armor carries over to hp
                                player.power -= enemies[index].power;
                                if (player.power < 0) {
                                    player.health += player.power;
                                    player.power = 0;
                                }
                            } else {
                                player.health--;
                            }
                            // Death starts the launcher explosion; survival gives state 1 and
                            // stops the scroll until updateScrollSpeed builds it up again.
                            if (player.health <= 0) {
                                player.state = 2;
                                player.speed = 0;
                                player.verticalSpeed = 0;
                                speedLevel = 0;
                                if (player.effect.getImage() == null) {
                                    player.effect.setImage(burstAnim);
                                }
                                player.effect.setAnimation(0);
                                player.effect.setFrame(0);
                                player.effect.setX(player.box.x);
                                player.effect.setY(player.box.y);
                                player.effect.setTick(0);
                            } else {
                                player.state = 1;
                                player.verticalSpeed = 0;
                                speedLevel = 0;
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Factor in both fall and scroll speeds: speed = MathUtil.scale(baseSpeed * level *
	 * laneGravity).
	 */
	public int laneGravity = 250;
	/**
	 * The other constant factor in the same product.
	 */
	public int baseSpeed = 15;



	public boolean spawnOnLeft; // Toggles spawning location



	// Updates enemies that patrol the left and right halves of the screen
	public void updateLaneMovement() {
		int iEnemy;
		// The launcher counts as left when its centre is left of mid-screen. Example: screenWidth
		// 240, x 100 and width 30 give centre 115 < 120.
		boolean isLeft = player.box.x + (player.box.width >> 1) < Config2.screenWidth >> 1;
		if (isLeft) {
			// Only the enemy whose half holds the launcher is marked entered, so only it moves and
			// fires. The switch is made only while a sprite shows animation 8, the type animation
			// of these enemies, so a firing animation is never cut short.
			if (enemies[0].active && enemies[0].sprite.getAnimation() == 8) {
				enemies[0].entered = true;
			}
			if (enemies[1].active && enemies[1].sprite.getAnimation() == 8) {
				enemies[1].entered = false;
			}
		} else {
			if (enemies[1].active && enemies[1].sprite.getAnimation() == 8) {
				enemies[1].entered = true;
			}
			if (enemies[0].active && enemies[0].sprite.getAnimation() == 8) {
				enemies[0].entered = false;
			}
		}
		for (iEnemy = enemies.length - 1; iEnemy >= 0; iEnemy--) {
			if (enemies[iEnemy].active) {
				if (enemies[iEnemy].state != 2 && enemies[iEnemy].entered) {
					// Slot 0 patrols between leftWall and mid-screen, slot 1 between mid-screen
					// and rightWall.
					if (iEnemy == 0) {
						if (enemies[iEnemy].direction == 1) {
							enemies[iEnemy].box.x -= enemies[iEnemy].speed;
							if (enemies[iEnemy].box.x < leftWall.x + leftWall.width) {
								enemies[iEnemy].box.x = leftWall.x + leftWall.width;
								enemies[iEnemy].direction = 2;
							}
						} else {
							enemies[iEnemy].box.x += enemies[iEnemy].speed;
							if (enemies[iEnemy].box.x + enemies[iEnemy].box.width >= Config2.screenWidth >> 1) {
								enemies[iEnemy].box.x = (Config2.screenWidth >> 1) - enemies[iEnemy].box.width;
								enemies[iEnemy].direction = 1;
							}
						}
					} else if (enemies[iEnemy].direction == 1) {
						enemies[iEnemy].box.x -= enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x < Config2.screenWidth >> 1) {
							enemies[iEnemy].box.x = Config2.screenWidth >> 1;
							enemies[iEnemy].direction = 2;
						}
					} else {
						enemies[iEnemy].box.x += enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x + enemies[iEnemy].box.width > rightWall.x) {
							enemies[iEnemy].box.x = rightWall.x - enemies[iEnemy].box.width;
							enemies[iEnemy].direction = 1;
						}
					}
					enemies[iEnemy].sprite.update(Resources.deltaTime);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					// Animation 10 is the firing pose; at its end the sprite returns to its type
					// animation, which also lets the side switch above apply again.
					if (enemies[iEnemy].sprite.getAnimation() == 10 && enemies[iEnemy].sprite.getFrame() == enemies[iEnemy].sprite.getFrameCount() - 1
							&& enemies[iEnemy].sprite.getFrameTick() == 0) {
						enemies[iEnemy].sprite.setAnimation(enemies[iEnemy].type);
						enemies[iEnemy].sprite.setFrame(0);
						enemies[iEnemy].sprite.setTick(0);
					}
					// Only state 0 enemies count up their timer; every 1500 ms one bullet fires,
					// bottom-aligned with the enemy, and animation 10 starts.
					if (enemies[iEnemy].state == 0) {
						enemies[iEnemy].timer += Resources.deltaTime;
						if (enemies[iEnemy].timer >= 1500) {
							enemies[iEnemy].timer = 0;

							enemies[iEnemy].sprite.setAnimation(10);
							enemies[iEnemy].sprite.setFrame(0);
							enemies[iEnemy].sprite.setTick(0);

							Particle particle = new Particle();
							particle.box.width = bulletWidth;
							particle.box.height = bulletHeight;
							particle.box.x = enemies[iEnemy].box.x + 2;
							// The bullet's bottom edge lines up with the enemy's bottom edge, 2 px
							// in from its left side.
							particle.box.y = enemies[iEnemy].box.y + enemies[iEnemy].box.height - bulletHeight;
							particle.speed = 6;

							enemies[iEnemy].shots.addElement(particle);
						}
					}
				} else if (enemies[iEnemy].state == 2) {
					enemies[iEnemy].effect.update(Resources.deltaTime);
					enemies[iEnemy].effect.setY(enemies[iEnemy].box.y);
					enemies[iEnemy].sprite.update(Resources.deltaTime);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					if (enemies[iEnemy].shots.size() <= 0 && enemies[iEnemy].effect.getFrame() == enemies[iEnemy].effect.getFrameCount() - 1
							&& enemies[iEnemy].effect.getFrameTick() == 0) {
						enemies[iEnemy].reset();
						enemies[iEnemy].effect.setX(-100);
						enemies[iEnemy].effect.setY(-Config2.screenHeight);
					}
				}
				if (enemies[iEnemy].state == 1) {
					enemies[iEnemy].stateTimer += Resources.deltaTime;
					// On this level the hit flash lasts 200 ms.
					if (enemies[iEnemy].stateTimer >= 200) {
						enemies[iEnemy].stateTimer = 0;
						enemies[iEnemy].state = 0;
					}
				}
				if (enemies[iEnemy].shots.size() > 0) {
					for (int shotIndex = enemies[iEnemy].shots.size() - 1; shotIndex >= 0; shotIndex--) {
						Particle particle = (Particle) enemies[iEnemy].shots.elementAt(shotIndex);
						particle.box.y += particle.speed + player.verticalSpeed;
						if (particle.box.y > Config2.screenHeight) {
							enemies[iEnemy].shots.removeElementAt(shotIndex);
						} else {
							if (player.active && player.state == 0 && overlaps(particle.box, player.box)) {
								enemies[iEnemy].shots.removeElementAt(shotIndex);
								hitsTaken++;
								if (player.power > 0) {
									player.power--;
								} else {
									player.health--;
								}
								if (player.health <= 0) {
									player.state = 2;
									player.speed = 0;
									player.verticalSpeed = 0;
									// speedLevel 0 drops the scroll speed, which updateScrollSpeed
									// then raises one level per 200 ms.
									speedLevel = 0;
									if (player.effect.getImage() == null) {
										player.effect.setImage(burstAnim);
									}

									player.effect.setAnimation(0);
									player.effect.setFrame(0);
									player.effect.setX(player.box.x);
									player.effect.setY(player.box.y);
									player.effect.setTick(0);
								} else {
									player.state = 1;
									player.verticalSpeed = 0;
									speedLevel = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	// Updates enemies scrolling down the screen
	public void updateLanesDescending() {
		// Falling-lane update for the campaign levels not handled above and for the other mode:
		// moves, fires, frees and respawns enemies and moves their bullets.
		for (int iEnemy = enemies.length - 1; iEnemy >= 0; iEnemy--) {
			if (enemies[iEnemy].active) {
				if (enemies[iEnemy].state != 2) {
					// Fall speed runs through the same product as the scroll: verticalSpeed 3 or 4
					// passes 15 * 3 * 250 = 11250 or 15000 to MathUtil.scale. The scroll is added
					// so enemies keep pace with the background.
					int speedY = MathUtil.scale(baseSpeed * enemies[iEnemy].verticalSpeed * laneGravity);
					enemies[iEnemy].box.y += speedY + player.verticalSpeed;
					// Drifting enemies bounce between the walls; direction 3 only falls.
					if (enemies[iEnemy].direction == 1) {
						enemies[iEnemy].box.x -= enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x < leftWall.x + leftWall.width) {
							enemies[iEnemy].box.x = leftWall.x + leftWall.width;
							enemies[iEnemy].direction = 2;
						}
					} else if (enemies[iEnemy].direction == 2) {
						enemies[iEnemy].box.x += enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x + enemies[iEnemy].box.width > rightWall.x) {
							enemies[iEnemy].box.x = rightWall.x - enemies[iEnemy].box.width;
							enemies[iEnemy].direction = 1;
						}
					}
					enemies[iEnemy].sprite.update(Resources.deltaTime);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					// An enemy that fell off the bottom returns its lane, is reset and hidden
					// off-screen, and the spawn method refills every free slot.
					if (enemies[iEnemy].box.y >= Config2.screenHeight) {
						freeLanes.addValue(enemies[iEnemy].lane);
						enemies[iEnemy].reset();
						enemies[iEnemy].sprite.setX(-100);
						enemies[iEnemy].sprite.setY(-Config2.screenHeight);
						if (Config2.gameMode == 0) {
							spawnEnemies2();
						} else {
							spawnEnemies();
						}
					} else {
						// entered becomes true once the enemy's bottom edge reaches y 0; only
						// entered enemies fire here and are drawn on non-boss levels.
						if (!enemies[iEnemy].entered) {
							if (enemies[iEnemy].box.y + enemies[iEnemy].box.height >= 0) {
								enemies[iEnemy].entered = true;
							}
						}
						if (enemies[iEnemy].entered) {
							// Type 5 returns from firing animation 8 to its type animation when
							// that animation ends.
							if (enemies[iEnemy].type == 5 && enemies[iEnemy].sprite.getAnimation() == 8) {
								if (enemies[iEnemy].sprite.getFrame() == enemies[iEnemy].sprite.getFrameCount() - 1 && enemies[iEnemy].sprite.getFrameTick() == 0) {
									enemies[iEnemy].sprite.setAnimation(enemies[iEnemy].type);
									enemies[iEnemy].sprite.setFrame(0);
									enemies[iEnemy].sprite.setTick(0);
								}
							}
							if (enemies[iEnemy].shooting && enemies[iEnemy].state == 0) {
								enemies[iEnemy].timer += Resources.deltaTime;
								// Every 700 ms one shot uses up ammo; at 0, shooting is
								// cleared for good.
								if (enemies[iEnemy].timer >= 700) {
									enemies[iEnemy].timer = 0;
									if (enemies[iEnemy].ammo > 0) {
										if (enemies[iEnemy].type == 5) {
											// Mode 0 uses animation 9 for type 5's shot and other
											// modes animation 8.
											if (mode == 0) {
												enemies[iEnemy].sprite.setAnimation(9);
											} else {
												enemies[iEnemy].sprite.setAnimation(8);
											}
											enemies[iEnemy].sprite.setFrame(0);
											enemies[iEnemy].sprite.setTick(0);
										}
										enemies[iEnemy].ammo--;
										Particle particle = new Particle();
										particle.box.width = bulletWidth;
										particle.box.height = bulletHeight;
										// Bullets leave 7 px in from the enemy's left edge, at its
										// bottom edge.
										particle.box.x = enemies[iEnemy].box.x + 7;
										particle.box.y = enemies[iEnemy].box.y + enemies[iEnemy].box.height;
										particle.speed = 6;
										enemies[iEnemy].shots.addElement(particle);
									} else {
										enemies[iEnemy].shooting = false;
									}
								}
							}
						}
						// Enemy-to-enemy overlaps are resolved only for live enemies still on
						// screen.
						resolveEnemyOverlaps(iEnemy);
					}
				} else if (enemies[iEnemy].state == 2) {
					// A dying enemy keeps sliding with the scroll; after a kill its verticalSpeed
					// is 0, so only the scroll moves it.
					enemies[iEnemy].box.y += enemies[iEnemy].verticalSpeed + player.verticalSpeed;
					enemies[iEnemy].effect.update(Resources.deltaTime);
					enemies[iEnemy].effect.setY(enemies[iEnemy].box.y);
					enemies[iEnemy].sprite.update(Resources.deltaTime);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					// Most types are freed as soon as the effect ends; type 5 also waits until its
					// bullet Vector is empty.
					if (enemies[iEnemy].type != 5) {
						if (enemies[iEnemy].effect.getFrame() == enemies[iEnemy].effect.getFrameCount() - 1
								&& enemies[iEnemy].effect.getFrameTick() == 0) {
							// Only a kill by a launcher shot, deathMode 2, leaves a pickup;
							// contact kills (1) and crashes between enemies (3) do not.
							if (enemies[iEnemy].deathMode == 2) {
								dropItem(iEnemy);
							}
							freeLanes.addValue(enemies[iEnemy].lane);
							enemies[iEnemy].reset();
							enemies[iEnemy].effect.setX(-100);
							enemies[iEnemy].effect.setY(-Config2.screenHeight);
							if (Config2.gameMode == 0) {
								spawnEnemies2();
							} else {
								spawnEnemies();
							}
						}
					} else if (enemies[iEnemy].shots.size() <= 0 && enemies[iEnemy].effect.getFrame() == enemies[iEnemy].effect.getFrameCount() - 1
							&& enemies[iEnemy].effect.getFrameTick() == 0) {
						if (enemies[iEnemy].deathMode == 2) {
							dropItem(iEnemy);
						}
						freeLanes.addValue(enemies[iEnemy].lane);
						enemies[iEnemy].reset();
						enemies[iEnemy].effect.setX(-100);
						enemies[iEnemy].effect.setY(-Config2.screenHeight);
						if (Config2.gameMode == 0) {
							spawnEnemies2();
						} else {
							spawnEnemies();
						}
					}
				}
				if (enemies[iEnemy].state == 1) {
					enemies[iEnemy].stateTimer += Resources.deltaTime;
					if (enemies[iEnemy].stateTimer >= 200) {
						enemies[iEnemy].stateTimer = 0;
						enemies[iEnemy].state = 0;
					}
				}
				// Bullets are moved for every active enemy that has a Vector, dying ones included,
				// so shots in flight still count.
				if (enemies[iEnemy].shots != null) {
					for (int shotIndex = enemies[iEnemy].shots.size() - 1; shotIndex >= 0; shotIndex--) {
						Particle particle = (Particle) enemies[iEnemy].shots.elementAt(shotIndex);
						particle.box.y += particle.speed + player.verticalSpeed;
						if (particle.box.y > Config2.screenHeight) {
							enemies[iEnemy].shots.removeElementAt(shotIndex);
						} else {
							if (player.active && player.state == 0 && overlaps(particle.box, player.box)) {
								hitsTaken++;
								enemies[iEnemy].shots.removeElementAt(shotIndex);
								if (player.power > 0) {
									player.power--;
								} else {
									player.health--;
								}
								if (player.health <= 0) {
									player.state = 2;
									player.speed = 0;
									player.verticalSpeed = 0;
									speedLevel = 0;
									if (player.effect.getImage() == null) {
										player.effect.setImage(burstAnim);
									}

									player.effect.setAnimation(0);
									player.effect.setFrame(0);
									player.effect.setX(player.box.x);
									player.effect.setY(player.box.y);
									player.effect.setTick(0);
								} else {
									// Unlike the other updaters, a bullet hit here restarts the
									// scroll from speed level 2 while the launcher flashes.
									player.state = 1;
									player.verticalSpeed = 2;
									speedLevel = 2;
								}
							}
						}
					}
				}
			}
		}
	}


	// Spawns a marker each time enough distance has been covered
	public void spawnIncoming() {
		// -1 means no pickup this call.
		int spawnType = -1;
		switch (Config2.gameMode) {
			case 0:
				switch (Config2.level) {
				case 1:
				case 9:
					// Each call spawns at most one marker: (distance + dropSpeed) / dropInterval
					// counts intervals covered, and one spawns whenever that count passes cursorPos.
					// For example dropInterval 500, distance 1200 and dropSpeed 0 give 2, so with
					// cursorPos 1 a marker spawns and cursorPos becomes 2. dropInterval and
					// spawnRowOffset must be nonzero or the division throws.
					if ((distance + dropSpeed) / dropInterval > cursorPos) {
						// spawnOnLeft flips on every spawn, so successive markers alternate between the
						// left and right halves.
						if (spawnOnLeft) {
							spawnOnLeft = false;
						} else {
							spawnOnLeft = true;
						}
						cursorPos++;
						spawnType = 1;
					}
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
				case 10:
					// A dropInterval step takes priority; the spawnRowOffset check only runs in a
					// call where no type 1 marker spawned.
					if ((distance + dropSpeed) / dropInterval > cursorPos) {
						if (spawnOnLeft) {
							spawnOnLeft = false;
						} else {
							spawnOnLeft = true;
						}
						cursorPos++;
						spawnType = 1;
					} else {
						if ((distance + dropSpeed) / spawnRowOffset > fireDelay) {
							if (spawnOnLeft) {
								spawnOnLeft = false;
							} else {
								spawnOnLeft = true;
							}
							fireDelay++;
							spawnType = 2;
						}
					}
					break;
				case 7:
				case 11:
					if ((distance + dropSpeed) / spawnRowOffset > fireDelay) {
						if (spawnOnLeft) {
							spawnOnLeft = false;
						} else {
							spawnOnLeft = true;
						}
						fireDelay++;
						spawnType = 2;
					}
					break;
				}
				break;
			case 1:
				// The other mode spawns pickups only while Config2.spareLives is above 0.
				if (Config2.spareLives > 0) {
					if ((distance + dropSpeed) / dropInterval > cursorPos) {
						if (spawnOnLeft) {
							spawnOnLeft = false;
						} else {
							spawnOnLeft = true;
						}
						cursorPos++;
						spawnType = 1;
					} else {
						if ((distance + dropSpeed) / spawnRowOffset > fireDelay) {
							if (spawnOnLeft) {
								spawnOnLeft = false;
							} else {
								spawnOnLeft = true;
							}
							fireDelay++;
							spawnType = 2;
						}
					}
				}
				break;
		}
		// The new pickup uses markerAnim and is placed in the half chosen by spawnOnLeft, half a
		// screen above the top.
		if (spawnType != -1) {
			Profile marker = new Profile();
			if (marker.sprite.getImage() == null) {
				marker.sprite.setImage(markerAnim);
			}

			switch (spawnType) {
			case 1:
				marker.kind = 1;
				marker.cell.width = markerFrames[1].width;
				marker.cell.height = markerFrames[1].height;
				if (spawnOnLeft) {
					// Left half: from 10 px past leftWall.width to mid-screen. Right half: from 10
					// px past mid-screen to 20 px short of rightWall.x.
					marker.cell.x = randomRange(leftWall.width + 10, Config2.screenWidth >> 1);
				} else {
					marker.cell.x = randomRange((Config2.screenWidth >> 1) + 10, rightWall.x - 20);
				}
				marker.cell.y = -(Config2.screenHeight >> 1);
				markers.addElement(marker);
				break;
			case 2:
				marker.kind = 2;
				marker.cell.width = markerFrames[3].width;
				marker.cell.height = markerFrames[3].height;
				if (spawnOnLeft) {
					marker.cell.x = randomRange(leftWall.width + 10, Config2.screenWidth >> 1);
				} else {
					marker.cell.x = randomRange((Config2.screenWidth >> 1) + 10, rightWall.x - 20);
				}
				marker.cell.y = -(Config2.screenHeight >> 1);
				markers.addElement(marker);
				break;
			case 3:
				marker.kind = 3;
				marker.cell.width = markerFrames[2].width;
				marker.cell.height = markerFrames[2].height;
				if (spawnOnLeft) {
					marker.cell.x = randomRange(leftWall.width + 10, Config2.screenWidth >> 1);
				} else {
					marker.cell.x = randomRange((Config2.screenWidth >> 1) + 10, rightWall.x - 20);
				}
				marker.cell.y = -(Config2.screenHeight >> 1);
				markers.addElement(marker);
				break;
			}
		}
	}
	// Drops a marker where the given enemy was destroyed
	public void dropItem(int enemyIndex) {
		Profile marker = new Profile();
		if (marker.sprite.getImage() == null) {
			marker.sprite.setImage(markerAnim);
		}
		// A variant outside 1–3 adds no marker.
		switch (enemies[enemyIndex].variant) {
		case 1:
			marker.kind = 1;
			marker.cell.width = markerFrames[1].width;
			marker.cell.height = markerFrames[1].height;
			// The pickup is centred on the enemy, then clamped inside the walls.
			marker.cell.x = enemies[enemyIndex].box.x + ((enemies[enemyIndex].box.width - marker.cell.width) >> 1);
			if (marker.cell.x + marker.cell.width > rightWall.x) {
				marker.cell.x = rightWall.x - marker.cell.width;
			} else if (marker.cell.x < leftWall.width) {
				marker.cell.x = leftWall.width;
			}
			// It starts one and a half enemy heights above the enemy's top. Example: y 100 and
			// height 40 give 100 - 40 - 20 = 40.
			marker.cell.y = enemies[enemyIndex].box.y - enemies[enemyIndex].box.height - (enemies[enemyIndex].box.height >> 1);
			markers.addElement(marker);
			break;
		case 2:
			marker.kind = 2;
			marker.cell.width = markerFrames[0].width;
			marker.cell.height = markerFrames[0].height;
			marker.cell.x = enemies[enemyIndex].box.x + ((enemies[enemyIndex].box.width - marker.cell.width) >> 1);
			if (marker.cell.x + marker.cell.width > rightWall.x) {
				marker.cell.x = rightWall.x - marker.cell.width;
			} else if (marker.cell.x < leftWall.width) {
				marker.cell.x = leftWall.width;
			}
			marker.cell.y = enemies[enemyIndex].box.y - enemies[enemyIndex].box.height - (enemies[enemyIndex].box.height >> 1);
			markers.addElement(marker);
			break;
		case 3:
			marker.kind = 3;
			marker.cell.width = markerFrames[2].width;
			marker.cell.height = markerFrames[2].height;
			marker.cell.x = enemies[enemyIndex].box.x + ((enemies[enemyIndex].box.width - marker.cell.width) >> 1);
			if (marker.cell.x + marker.cell.width > rightWall.x) {
				marker.cell.x = rightWall.x - marker.cell.width;
			} else if (marker.cell.x < leftWall.width) {
				marker.cell.x = leftWall.width;
			}
			marker.cell.y = enemies[enemyIndex].box.y - enemies[enemyIndex].box.height - (enemies[enemyIndex].box.height >> 1);
			markers.addElement(marker);
			break;
		}
	}

	// Updates the player
	public void updatePlayer() {
		// Movement, speed and distance are skipped while the launcher explodes; shots still update
		// below.
		if (player.state != 2) {
			if (player.type == 2) {
				// For kind 2, turning passes through direction 4 (centred, animation 0), so
				// reversing takes two frames. fireLatched holds off animation changes while a
				// one-shot animation plays.
				if (leftHeld) {
					if (player.direction == 2) {
						player.direction = 4;
						if (!fireLatched) {
							player.sprite.setAnimation(0);
							player.sprite.setFrame(0);
						}
					} else if (player.direction == 4) {
						player.direction = 1;
						if (!fireLatched) {
							player.sprite.setAnimation(1);
							player.sprite.setFrame(0);
						}
					}
				} else if (rightHeld) {
					if (player.direction == 1) {
						player.direction = 4;
						if (!fireLatched) {
							player.sprite.setAnimation(0);
							player.sprite.setFrame(0);
						}
					} else if (player.direction == 4) {
						player.direction = 2;
						if (!fireLatched) {
							player.sprite.setAnimation(2);
							player.sprite.setFrame(0);
						}
					}
				} else {
					player.direction = 4;
					if (!fireLatched && player.sprite.getAnimation() != 0) {
						player.sprite.setAnimation(0);
						player.sprite.setFrame(0);
					}
				}
				// Kind 2 moves by its direction after the turn logic, clamped to the inner wall
				// edges.
				if (player.direction == 1) {
					player.box.x -= player.speed;
					if (player.box.x < leftWall.x + leftWall.width) {
						player.box.x = leftWall.x + leftWall.width;
					}
				} else if (player.direction == 2) {
					player.box.x += player.speed;
					if (player.box.x + player.box.width > rightWall.x) {
						player.box.x = rightWall.x - player.box.width;
					}
				}
				player.sprite.update(Resources.deltaTime);
				player.sprite.setX(player.box.x);
				player.sprite.setY(player.box.y);
				// Animations 3–8 play once, then switch to the animation for the current direction
				// and clear fireLatched.
				if (player.sprite.getAnimation() == 3 || player.sprite.getAnimation() == 4 || player.sprite.getAnimation() == 5 || player.sprite.getAnimation() == 6
						|| player.sprite.getAnimation() == 7 || player.sprite.getAnimation() == 8) {
					if (player.sprite.getFrame() == player.sprite.getFrameCount() - 1 && player.sprite.getFrameTick() == 0) {
						if (player.direction == 4) {
							player.sprite.setAnimation(0);
							player.sprite.setFrame(0);
						} else if (player.direction == 1) {
							player.sprite.setAnimation(1);
							player.sprite.setFrame(0);
						} else if (player.direction == 2) {
							player.sprite.setAnimation(2);
							player.sprite.setFrame(0);
						}
						fireLatched = false;
					}
				}
			} else {
				// Kinds 0 and 1 face the held key directly, with left winning when both are held,
				// and stand still otherwise.
				if (leftHeld) {
					player.direction = 1;
				} else if (rightHeld) {
					player.direction = 2;
				} else {
					player.direction = 4;
				}
				if (player.direction == 1) {
					player.box.x -= player.speed;
					if (player.box.x < leftWall.x + leftWall.width) {
						player.box.x = leftWall.x + leftWall.width;
					}
				} else if (player.direction == 2) {
					player.box.x += player.speed;
					if (player.box.x + player.box.width > rightWall.x) {
						player.box.x = rightWall.x - player.box.width;
					}
				}
			}
			// Speed is updated before distance grows, so the new speed already counts for this
			// update.
			updateScrollSpeed();
			distance += player.verticalSpeed;
		}
		// Stage 11 in gameMode 0 uses resolveShots; every other case uses updateShotsRect.
		if (Config2.gameMode == 0) {
			if (Config2.level == 11) {
				resolveShots();
			} else {
				updateShotsRect();
			}
		} else {
			updateShotsRect();
		}
		if (player.state == 0) {
			if (fireHeld) {
				// fireCoolingDown is a 200 ms cooldown after each fireShot while fireHeld holds.
				if (player.shooting && !fireCoolingDown) {
					fireShot();
					fireCoolingDown = true;
				}
			}
			if (fireCoolingDown) {
				fireCooldownTimer += Resources.deltaTime;
				if (fireCooldownTimer >= 200) {
					fireCooldownTimer = 0;
					fireCoolingDown = false;
				}
			}
		} else if (player.state == 1) {
			player.stateTimer += Resources.deltaTime;
			// After 1800 ms the launcher leaves state 1 and can be hit again.
			if (player.stateTimer >= 1800) {
				player.stateTimer = 0;
				player.state = 0;
			}
		}
	}

	// Updates the scroll speed
	public void updateScrollSpeed() {
		// speedLevel 2 with defaults passes 15 * 2 * 250 = 7500 to MathUtil.scale. speedLevel rises
		// by one every 200 ms until it reaches maxSpeedLevel.
		player.verticalSpeed = MathUtil.scale(baseSpeed * speedLevel * laneGravity);
		// speedUpTimer restarts at each step, so climbing from level 0 to a cap of 9 takes nine
		// steps, 1800 ms.
		if (speedLevel < maxSpeedLevel) {
			speedUpTimer += Resources.deltaTime;
			if (speedUpTimer >= 200) {
				speedLevel++;
				speedUpTimer = 0;
			}
		}
	}


    public int previousMenuState;

    /**
     * Each campaign level has one goal: distance on plain levels, 9 bonuses on 2, both enemies
     * gone on 3, the boss gone on 7 and 11, and 15 goal kills on 8. Meeting it sets state 13,
     * computes the score and lays out the cleared-level text.
     */
    public void checkLevelComplete() {
        switch (Config2.level) {
            case 0:
                // These distance goals are the totals layoutGauge divides by the gauge height.
                if (distance > 7500) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 1:
                if (distance > 10000) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 2:
                if (bonusValue >= 9) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 3:
                if (!enemies[0].active && !enemies[1].active) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 4:
            case 5:
            case 6:
            case 9:
                if (distance > 12500) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 7:
                if (!enemies[0].active) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 8:
                if (goalKills >= 15) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 10:
                if (distance > 15000) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 11:
                if (!enemies[0].active) {
                    Config2.state = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Contact test between the launcher and every live, entered, non-dying enemy; an enemy that
	 * touches the launcher is destroyed whatever its health.
	 */
	public void checkPlayerCollisions() {
		for (int i = enemies.length - 1; i >= 0; i--) {
		    if (enemies[i].active && enemies[i].state != 2 && enemies[i].entered && overlaps(player.box, enemies[i].box)) {
		        hitsTaken = hitsTaken + 1;
		        // Power absorbs a hit before health does, and only the part power cannot cover
		        // reaches health. Power 3 against enemy power 5 takes 2 from health and leaves
		        // power at 0, so later hits go straight to health.
		        if (player.power > 0) {
		            player.power -= enemies[i].power;
		            if (player.power < 0) {
		                player.health += player.power;
		                player.power = 0;
		            }
		        } else player.health -= enemies[i].power;
		        // A fatal hit restarts the launcher's effect, which holds burstAnim from setup;
		        // otherwise state 1 restarts the scroll at speed level 2.
		        if (player.health <= 0) {
		            player.state = 2;
		            player.verticalSpeed = 0;
		            speedLevel = 0;
		            player.speed = 0;
		            player.effect.setX(player.box.x);
		            player.effect.setY(player.box.y);
		            player.effect.setFrame(0);
		            player.effect.setAnimation(0);
		            player.effect.setTick(0);
		        }
		        else {
		            player.state = 1;
		            player.verticalSpeed = 2;
		            speedLevel = 2;
		        }
		        // deathMode 1 leaves no pickup, and recordScore counts only the penalised types.
		        enemies[i].deathMode = 1;
		        recordScore(enemies[i].type);
		        enemies[i].state = 2;
		        enemies[i].health = 0;
		        enemies[i].speed = 0;
		        enemies[i].verticalSpeed = 0;
		        Animation current = enemies[i].effect.getImage();
		        // Kind 1 uses explosionAnim and every other kind uses burstAnim. The image is
		        // assigned only when the effect does not already hold it.
		        if (enemies[i].type == 1) {
		            if (current == null || current != explosionAnim) {
		                enemies[i].effect.setImage(explosionAnim);
		            }
		        }
		        else {
		            if (current == null || current != burstAnim) {
		                enemies[i].effect.setImage(burstAnim);
		            }
		        }
		        enemies[i].effect.setFrame(0);
		        enemies[i].effect.setAnimation(0);
		        enemies[i].effect.setX(enemies[i].box.x);
		        enemies[i].effect.setY(enemies[i].box.y);
		        enemies[i].effect.setTick(0);
		    }
		}
	}

	/* resolves overlaps between the enemy at the given index and the other enemies */
	public void resolveEnemyOverlaps(int i) {
		// Tests enemy i against every other enemy not dying. Each overlap pushes one of the pair
		// clear, usually turning it, and costs both one health.
		for(int j = enemies.length - 1; j >= 0; j--) {
			if(j != i && enemies[j].state != 2 && overlaps(enemies[i].box, enemies[j].box)) {
				switch(enemies[i].direction){
				// i moving left: a head-on meeting reverses both, and i is placed at j's right
				// edge.
				case 1:
					if(enemies[j].direction == 2) {
						enemies[i].direction = 2;
						enemies[i].box.x = enemies[j].box.x + enemies[j].box.width;
						enemies[i].sprite.setX(enemies[i].box.x);
						enemies[j].direction = 1;
					} else if(enemies[j].direction == 1) {
						// Both moving left: whichever is further right is turned right and placed
						// just right of the other.
						if(enemies[j].box.x < enemies[i].box.x) {
							enemies[i].direction = 2;
							enemies[i].box.x = enemies[j].box.x + enemies[j].box.width;
							enemies[i].sprite.setX(enemies[i].box.x);
						} else {
							enemies[j].direction = 2;
							enemies[j].box.x = enemies[i].box.x + enemies[i].box.width;
							enemies[j].sprite.setX(enemies[j].box.x);
						}
					} else if(enemies[j].direction == 3) {
						// j falling straight: i is placed on the side of j it came from and turns
						// right only when placed to the right.
						if(enemies[j].box.x < enemies[i].box.x) {
							enemies[i].direction = 2;
							enemies[i].box.x = enemies[j].box.x + enemies[j].box.width;
							enemies[i].sprite.setX(enemies[i].box.x);
						} else {
							enemies[i].box.x = enemies[j].box.x - enemies[i].box.width;
							enemies[i].sprite.setX(enemies[i].box.x);
						}
					}
					enemies[i].health--;
					enemies[j].health--;
					break;

				case 2:
					// i moving right: mirrors the left case.
					if(enemies[j].direction == 1) {
						enemies[i].direction = 1;
						enemies[i].box.x = enemies[j].box.x - enemies[i].box.width;
						enemies[i].sprite.setX(enemies[i].box.x);
						enemies[j].direction = 2;
					} else if(enemies[j].direction == 3) {
						if(enemies[j].box.x < enemies[i].box.x) {
							enemies[i].box.x = enemies[j].box.x + enemies[j].box.width;
							enemies[i].sprite.setX(enemies[i].box.x);
						} else {
							enemies[i].direction = 1;
							enemies[i].box.x = enemies[j].box.x - enemies[i].box.width;
							enemies[i].sprite.setX(enemies[i].box.x);
						}
					} else if(enemies[j].direction == 2) {
						if(enemies[j].box.x < enemies[i].box.x) {
							enemies[j].direction = 1;
							enemies[j].box.x = enemies[i].box.x - enemies[j].box.width;
							enemies[j].sprite.setX(enemies[j].box.x);
						} else {
							enemies[i].direction = 1;
							enemies[i].box.x = enemies[j].box.x - enemies[i].box.width;
							enemies[i].sprite.setX(enemies[i].box.x);
						}
					}
					enemies[i].health--;
					enemies[j].health--;
					break;

				// An enemy falling straight is not moved, only damaged.
				case 3:
					enemies[i].health--;
					enemies[j].health--;
					break;

				default:
					break;
				}
				// deathMode 3 marks a crash between enemies, which leaves no pickup; type 1
				// explodes with explosionAnim and the rest burst.
				if(enemies[i].health <= 0) {
					enemies[i].deathMode = 3;
					enemies[i].state = 2;
					enemies[i].speed = 0;
					enemies[i].verticalSpeed = 0;
					Animation current = enemies[i].effect.getImage();
					if(enemies[i].type == 1) {
						if(current == null || current != explosionAnim)
							enemies[i].effect.setImage(explosionAnim);
					} else
					if(current == null || current != burstAnim)
						enemies[i].effect.setImage(burstAnim);
					enemies[i].effect.setFrame(0);
					enemies[i].effect.setAnimation(0);
					enemies[i].effect.setX(enemies[i].box.x);
					enemies[i].effect.setY(enemies[i].box.y);
					enemies[i].effect.setTick(0);
				} else {
					// A survivor flashes in state 1 until its timer returns it to state 0.
					enemies[i].state = 1;
				}
				if(enemies[j].health <= 0) {
					enemies[j].deathMode = 3;
					enemies[j].state = 2;
					enemies[j].speed = 0;
					enemies[j].verticalSpeed = 0;
					Animation current = enemies[j].effect.getImage();
					if(enemies[j].type == 1) {
						if(current == null || current != explosionAnim)
							enemies[j].effect.setImage(explosionAnim);
					} else
					if(current == null || current != burstAnim)
						enemies[j].effect.setImage(burstAnim);
					enemies[j].effect.setFrame(0);
					enemies[j].effect.setAnimation(0);
					enemies[j].effect.setX(enemies[j].box.x);
					enemies[j].effect.setY(enemies[j].box.y);
					enemies[j].effect.setTick(0);
				} else {
					enemies[j].state = 1;
				}
			}
		}
	}

    /**
     * Moves every row down and recycles those at or below the bottom; counting down keeps the
     * shift inside removeTile from skipping a row.
     */
    public void scrollTiles(int delta) {
        for (int i = rowCount - 1; i >= 0; i--) {
            floorTiles[i].area.y += delta;
            if (floorTiles[i].area.y  >= Config2.screenHeight) {
                removeTile(i);
            }
        }
    }

    /**
     * Moves wall blocks and entries down by delta. Left blocks recycle at y >= screenHeight, right
     * blocks only at y > screenHeight.
     */
    public void scrollObstacles(int delta) {
        for (int i = obstacleCount - 1; i >= 0; i--) {
            obstacles[i].left.area.y += delta;
            // In mode 0 the ball rides the type 7 bonus block, so its y follows that block every
            // update.
            if (mode == 0 && ball.dragging && obstacles[i].left.type == 7) {
                ball.cell.y = obstacles[i].left.area.y;
            }
            if (obstacles[i].left.area.y  >= Config2.screenHeight) {
                recycleLeftObstacle(i);
            }
            obstacles[i].right.area.y += delta;
            if (mode == 0 && ball.dragging && obstacles[i].right.type == 7) {
                ball.cell.y = obstacles[i].right.area.y;
            }
            if (obstacles[i].right.area.y > Config2.screenHeight) {
                recycleRightObstacle(i);
            }
        }
        // Mode 3 has only the left row and no pools.
        if (mode == 3) {
            for (int i = rowLength - 1; i >= 0; i--) {
                if (leftRow[i].dragging) {
                    leftRow[i].cell.y += delta;
                    if (leftRow[i].cell.y > Config2.screenHeight) {
                        leftRow[i].reset();
                        refillLeftRow(i);
                    }
                }
            }
        } else {
            for (int i = rowLength - 1; i >= 0; i--) {
                if (leftRow[i].dragging) {
                    leftRow[i].cell.y += delta;
                    if (leftRow[i].cell.y > Config2.screenHeight) {
                        // The departing entry's kind is passed to leftPool.release before
                        // refillLeftRow draws a new kind.
                        leftPool.release(leftRow[i].index);
                        leftRow[i].reset();
                        refillLeftRow(i);
                    }
                    if (rightRow[i].dragging) {
                        rightRow[i].cell.y += delta;
                        if (rightRow[i].cell.y > Config2.screenHeight) {
                            rightPool.release(rightRow[i].index);
                            rightRow[i].reset();
                            refillRightRow(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shifts the left blocks above obstacleIndex down one slot and rebuilds the top slot on the
     * stack; in mode 0 the new block may become the bonus block.
     */
    public void recycleLeftObstacle(int obstacleIndex) {
        for (int i = obstacleIndex; i < obstacleCount - 1; i++) {
            obstacles[i].left.type = obstacles[i + 1].left.type;
            obstacles[i].left.area.x = obstacles[i + 1].left.area.x;
            obstacles[i].left.area.y = obstacles[i + 1].left.area.y;
            obstacles[i].left.area.width = obstacles[i + 1].left.area.width;
            obstacles[i].left.area.height = obstacles[i + 1].left.area.height;
        }
        if (mode == 3) {
            int type = 1;
            obstacles[obstacleCount - 1].left.type = type;
            obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
            obstacles[obstacleCount - 1].left.area.width = altImages[type].width;
            obstacles[obstacleCount - 1].left.area.height = altImages[type].height;
            obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - obstacles[obstacleCount - 1].left.area.height;
        }
        else if (mode != 0) {
            // Modes 1 and 2 pick any type, with no check against the block below.
            int type = randomRange(0, blockTypeCount - 1);
            obstacles[obstacleCount - 1].left.type = type;
            obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
            obstacles[obstacleCount - 1].left.area.width = blockWidths[type];
            obstacles[obstacleCount - 1].left.area.height = blockHeights[type];
            obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - blockHeights[type];
        }
        else {
            // Mode 0 picks from all but the last type, keeping type 7 for the bonus block.
            int type = randomRange(0, blockTypeCount - 2);
            boolean ballSpawned = false;
            // chance to spawn hit block - up or down
            if (!ball.dragging && ((distance / spawnInterval) > dropCount)) {
                dropCount += 1;
                ball.index = (byte)randomRange(0, 1);
                if (ball.index == 0) {
                    ballSpawned = true;
                    ball.dragging = true;
                    type = 7;
                    obstacles[obstacleCount - 1].left.type = type;
                    obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
                    obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - blockHeights[type];
                    obstacles[obstacleCount - 1].left.area.width = blockWidths[type];
                    obstacles[obstacleCount - 1].left.area.height = blockHeights[type];
                    // The ball takes the bonus block's box so the row refills and scrollObstacles
                    // can track it.
                    ball.cell.x = obstacles[obstacleCount - 1].left.area.x;
                    ball.cell.y = obstacles[obstacleCount - 1].left.area.y;
                    ball.cell.width = blockWidths[type];
                    ball.cell.height = blockHeights[type];
                }
                else {
                    // Side 1 belongs to recycleRightObstacle, so the count is rolled back and the
                    // bonus reset. The bonus then stays due for the next spawn in either column.
                    dropCount -= 1;
                    ball.reset();
                }
            }
            if (!ballSpawned) {
                obstacles[obstacleCount - 1].left.type = type;
                obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
                obstacles[obstacleCount - 1].left.area.width = blockWidths[type];
                obstacles[obstacleCount - 1].left.area.height = blockHeights[type];
                obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - blockHeights[type];
            }
        }
    }

    /**
     * Right-side counterpart of recycleLeftObstacle; right blocks are aligned to the screen edge
     * by their own width.
     */
    public void recycleRightObstacle(int obstacleIndex) {
        for (int i = obstacleIndex; i < obstacleCount - 1; i++) {
            obstacles[i].right.type = obstacles[i + 1].right.type;
            obstacles[i].right.area.x = obstacles[i + 1].right.area.x;
            obstacles[i].right.area.y = obstacles[i + 1].right.area.y;
            obstacles[i].right.area.width = obstacles[i + 1].right.area.width;
            obstacles[i].right.area.height = obstacles[i + 1].right.area.height;
        }
        if (mode == 3) {
            int type = 1;
            obstacles[obstacleCount - 1].right.type = type;
            obstacles[obstacleCount - 1].right.area.x = Config2.screenWidth - altImages[type].width;
            obstacles[obstacleCount - 1].right.area.width = altImages[type].width;
            obstacles[obstacleCount - 1].right.area.height = altImages[type].height;
            obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - altImages[type].height;
        }
        else if (mode != 0) {
            int type = randomRange(0, blockTypeCount - 1);
            obstacles[obstacleCount - 1].right.type = type;
            obstacles[obstacleCount - 1].right.area.x = Config2.screenWidth - blockWidths[type];
            obstacles[obstacleCount - 1].right.area.width = blockWidths[type];
            obstacles[obstacleCount - 1].right.area.height = blockHeights[type];
            obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - blockHeights[type];
        }
        else {
            int type = randomRange(0, blockTypeCount - 2);
            boolean ballSpawned = false;
            // chance to spawn hit block - up or down
            if (!ball.dragging && ((distance / spawnInterval) > dropCount)) {
                dropCount += 1;
                ball.index = (byte)randomRange(0, 1);
                // This mirrors recycleLeftObstacle: this column places the bonus only on side 1.
                if (ball.index == 1) {
                    ballSpawned = true;
                    ball.dragging = true;
                    type = 7;
                    obstacles[obstacleCount - 1].right.type = type;
                    obstacles[obstacleCount - 1].right.area.x = Config2.screenWidth - blockWidths[type];
                    obstacles[obstacleCount - 1].right.area.width = blockWidths[type];
                    obstacles[obstacleCount - 1].right.area.height = blockHeights[type];
                    obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - blockHeights[type];
                    ball.cell.x = obstacles[obstacleCount - 1].right.area.x;
                    ball.cell.y = obstacles[obstacleCount - 1].right.area.y;
                    ball.cell.width = blockWidths[type];
                    ball.cell.height = blockHeights[type];
                }
                else {
                    dropCount -= 1;
                    ball.reset();
                }
            }
            if (!ballSpawned) {
                obstacles[obstacleCount - 1].right.type = type;
                obstacles[obstacleCount - 1].right.area.x = Config2.screenWidth - blockWidths[type];
                obstacles[obstacleCount - 1].right.area.width = blockWidths[type];
                obstacles[obstacleCount - 1].right.area.height = blockHeights[type];
                obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - blockHeights[type];
            }
        }
    }

    /**
     * Shifts rows above tileIndex down one slot and moves the top slot above the row below it.
     * Example: with the row below at y -40 and tileHeight 64, the new top row is at -104.
     */
    public void removeTile(int tileIndex) {
        for (int i = tileIndex; i < rowCount - 1; i++) {
            floorTiles[i].type = floorTiles[i + 1].type;
            floorTiles[i].area.x = floorTiles[i + 1].area.x;
            floorTiles[i].area.y = floorTiles[i + 1].area.y;
            floorTiles[i].area.width = floorTiles[i + 1].area.width;
            floorTiles[i].area.height = floorTiles[i + 1].area.height;
        }
        floorTiles[rowCount - 1].type = rowFrameIndex;
        floorTiles[rowCount - 1].area.width = tileWidth;
        floorTiles[rowCount - 1].area.height = tileHeight;
        floorTiles[rowCount - 1].area.y = floorTiles[rowCount - 2].area.y - floorTiles[rowCount - 1].area.height;
        floorTiles[rowCount - 1].area.x = floorTiles[rowCount - 2].area.x;
    }

    /**
     * Switches the pause menu to page menuState; -1 is treated as page 0 with a reset cursor and
     * previous page 0.
     */
    public void setState(int menuState, boolean resetMenu) {
        if (menuState == -1) {
            previousMenuState = 0;
            menuState = 0;
            this.menuState = 0;
            resetMenu = true;
        }
        // previousMenuState keeps the page being left.
        previousMenuState = this.menuState;
        this.menuState = menuState;
        menu.setType(7);
        menu.setScroll(0);
        if (resetMenu) {
            menu.cursors[menuState].reset();
        }
        menu.setSpacing(5);
        switch (menuState) {
            case 0:
                // Page 0 items; processAction switches Config2.soundItem between 10 and 11, so the
                // sound item changes with the setting.
                int[] menuItems = {23, 24, Config2.soundItem, 16, 25};
                int[] menuRows = new int[5];
                menuRows[0] = -1;
                menuRows[1] = 1;
                menuRows[3] = 2;
                menuRows[4] = 3;
                int count = menuItems.length;
                menu.build(menuState, menuItems, menuRows, -1, -1, count, -1, -1, 0, -1);
                menu.setItems(menuState, menuItems, count);
                break;

            case 1:
                // Pages 1 and 3 are confirmation texts wrapped to the screen width less both
                // margins and centred vertically above the bottom margin.
                Resources.textBox.setText(host.font, Resources.strings.get(47), Config2.screenWidth - (Layout.marginX << 1));
                Layout.textHeight = Resources.textBox.getHeight();
                Layout.textTop = ((Config2.screenHeight - Config2.margin - Layout.textHeight) >> 1);
                menu.build(menuState, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;

            case 2:
                // Page 2 is the controls help: visible rows are the body height less two margins
                // over the row height, and the text depends on Config2.alternateKeys.
                int rows = (menu.bodyArea.height - (Config2.margin << 1)) / Config2.rowHeight;
                String text = new StringBuffer(String.valueOf(Resources.strings.get(27))).append("\n").append("\n")
                        .append(Config2.alternateKeys ? Resources.strings.get(29) : Resources.strings.get(28)).toString();
                host.controls.setText(text, rows);
                menu.build(menuState, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;

            case 3:
                Resources.textBox.setText(host.font, Resources.strings.get(48), Config2.screenWidth - (Layout.marginX << 1));
                Layout.textHeight = Resources.textBox.getHeight();
                Layout.textTop = ((Config2.screenHeight - Config2.margin - Layout.textHeight) >> 1);
                menu.build(menuState, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;

            default:
                break;
        }
    }

    /**
     * Runs the selected item of the current page, then follows the menu's link to the next page
     * unless the item resumed play.
     */
    public void processAction() {
        boolean preventTransition = false;
        switch (menuState) {
            case 0:
                // Actions -1 and -2 do nothing here but still allow the page change below.
                if (menu.items[menu.cursors[menuState].index].action == -1 || menu.items[menu.cursors[menuState].index].action == -2) {
                    break;
                }
                switch (menu.items[menu.cursors[menuState].index].action) {
                case 10:
                    Config2.soundItem = 11;
                    Resources.soundEnabled = false;
                    host.applySound();
                    break;

                case 11:
                    Config2.soundItem = 10;
                    Resources.soundEnabled = true;
                    host.applySound();
                    host.playSound((byte)1);
                    break;

                case 23:
                    preventTransition = true;
                    // Resume resets the clock and returns to state 3.
                    Config2.clock.reset();
                    Config2.state = 3;
                    break;
                }
                break;

            case 1:
                // Page 1 restarts the level with the short reload: loadType 2 makes paint run
                // destroy at step 0 and loadLevel or resetState at step 1.
                Config2.state = 1;
                Config2.loadType = 2;
                Config2.loadStep = 0;
                break;

            case 3:
                // Page 3 hands control to the navigator with the campaign set back to its first
                // level.
                resetLevel();
                Keys.pressCount = 0;
                Config2.timer = 0;
                notifyNavigator(1, true);
                break;
        }
        // The menu decides the next page; the cursor is reset only when the page changes.
        if (!preventTransition && menu.hasNext(menuState)) {
            int prevState = menuState;
            int newState = menu.getNext(prevState);
            boolean reset = newState != prevState;
            setState(newState, reset);
        }
    }

    /**
     * Back key: returns to the menu's previous page, keeping its cursor.
     */
    public void updateState() {
        if(menu.hasPrevious(menuState))
            setState(menu.getPrevious(menuState), false);
    }










































    /**
     * Text of the level hint shown in state 9, laid out into host.controls by layoutHint.
     */
    public String hintText;

    /**
     * Icon drawn left of the hint text, chosen by pickImage.
     */
    public Image hintIcon;

    /**
     * Progress gauge at the right edge on distance levels, laid out by layoutGauge and filled by
     * updateBarLayout.
     */
    public int gaugeLeft;

    public int gaugeTop;

    public int gaugeWidth;

    public int gaugeHeight;

    public int gaugeFillColor;

    public int gaugeShadeColor;

    public int gaugeOutlineColor;

    public int gaugeBottom;

    /**
     * Top-left of the filled bar; markerY moves up as distance grows.
     */
    public int markerX;

    public int markerY;

    public int markerWidth;

    /**
     * Height of the filled bar.
     */
    public int markerOffset;

    /**
     * Distance per gauge pixel: the level's goal distance over gaugeHeight.
     */
    public int unitsPerPixel;

    /**
     * Routes a key by Config2.state: the pause menu (2) gets navigation, loading (1) ignores keys,
     * and the other states map keys to play input or screen changes.
     */
    public void onKey(int keyCode )
    {

        if (Config2.state != 2) {
            if (Config2.state != 1) {
                // In those states, key 3 while Keys.actionPressed is set moves to state 13 and
                // runs the current menu page's action.
                if (keyCode == 3 && Keys.actionPressed) {
                    Config2.state = 13;
                    processAction();
                    return;
                }
                switch (Config2.state) {
                    case 3:
                        // Each flag set here is cleared again by onKeyReleased for the same pair of
                        // key codes.
                        switch (keyCode) {
                            case 1:
                            case 18:
                                upHeld = true;
                                break;

                            case 2:
                            case 20:
                                leftHeld = true;
                                // This applies only on the first level of phase 0. Nothing in this
                                // class sets showLeftHint back to true.
                                if (Config2.gameMode == 0 && Config2.level == 0) {
                                    showLeftHint = false;
                                }
                                break;

                            case 5:
                            case 22:
                                rightHeld = true;
                                // As with showLeftHint, this is only cleared on the first level of
                                // phase 0 and is never set back to true here.
                                if (Config2.gameMode == 0 && Config2.level == 0) {
                                    showRightHint = false;
                                }
                                break;

                            case 6:
                            case 24:
                                downHeld = true;
                                break;

                            case 21:
                                // The press only takes effect while player.shooting holds, but
                                // onKeyReleased clears fireHeld unconditionally.
                                if (player.shooting) {
                                    fireHeld = true;
                                }
                                break;

                            // This key pauses: state 2 with menu page 0 rebuilt.
                            case 27:
                                Config2.state = 2;
                                setState(0, true);
                                break;

                            default:
                                break;
                        }
                        break;

                    // Result screen after a lost run: continue to name entry when the score
                    // qualifies.
                    case 4:
                        switch (keyCode) {
                            case 8:
                            case 21:
                            case 27:
                                // When qualifies fails, the state stays as it is. A selection of
                                // 0 or below goes to state 7 without calling startEntry.
                                if (game.board.qualifies(totalScore, Config2.gameMode)) {
                                    if (totalScore > 0) {
                                        // startEntry receives the score before state 6 sends keys
                                        // to the board.
                                        game.board.startEntry(totalScore);
                                        Config2.state = 6;
                                    } else {
                                        Config2.state = 7;
                                    }
                                }
                                break;
                            case 29:
                                Keys.pressCount = 0;
                                Config2.timer = 0;
                                notifyNavigator(1, true);
                                break;
                            default:
                                break;
                        }
                        break;

                    // Campaign level results: before the last level, the score carries into
                    // baseScore and the next level loads through the full step sequence, loadType
                    // 1.
                    case 5:
                        switch (keyCode) {
                            case 8:
                            case 21:
                            case 27:
                                if (Config2.gameMode == 0) {
                                    if (Config2.level < 11) {
                                        Config2.baseScore = totalScore;
                                        Config2.level++;
                                        game.board.reset();
                                        Config2.gameMode = 0;
                                        Config2.state = 1;
                                        Config2.loadStep = 0;
                                        Config2.loadType = 1;
                                    } else {
                                        Config2.finalLevel = false;
                                        if (game.board.qualifies(totalScore, Config2.gameMode)) {
                                            if (totalScore > 0) {
                                                game.board.startEntry(totalScore);
                                                Config2.state = 6;
                                            } else {
                                                Config2.state = 7;
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 6:
                        switch (keyCode) {
                            case 29:
                                Keys.pressCount = 0;
                                Config2.timer = 0;
                                notifyNavigator(1, true);
                                break;
                            default:
                                // Map key codes to the character codes of '0'..'9' and '#'
                                if (keyCode == 16) {
                                    // Example: code 16 becomes 48, the character code of '0'.
                                    keyCode = 48;
                                }
                                if (keyCode == 17) {
                                    keyCode = 49;
                                }
                                if (keyCode == 18) {
                                    keyCode = 50;
                                }
                                if (keyCode == 19) {
                                    keyCode = 51;
                                }
                                if (keyCode == 20) {
                                    keyCode = 52;
                                }
                                if (keyCode == 21) {
                                    keyCode = 53;
                                }
                                if (keyCode == 22) {
                                    keyCode = 54;
                                }
                                if (keyCode == 23) {
                                    keyCode = 55;
                                }
                                if (keyCode == 24) {
                                    keyCode = 56;
                                }
                                if (keyCode == 25) {
                                    keyCode = 57;
                                }
                                // Code 3 becomes '#' and also sets board.flipped before the key is
                                // passed on.
                                if (keyCode == 3) {
                                    keyCode = 35;
                                    game.board.flipped = true;
                                }
                                game.board.handleInput(keyCode);
                                break;
                        }
                        break;

                    case 7:
                        switch (keyCode) {
                            case 29:
                                Keys.pressCount = 0;
                                Config2.timer = 0;
                                notifyNavigator(1, true);
                                break;
                            default:
                                break;
                        }
                        break;

                    case 8:
                        switch (keyCode) {
                            case 8:
                            case 21:
                            case 27:
                                // When Settings.saveState is "YES" the accept keys leave to the
                                // navigator; otherwise they store game.board.name with the board's
                                // final score when Settings.pendingName is not empty.
                                if (Settings.saveState.equals("YES")) {
                                    Keys.pressCount = 0;
                                    Config2.timer = 0;
                                    notifyNavigator(1, true);
                                } else {
                                    game.highScores.beginEntry();
                                    if (Settings.pendingName != null && Settings.pendingName.length() > 0) {
                                        game.highScores.addEntry(game.board.name, new StringBuffer().append(game.board.finalScore).toString());
                                    }
                                    game.highScores.endEntry();
                                }
                                break;
                            case 29:
                                if (!Settings.saveState.equals("YES")) {
                                    Keys.pressCount = 0;
                                    Config2.timer = 0;
                                    notifyNavigator(1, true);
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 9:
                        switch (keyCode) {
                            case 4:
                            case 29:
                                // On the hint panel, keys 4 and 29 start play only while the
                                // controls panel is active; accept keys deactivate an active
                                // panel, and start play on a later press.
                                if (host.controls.active) {
                                    Config2.state = 3;
                                }
                                break;

                            case 8:
                            case 21:
                            case 27:
                                if (host.controls.active) {
                                    host.controls.setActive(false);
                                } else {
                                    Config2.state = 3;
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    // Key 27 stores the entry and moves to state 8; key 29 leaves to the
                    // navigator.
                    case 10:
                        switch (keyCode) {
                            case 27:
                                game.highScores.beginEntry();
                                if (Settings.pendingName != null && Settings.pendingName.length() > 0) {
                                    game.highScores.addEntry(game.board.name, new StringBuffer().append(game.board.finalScore).toString());
                                }
                                game.highScores.endEntry();
                                Config2.state = 8;
                                break;
                            case 29:
                                Keys.pressCount = 0;
                                Config2.timer = 0;
                                notifyNavigator(1, true);
                                break;
                            default:
                                break;
                        }
                        break;

                    // Game-over page: accept goes to the results (state 4), back to the retry
                    // prompt (state 12).
                    case 11:
                        switch (keyCode) {
                            case 8:
                            case 21:
                            case 27:
                                Config2.state = 4;
                                break;
                            case 29:
                                Config2.state = 12;
                                break;
                            default:
                                break;
                        }
                        break;

                    // Retry prompt: 27 reloads from step 0 with the current loadType, 29 returns
                    // to the game-over page.
                    case 12:
                        switch (keyCode) {
                            case 27:
                                Config2.state = 1;
                                Config2.loadStep = 0;
                                break;
                            case 29:
                                Config2.state = 11;
                                break;
                            default:
                                break;
                        }
                        break;

                    // Cleared-level page: after level 11 the final flag is set and the navigator
                    // takes over; before it the level results (state 5) follow.
                    case 13:
                        switch (keyCode) {
                            case 8:
                            case 21:
                            case 27:
                                if (Config2.gameMode == 0) {
                                    if (Config2.level == 11) {
                                        Config2.finalLevel = true;
                                        game.board.reset();
                                        notifyNavigator(3, true);
                                    } else {
                                        Config2.state = 5;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
            }
        } else {
            // Pause menu keys: up and down move the cursor, or toggle the help panel on page 2.
            switch (keyCode) {
                case 1:
                case 18:
                    if (menuState == 2) {
                        host.controls.setActive(true);
                        break;
                    }
                    menu.cursorUp(menuState);
                    break;
                case 6:
                case 24:
                    if (menuState == 2) {
                        host.controls.setActive(false);
                        break;
                    }
                    menu.cursorDown(menuState);
                    break;
                case 21:
                    // Key 21 selects except on the text pages 1 and 3, where only key 27 confirms.
                    if (menuState != 1 && menuState != 3) {
                        processAction();
                    }
                    break;
                case 27:
                    processAction();
                    break;
                case 29:
                    updateState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the held flag for each key pair onKey sets, in any state, so a release during the
     * menu still ends the hold.
     */
    public void onKeyReleased(int keyCode )
    {
        switch (keyCode) {
            case 1:
            case 18:
                upHeld = false;
                break;

            case 2:
            case 20:
                leftHeld = false;
                break;

            case 5:
            case 22:
                rightHeld = false;
                break;

            case 6:
            case 24:
                downHeld = false;
                break;

            case 21:
                fireHeld = false;
                break;

            default:
                break;
        }
    }

    public void updateOverlay( Graphics graphics )
    {
        // The board is updated only in state 6, the state whose keys go to board.handleInput.
        if (Config2.state == 6) {
            game.board.update();
        }
    }

    /**
     * Draws the visible side entries of modes 0 to 2; mode 3 entries are drawn by drawScene.
     */
    public void drawEntries( Graphics graphics )
    {
        switch (mode) {
            case 0:
                // leftRow and rightRow share one counter, so both arrays need at least rowLength
                // entries. Counting down draws index 0 last, on top.
                for (int i = rowLength - 1; i >= 0; i--) {
                    if (leftRow[i].dragging && leftRow[i].pressed) {
                        // Kinds not listed draw nothing for leftRow. rightRow in modes 1 and 2 draws
                        // any kind, so entryImages must cover every kind in use.
                        switch (leftRow[i].index) {
                            case 0:
                                // Left images are drawn from their right edge with flag 2, the
                                // pairing drawScene uses for left walls in mode 0.
                                entryImages[leftRow[i].index].draw(graphics, leftRow[i].cell.x + leftRow[i].cell.width, leftRow[i].cell.y, 2);
                                break;

                            case 1:
                                // In mode 0, kind 1 is pinned 14 px from the left edge here and 14
                                // px from the right edge for rightRow, whatever cell.x holds.
                                entryImages[leftRow[i].index].draw(graphics, 14, leftRow[i].cell.y, 0);
                                break;

                        }
                    }
                    if (rightRow[i].dragging && rightRow[i].pressed) {
                        switch (rightRow[i].index) {
                            case 0:
                                entryImages[rightRow[i].index].draw(graphics, rightRow[i].cell.x, rightRow[i].cell.y, 0);
                                break;

                            case 1:
                                entryImages[rightRow[i].index].draw(graphics, Config2.screenWidth - 14, rightRow[i].cell.y, 2);
                                break;

                        }
                    }
                }

                break;

            case 1:
                // Modes 1 and 2 draw kinds 0 and 4 from their left edge and kinds 1 to 3 from
                // their right edge.
                for (int i = rowLength - 1; i >= 0; i--) {
                    if (leftRow[i].dragging && leftRow[i].pressed) {
                        switch (leftRow[i].index) {
                            case 0:
                            case 4:
                                entryImages[leftRow[i].index].draw(graphics, leftRow[i].cell.x, leftRow[i].cell.y, 0);
                                break;

                            case 1:
                            case 2:
                            case 3:
                                entryImages[leftRow[i].index].draw(graphics, leftRow[i].cell.x + leftRow[i].cell.width, leftRow[i].cell.y, 2);
                                break;

                        }
                    }
                    if (rightRow[i].dragging && rightRow[i].pressed) {
                        entryImages[rightRow[i].index].draw(graphics, rightRow[i].cell.x, rightRow[i].cell.y, 0);
                    }
                }

                break;

            case 2:
                for (int i = rowLength - 1; i >= 0; i--) {
                    if (leftRow[i].dragging && leftRow[i].pressed) {
                        switch (leftRow[i].index) {
                            case 0:
                            case 4:
                                entryImages[leftRow[i].index].draw(graphics, leftRow[i].cell.x, leftRow[i].cell.y, 0);
                                break;

                            case 1:
                            case 2:
                            case 3:
                                entryImages[leftRow[i].index].draw(graphics, leftRow[i].cell.x + leftRow[i].cell.width, leftRow[i].cell.y, 2);
                                break;

                        }
                    }
                    if (rightRow[i].dragging && rightRow[i].pressed) {
                        entryImages[rightRow[i].index].draw(graphics, rightRow[i].cell.x, rightRow[i].cell.y, 0);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Paints the background for the current mode; modes 0 and 3 clear the screen first, modes 1
     * and 2 do not.
     */
    public void drawScene( Graphics graphics )
    {
        switch (mode) {
            case 0:
                graphics.setColor(9, 11, 13);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                for (int i = rowCount - 1; i >= 0; i--) {
                    tileImages[floorTiles[i].type].draw(graphics, floorTiles[i].area.x, floorTiles[i].area.y, 0);
                }

                for (int i = obstacleCount - 1; i >= 0; i--) {
                    // In mode 0 left blocks are drawn from their right edge with flag 2 and right
                    // blocks from their left edge; modes 1 to 3 reverse that pairing.
                    frameSets[obstacles[i].left.type][0].draw(graphics, obstacles[i].left.area.x + obstacles[i].left.area.width, obstacles[i].left.area.y, 2);
                    frameSets[obstacles[i].right.type][0].draw(graphics, obstacles[i].right.area.x, obstacles[i].right.area.y, 0);
                }

                break;

            case 1:
                // Mode 1 draws the walls before the rows; mode 2 draws rows first.
                for (int i = obstacleCount - 1; i >= 0; i--) {
                    frameSets[obstacles[i].left.type][0].draw(graphics, obstacles[i].left.area.x, obstacles[i].left.area.y, 0);
                    frameSets[obstacles[i].right.type][0].draw(graphics, obstacles[i].right.area.x + obstacles[i].right.area.width, obstacles[i].right.area.y, 2);
                }

                for (int i = rowCount - 1; i >= 0; i--) {
                    tileImages[floorTiles[i].type].draw(graphics, floorTiles[i].area.x, floorTiles[i].area.y, 0);
                }

                if (ball.dragging) {
                    switch (ball.index) {
                        case 0:
                            // The ball's screen y is distance - cell.y. Example: distance 1000 and
                            // cell.y 880 draw it at 120.
                            ballImages[0].draw(graphics, ball.cell.x, distance - ball.cell.y, 0);
                            break;

                        case 1:
                            ballImages[0].draw(graphics, ball.cell.x + ball.cell.width, distance - ball.cell.y, 2);
                            break;

                        default:
                            break;
                    }
                }

                break;

            case 2:
                for (int i = rowCount - 1; i >= 0; i--) {
                    tileImages[floorTiles[i].type].draw(graphics, floorTiles[i].area.x, floorTiles[i].area.y, 0);
                }

                for (int i = obstacleCount - 1; i >= 0; i--) {
                    frameSets[obstacles[i].left.type][0].draw(graphics, obstacles[i].left.area.x, obstacles[i].left.area.y, 0);
                    frameSets[obstacles[i].right.type][0].draw(graphics, obstacles[i].right.area.x + obstacles[i].right.area.width, obstacles[i].right.area.y, 2);
                }

                if (ball.dragging) {
                    switch (ball.index) {
                        case 0:
                            ballImages[0].draw(graphics, ball.cell.x, distance - ball.cell.y, 0);
                            break;

                        case 1:
                            ballImages[0].draw(graphics, ball.cell.x + ball.cell.width, distance - ball.cell.y, 2);
                            break;

                        default:
                            break;
                    }
                }

                break;

            case 3:
                graphics.setColor(9, 11, 13);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                for (int i = rowCount - 1; i >= 0; i--) {
                    // Mode 3 draws rows, walls and entries from altImages; entries use image kind
                    // + 2.
                    altImages[floorTiles[i].type].draw(graphics, floorTiles[i].area.x, floorTiles[i].area.y, 0);
                }

                for (int i = obstacleCount - 1; i >= 0; i--) {
                    altImages[obstacles[i].left.type].draw(graphics, obstacles[i].left.area.x, obstacles[i].left.area.y, 0);
                    altImages[obstacles[i].right.type].draw(graphics, obstacles[i].right.area.x + obstacles[i].right.area.width, obstacles[i].right.area.y, 2);
                }

                for (int i = rowLength - 1; i >= 0; i--) {
                    if (leftRow[i].dragging && leftRow[i].pressed) {
                        altImages[leftRow[i].index + 2].draw(graphics, leftRow[i].cell.x, leftRow[i].cell.y, 0);
                    }
                }

                break;

            default:
                break;
        }
    }

    public void drawPlayerShots( Graphics graphics )
    {
        // Nothing is drawn for a launcher without a shots Vector.
        if (player.shots != null) {
            // Drawn from last to first.
            for (int i = player.shots.size() - 1; i >= 0; i--) {
                Particle projectile = (Particle) player.shots.elementAt(i);
                graphics.drawImage(shotImage, projectile.box.x, projectile.box.y, Graphics.TOP | Graphics.LEFT);
            }

        }
    }

    /**
     * Hint panel for state 9: background strip, softkeys, icon and the laid-out hint text.
     */
    public void drawPanel( Graphics graphics )
    {
        // The panel starts one margin above the area and is two margins taller. For example,
        // with margin 4 and an area at y 200 with height 30, it spans y 196 with height 38.
        game.fillPanel(graphics, 0, host.controls.area.y - Config2.margin, Config2.screenWidth, host.controls.area.height + (Config2.margin << 1), Config2.backgroundColor);
        host.font.setColor(Resources.textColor);
        if (host.controls.active) {
            // The right softkey shows string 4 while the controls are active, and nothing otherwise.
            game.drawSoftkeys(42, 4, graphics, true);
        } else {
            game.drawSoftkeys(42, -1, graphics, true);
        }
        graphics.drawImage(hintIcon, 1, host.controls.area.y, Graphics.TOP | Graphics.LEFT);
        host.controls.drawAt(graphics, host.controls.area.x, host.controls.area.y, false);
    }

    /**
     * Maps a small index to a hint icon; any unknown index gets the same image as 0.
     */
    public Image pickImage( int index )
    {

        Image image;
        switch (index) {
            case 0:
                image = Assets.getImage(0x6802);
                break;

            case 1:
                image = Assets.getImage(0x6803);
                break;

            case 2:
                image = Assets.getImage(0x6801);
                break;

            case 3:
                image = Assets.getImage(0x6800);
                break;

            case 4:
                image = Assets.getImage(0x6804);
                break;

            default:
                image = Assets.getImage(0x6802);
                break;
        }
        return image;
    }

    /**
     * Picks the hint text and icon for the level and lays the text out beside the icon above the
     * bottom bar.
     */
    public void layoutHint()
    {
        int textId = 64;
        int imageIndex = 0;
        if (Config2.gameMode == 0) {
            switch (Config2.level) {
                case 0:
                    textId = 64;
                    imageIndex = 0;
                    break;

                case 1:
                    textId = 65;
                    imageIndex = 0;
                    break;

                case 2:
                    textId = 66;
                    imageIndex = 0;
                    break;

                case 3:
                    textId = 67;
                    imageIndex = 0;
                    break;

                case 4:
                    textId = 68;
                    imageIndex = 0;
                    break;

                case 5:
                    textId = 69;
                    imageIndex = 0;
                    break;

                case 6:
                    textId = 70;
                    imageIndex = 0;
                    break;

                case 7:
                    textId = 71;
                    imageIndex = 0;
                    break;

                case 8:
                    textId = 72;
                    imageIndex = 0;
                    break;

                case 9:
                    textId = 73;
                    imageIndex = 1;
                    break;

                case 10:
                    textId = 74;
                    imageIndex = 0;
                    break;

                case 11:
                    textId = 75;
                    imageIndex = 0;
                    break;
            }
        } else {
            textId = 60;
            imageIndex = 0;
        }
        hintIcon = pickImage(imageIndex);
        hintText = Resources.strings.get(textId);
        host.font.setColor(Resources.textColor);
        int iconHeight = hintIcon.getHeight();
        // Text starts one and a half margins right of the icon and keeps one and a half at the
        // right. Example: screenWidth 240, icon 40 wide and margin 4 give width 188 at x 46.
        int textWidth = Config2.screenWidth - hintIcon.getWidth() - (Config2.margin << 1) - Config2.margin;
        int textX = hintIcon.getWidth() + Config2.margin + (Config2.margin >> 1);
        // The text block's top is the icon height plus two margins above the bottom bar.
        int textY = (Config2.screenHeight - Config2.bottomBar - iconHeight) - (Config2.margin << 1);
        // Integer division, so an icon shorter than rowHeight yields 0 lines and 0 spacing. For
        // example, 48 / 14 gives 3 lines and spacing 42.
        int rows = iconHeight / Config2.rowHeight;
        host.controls.layoutText(hintText, textX, textY, textWidth, iconHeight, rows);
        host.controls.setPageHeight(rows * Config2.rowHeight);
    }

    /**
     * Draws the health and shield bars under their frame images, then on counter levels the ammo
     * box and, on levels 2 and 8, the goal counter.
     */
    public void drawHealthBars( Graphics graphics )
    {
        int healthX = 0;
        int healthY = 0;
        // Fill width is healthBarScale pixels per energy unit. It stays inside the 62 px track only
        // while the product is at most 62, for example 2 * 31.
        int healthWidth = healthBarScale * player.health;
        // The track is filled dark first, then three bands of shrinking height form the fill.
        graphics.setColor(-15461356);
        graphics.fillRect(healthX + 50, healthY + 6, 62, 7);
        graphics.setColor(-7340032);
        graphics.fillRect(healthX + 50, healthY + 6, healthWidth, 7);
        graphics.setColor(-1959912);
        graphics.fillRect(healthX + 50, healthY + 6 + 1, healthWidth, 5);
        graphics.setColor(-103830);
        graphics.fillRect(healthX + 50, healthY + 6 + 2, healthWidth, 3);
        graphics.drawImage(healthBarImage, healthX, healthY, Graphics.TOP | Graphics.LEFT);
        int powerX = 41;
        int powerY = 16;
        // Same scaling for the shield, against a 54 px track.
        int powerWidth = powerBarScale * player.power;
        graphics.setColor(-15461356);
        graphics.fillRect(powerX + 11, powerY + 0, 54, 4);
        graphics.setColor(-16084992);
        graphics.fillRect(powerX + 11, powerY + 0, powerWidth, 4);
        graphics.setColor(-13573608);
        graphics.fillRect(powerX + 11, powerY + 0 + 1, powerWidth, 2);
        graphics.drawImage(powerBarImage, powerX, powerY, Graphics.TOP | Graphics.LEFT);
        // The counter box appears on campaign levels above 1 except 9, and in the other mode.
        if (Config2.level > 1 && Config2.level != 9 || Config2.gameMode == 1) {
            // The image's right edge sits on the screen edge.
            graphics.drawImage(counterBoxImage, Config2.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
            // Centres the icon in the box's rightmost 29 px. Example: screenWidth 240 and icon
            // width 15 give 211 + 7 = 218.
            int iconX = (Config2.screenWidth - 29 + (29 - ammoIconImage.getWidth() >> 1));
            int iconY = (counterBoxImage.getHeight() - ammoIconImage.getHeight() >> 1);
            graphics.drawImage(ammoIconImage, iconX, iconY, Graphics.TOP | Graphics.LEFT);
            if ((Config2.level == 2 || Config2.level == 8) && Config2.gameMode == 0) {
                graphics.drawImage(counterBoxImage, Config2.screenWidth, counterBoxImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
                if (Config2.level == 2) {
                    int counterIconX = (Config2.screenWidth - 29 + (29 - bonusImage3.getWidth() >> 1));
                    int counterIconY = counterBoxImage.getHeight() + (counterBoxImage.getHeight() - bonusImage3.getHeight() >> 1);
                    graphics.drawImage(bonusImage3, counterIconX, counterIconY, Graphics.TOP | Graphics.LEFT);
                } else if (Config2.level == 8) {
                    int counterIconX = (Config2.screenWidth - 29 + (29 - bonusImage4.getWidth() >> 1));
                    int counterIconY = counterBoxImage.getHeight() + (counterBoxImage.getHeight() - bonusImage4.getHeight() >> 1);
                    graphics.drawImage(bonusImage4, counterIconX, counterIconY, Graphics.TOP | Graphics.LEFT);
                }
            }
            host.font.setColor(Resources.textColor);
            String ammoText = new StringBuffer().append(player.ammo).toString();
            int ammoWidth = host.font.stringWidth(ammoText);
            // Centres the ammo count in 38 px from the left edge of counterBoxImage. For example,
            // text width 20 adds 9.
            int ammoX = (Config2.screenWidth - counterBoxImage.getWidth() + (38 - ammoWidth >> 1));
            // Example: rowHeight 13 gives (19 - 13) / 2 + 2 = 5.
            int textY = ((19 - Config2.rowHeight) >> 1) + 2;
            host.font.drawString(graphics, ammoText, ammoX, textY, Graphics.TOP | Graphics.LEFT);
            // The second counter row exists only on levels 2 and 8 in phase 0, matching the icons
            // drawn above. It shows bonusValue out of 9 or goalKills out of 15.
            if ((Config2.level == 2 || Config2.level == 8) && Config2.gameMode == 0) {
                String counterText = null;
                if (Config2.level == 2) {
                    counterText = new StringBuffer().append(bonusValue).append("/").append(9).toString();
                } else if (Config2.level == 8) {
                    counterText = new StringBuffer().append(goalKills).append("/").append(15).toString();
                }
                int counterWidth = host.font.stringWidth(counterText);
                int counterX = (Config2.screenWidth - counterBoxImage.getWidth() + (38 - counterWidth >> 1));
                host.font.drawString(graphics, counterText, counterX + 1, counterBoxImage.getHeight() + textY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws the distance gauge on distance levels: outline, track, filled bar and button icon.
     */
    public void drawGauge( Graphics graphics )
    {

        switch (Config2.level) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                graphics.setColor(gaugeOutlineColor);
                Shapes.fillRect(graphics, gaugeLeft - 2, gaugeTop - 2, gaugeWidth + 4, gaugeHeight + 4);
                graphics.setColor(gaugeFillColor);
                Shapes.fillRect(graphics, gaugeLeft, gaugeTop, gaugeWidth, gaugeHeight);
                graphics.setColor(gaugeShadeColor);
                Shapes.fillRect(graphics, markerX, markerY, markerWidth, markerOffset);
                // The icon's vertical middle sits on markerY, the top of the bar.
                graphics.drawImage(buttonImage, gaugeLeft - 2, markerY - (buttonImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                break;

            case 2:
            case 3:
            case 7:
            case 8:
            default:
                break;
        }
    }

    public void updateBarLayout() {

        switch (Config2.level) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                // The bar grows upward from gaugeBottom as distance rises. For example, with
                // gaugeBottom 200, distance 300 and unitsPerPixel 3, markerY is 100 and height 100.
                // A zero unitsPerPixel throws ArithmeticException.
                markerY = gaugeBottom - distance / unitsPerPixel;
                markerOffset = gaugeBottom - markerY;
                break;

            default:
                break;
        }
    }


    public String[] labels;

    // Lays out the gauge along the right edge; unitsPerPixel depends on the level
    public void layoutGauge() {
        // The gauge is half the screen tall and 7 px wide, and ends one margin above the bottom,
        // or one and a half with hasExtraMargin.
        gaugeFillColor = 0xffff00;
        gaugeOutlineColor = 0;
        gaugeShadeColor = 0x666600;
        gaugeHeight = Config2.screenHeight >> 1;
        if (Config2.hasExtraMargin) {
            gaugeTop = Config2.screenHeight - gaugeHeight - Config2.margin - (Config2.margin >> 1);
        } else {
            gaugeTop = Config2.screenHeight - gaugeHeight - Config2.margin;
        }
        gaugeWidth = 7;
        // gaugeLeft is two gauge widths from the right edge; with screenWidth 240 that is 226.
        gaugeLeft = Config2.screenWidth - (gaugeWidth << 1);
        markerWidth = gaugeWidth - 2;
        markerOffset = 0;
        gaugeBottom = gaugeTop + gaugeHeight;
        // The bar is 2 px narrower than the gauge and centred in it, so it starts 1 px in.
        markerX = gaugeLeft + (gaugeWidth - markerWidth >> 1);
        markerY = gaugeBottom;
        switch (Config2.level) {
            case 0:
                // Distance per pixel is the goal over the gauge height, rounded down. Example:
                // height 160 gives 7500 / 160 = 46, so at the goal the bar is 7500 / 46 = 163 px.
                unitsPerPixel = 7500 / gaugeHeight;
                break;
            case 1:
                unitsPerPixel = 10000 / gaugeHeight;
                break;
            case 4:
            case 5:
            case 6:
            case 9:
                unitsPerPixel = 12500 / gaugeHeight;
                break;
            case 10:
                unitsPerPixel = 15000 / gaugeHeight;
                break;
            default:
                break;
        }
    }

    /**
     * Lays out the game-over text for state 11. Campaign play uses a per-level string; the other
     * mode builds one from strings 61 to 63 around the distance reached.
     */
    public void layoutHint2() {
        int hintTextId = -1;
        if (Config2.gameMode == 0) {
            switch (Config2.level) {
                case 0:
                    hintTextId = 76;
                    break;
                case 1:
                    hintTextId = 77;
                    break;
                case 2:
                    hintTextId = 78;
                    break;
                case 3:
                    hintTextId = 79;
                    break;
                case 4:
                    hintTextId = 80;
                    break;
                case 5:
                    hintTextId = 81;
                    break;
                case 6:
                    hintTextId = 82;
                    break;
                case 7:
                    hintTextId = 83;
                    break;
                case 8:
                    hintTextId = 84;
                    break;
                case 9:
                    hintTextId = 85;
                    break;
                case 10:
                    hintTextId = 86;
                    break;
                case 11:
                    hintTextId = 87;
                    break;
                default:
                    hintTextId = 76;
                    break;
            }
        }
        host.font.setColor(Resources.textColor);
        String hintText = Config2.gameMode == 0 ? Resources.strings.get(hintTextId) : new StringBuffer()
                .append(Resources.strings.get(61))
                .append(" ")
                .append(distance)
                .append(" ")
                .append(Resources.strings.get(62))
                .append(" \n")
                .append(Resources.strings.get(63))
                .toString();
        Resources.textBox.setText(host.font, hintText, Config2.screenWidth - (Layout.marginX << 1));
        Layout.textHeight = Resources.textBox.getHeight();
        // The text is centred in the space below bgImage, which paintScene draws two margins from
        // the top.
        int imageTop = Config2.margin << 1;
        int spaceLeft = Config2.screenHeight - (imageTop + Config2.margin + bgImage.getHeight());
        Layout.textY = imageTop + bgImage.getHeight() + (spaceLeft - Layout.textHeight >> 1);
    }

    /**
     * Lays out the cleared-level text for state 13 from the level's string.
     */
    public void layoutTitle() {
        int title = -1;
        switch (Config2.level) {
            case 0:
                title = 88;
                break;
            case 1:
                title = 89;
                break;
            case 2:
                title = 90;
                break;
            case 3:
                title = 91;
                break;
            case 4:
                title = 92;
                break;
            case 5:
                title = 93;
                break;
            case 6:
                title = 94;
                break;
            case 7:
                title = 95;
                break;
            case 8:
                title = 96;
                break;
            case 9:
                title = 97;
                break;
            case 10:
                title = 98;
                break;
            case 11:
                title = 99;
                break;
            default:
                title = 88;
                break;
        }
        host.font.setColor(Resources.textColor);
        String titleText = Resources.strings.get(title);
        Resources.textBox.setText(host.font, titleText, Config2.screenWidth - (Layout.marginX << 1));
        Layout.textHeight = Resources.textBox.getHeight();
        // The shift applies to the whole difference. Example: 320 - 8 - 40 = 272, giving textY
        // 136.
        Layout.textY = Config2.screenHeight - (Config2.margin << 1) - Layout.textHeight >> 1;
    }

    /**
     * Draws each hint arrow only while its flag is set and its player exists.
     */
    public void paintOverlays(Graphics graphics) {
        if (showLeftHint && leftIndicator != null) {
            leftIndicator.paint(graphics);
        }
        if (showRightHint && rightIndicator
                != null) {
            rightIndicator.paint(graphics);
        }
    }

    /**
     * Draws the screen for the current state. States 2, 3, 9 and 13 draw the play field in layers:
     * background, pickups, enemies, launcher and bars, effects and bullets, entries, shots, gauge
     * and state panel.
     */
    public void paintScene(Graphics graphics) {
        switch (Config2.state) {
            case 2:
            case 3:
            case 9:
            case 13:
                drawScene(graphics);
                if (markers != null) {
                    // Visible pickups are drawn with the frame of their kind.
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        Profile marker = (Profile) markers.elementAt(i);
                        if (marker.visible) {
                            switch (marker.kind) {
                                case 1:
                                    markerFrames[1].draw(graphics, marker.cell.x, marker.cell.y, 0);
                                    break;
                                case 2:
                                    markerFrames[3].draw(graphics, marker.cell.x, marker.cell.y, 0);
                                    break;
                                case 3:
                                    markerFrames[2].draw(graphics, marker.cell.x, marker.cell.y, 0);
                                    break;
                            }
                        }
                    }
                }
                // In game mode 0, levels 3, 7 and 11 take the else branch: there the entered flag
                // is ignored and each enemy is drawn with a meter whose size depends on the level.
                if (Config2.level != 3 && Config2.level != 7 && Config2.level != 11 || Config2.gameMode != 0) {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].entered) {
                            if (enemies[i].state == 0) {
                                enemies[i].sprite.paint(graphics);
                                continue;
                            }
                            // A hit enemy blinks by drawing on even counts; the counter only runs
                            // in state 3, so a paused scene holds one frame.
                            if (enemies[i].state == 1) {
                                if (enemies[i].blinkCounter % 2 == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                if (Config2.state == 3) {
                                    enemies[i].blinkCounter++;
                                    if (enemies[i].blinkCounter >= 100) {
                                        enemies[i].blinkCounter = 0;
                                    }
                                }
                            } else if (enemies[i].state == 2) {
                                // A dying type 1 enemy is still drawn under its explosion until
                                // the effect has looped once.
                                if (enemies[i].type == 1 && enemies[i].effect.getLoopCount() < 1) {
                                    enemies[i].sprite.paint(graphics);
                                }
                            }
                        }
                    }

                } else {
                    // Boss levels draw each active enemy with its health gauge, whether entered or
                    // not.
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].state == 0) {
                                enemies[i].sprite.paint(graphics);
                                if (Config2.level == 3) {
                                    drawSmallMeter(graphics, enemies[i]);
                                } else if (Config2.level == 7) {
                                    drawMediumMeter(graphics, enemies[i]);
                                } else {
                                    drawLargeMeter(graphics, enemies[i]);
                                }
                            } else if (enemies[i].state == 1) {
                                if (enemies[i].blinkCounter % 2 == 0) {
                                    enemies[i].sprite.paint(graphics);
                                    if (Config2.level == 3) {
                                        drawSmallMeter(graphics, enemies[i]);
                                    } else if (Config2.level == 7) {
                                        drawMediumMeter(graphics, enemies[i]);
                                    } else {
                                        drawLargeMeter(graphics, enemies[i]);
                                    }
                                }
                                if (Config2.state == 3) {
                                    enemies[i].blinkCounter++;
                                    if (enemies[i].blinkCounter >= 100) {
                                        enemies[i].blinkCounter = 0;
                                    }
                                }
                            }
                        }
                    }

                }
                if (player.active) {
                    if (player.state == 0) {
                        switch (player.type) {
                            case 0:
                                // fireLatched is cleared as soon as the flash is drawn, so the flash
                                // shows on one frame per request. It is centred over the player's
                                // bounds, shifted 2 px right, and rests on the top edge.
                                if (fireLatched) {
                                    fireLatched = false;
                                    graphics.drawImage(muzzleFlashImage, (player.box.x + (player.box.width - muzzleFlashImage.getWidth() >> 1)) + 2, player.box.y - muzzleFlashImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                                }
                                // Kinds 0 and 1 are drawn from frames; kind 1 in mode 0 adds
                                // frames[1] above the launcher, 1 px left and overlapping it by 4
                                // px.
                                frames[0].draw(graphics, player.box.x, player.box.y, 0);
                                break;
                            case 1:
                                if (fireLatched) {
                                    fireLatched = false;
                                    graphics.drawImage(muzzleFlashImage, (player.box.x + (player.box.width - muzzleFlashImage.getWidth() >> 1)) + 2, player.box.y - muzzleFlashImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                                }
                                if (mode == 0) {
                                    frames[1].draw(graphics, player.box.x - 1, (player.box.y - frames[1].height) + 4, 0);
                                }
                                frames[0].draw(graphics, player.box.x, player.box.y, 0);
                                break;
                            case 2:
                                player.sprite.paint(graphics);
                                break;
                        }
                        if (Config2.gameMode == 0 && Config2.level == 0) {
                            paintOverlays(graphics);
                        }
                    } else if (player.state == 1) {
                        // A player in status 1 shows on one frame in four. Because blinkCounter wraps
                        // only after passing 100, the values 100 and 0 are both drawn in a row
                        // once per cycle.
                        if (blinkCounter % 4 == 0) {
                            switch (player.type) {
                                case 0:
                                    frames[0].draw(graphics, player.box.x, player.box.y, 0);
                                    break;
                                case 1:
                                    if (mode == 0) {
                                        frames[1].draw(graphics, player.box.x - 1, (player.box.y - frames[1].height) + 4, 0);
                                    }
                                    frames[0].draw(graphics, player.box.x, player.box.y, 0);
                                    break;
                                case 2:
                                    player.sprite.paint(graphics);
                                    break;
                            }
                        }
                        if (Config2.state == 3) {
                            blinkCounter++;
                            if (blinkCounter > 100) {
                                blinkCounter = 0;
                            }
                        }
                        if (Config2.gameMode == 0 && Config2.level == 0) {
                            paintOverlays(graphics);
                        }
                    } else {
                        // A dying launcher shows only its explosion.
                        player.effect.paint(graphics);
                    }
                    // The bars are drawn whenever the launcher is active, in every play-field
                    // state.
                    drawHealthBars(graphics);
                }
                if (markers != null) {
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        Profile marker = (Profile) markers.elementAt(i);
                        // Collected pickups play their collect animation on the launcher and are
                        // removed when it ends.
                        if (!marker.visible) {
                            switch (marker.kind) {
                                case 1:
                                    marker.sprite.update(Resources.deltaTime);
                                    marker.sprite.setX(player.box.x);
                                    marker.sprite.setY(player.box.y);
                                    marker.sprite.paint(graphics);
                                    if (marker.sprite.getFrame() == marker.sprite.getFrameCount() - 1 && marker.sprite.getFrameTick() == 0) {
                                        markers.removeElementAt(i);
                                    }
                                    break;
                                case 2:
                                    marker.sprite.update(Resources.deltaTime);
                                    marker.sprite.setX(player.box.x);
                                    marker.sprite.setY(player.box.y);
                                    marker.sprite.paint(graphics);
                                    if (marker.sprite.getFrame() == marker.sprite.getFrameCount() - 1 && marker.sprite.getFrameTick() == 0) {
                                        markers.removeElementAt(i);
                                    }
                                    break;
                                case 3:
                                    marker.sprite.update(Resources.deltaTime);
                                    marker.sprite.setX(player.box.x);
                                    marker.sprite.setY(player.box.y);
                                    marker.sprite.paint(graphics);
                                    if (marker.sprite.getFrame() == marker.sprite.getFrameCount() - 1 && marker.sprite.getFrameTick() == 0) {
                                        markers.removeElementAt(i);
                                    }
                                    break;
                            }
                        }
                    }

                }
                if (Config2.level != 3 && Config2.level != 7 && Config2.level != 11 || Config2.gameMode != 0) {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].entered) {
                            // Effects and bullets are drawn after the launcher, so they appear
                            // over it.
                            if (enemies[i].state == 2) {
                                enemies[i].effect.paint(graphics);
                            }
                            if (enemies[i].shooting) {
                                for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                                    Particle shot = (Particle) enemies[i].shots.elementAt(j);
                                    graphics.drawImage(bulletImage, shot.box.x, shot.box.y, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                } else {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].state == 2) {
                                // On boss levels the dying enemy's sprite shows under its effect
                                // only while the effect is on its first frame.
                                if (enemies[i].effect.getFrame() == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                enemies[i].effect.paint(graphics);
                            }
                            if (enemies[i].shooting) {
                                for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                                    Particle shot = (Particle) enemies[i].shots.elementAt(j);
                                    graphics.drawImage(bulletImage, shot.box.x, shot.box.y, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                }
                drawEntries(graphics);
                drawPlayerShots(graphics);
                if (Config2.gameMode == 0) {
                    drawGauge(graphics);
                }
                // State 9 adds the hint panel, state 13 the cleared-level text and its softkey,
                // and state 3 the pause softkey.
                if (Config2.state == 9) {
                    drawPanel(graphics);
                } else if (Config2.state == 13) {
                    game.fillPanel(graphics, 0, Layout.textY - Config2.margin, Config2.screenWidth, Layout.textHeight + (Config2.margin << 1), Config2.backgroundColor);
                    host.font.setColor(Resources.textColor);
                    Resources.textBox.draw(graphics, Layout.marginX, Layout.textY, Graphics.TOP | Graphics.HCENTER);
                    game.drawSoftkeys(42, -1, graphics, true);
                } else if (Config2.state == 3) {
                    game.drawSoftkeys(7, -1, graphics, true);
                }
                break;

            case 4:
            case 5:
                // Result screens: one row per label, two row heights apart and centred as a block;
                // the value column starts after the width of string 133 plus half the separator
                // width.
                graphics.setColor(-6710887);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                switch (Config2.gameMode) {
                    case 0:
                        // Levels 3, 7 and 11 replace the third and fourth labels. resultScores[row]
                        // supplies each value, so resultScores must hold at least as many entries as
                        // there are labels.
                        if (Config2.level == 3 || Config2.level == 7 || Config2.level == 11) {
                            labels = (new String[]{
                                        Resources.strings.get(130), Resources.strings.get(131), Resources.strings.get(36), Resources.strings.get(37), Resources.strings.get(134)
                                    });
                        } else {
                            labels = (new String[]{
                                        Resources.strings.get(130), Resources.strings.get(131), Resources.strings.get(132), Resources.strings.get(133), Resources.strings.get(134)
                                    });
                        }
                        // Example: rowHeight 13 and five labels give a 130 px list, which with
                        // screenHeight 320 starts at 95.
                        int listHeight = (Config2.rowHeight << 1) * labels.length;
                        int listTop = Config2.screenHeight - listHeight >> 1;
                        int rowY = 0;
                        int separatorWidth = host.font.stringWidth(" : ");
                        String widestLabel = Resources.strings.get(133);
                        int labelWidth = host.font.stringWidth(widestLabel);
                        int rowWidth = labelWidth + separatorWidth + host.font.stringWidth("99999");
                        for (byte row = 0; row < labels.length; row++) {
                            int labelX = Config2.screenWidth - rowWidth >> 1;
                            rowY = listTop + row * (Config2.rowHeight << 1);
                            int valueX = labelX + labelWidth + (separatorWidth >> 1);
                            host.font.drawString(graphics, labels[row], labelX, rowY, Graphics.TOP | Graphics.LEFT);
                            host.font.drawString(graphics, (new StringBuffer()).append(": ").append(resultScores[row]).toString(), valueX, rowY, Graphics.TOP | Graphics.LEFT);
                        }

                        break;
                    case 1:
                        String statLabels[] = {
                            Resources.strings.get(131), Resources.strings.get(132), Resources.strings.get(133), Resources.strings.get(134)
                        };
                        int statsHeight = (Config2.rowHeight << 1) * statLabels.length;
                        int statsTop = Config2.screenHeight - statsHeight >> 1;
                        int statY = 0;
                        int colonWidth = host.font.stringWidth(" : ");
                        String longestLabel = Resources.strings.get(133);
                        int longestWidth = host.font.stringWidth(longestLabel);
                        int statWidth = longestWidth + colonWidth + host.font.stringWidth("99999");
                        for (byte stat = 0; stat < statLabels.length; stat++) {
                            int statX = Config2.screenWidth - statWidth >> 1;
                            statY = statsTop + stat * (Config2.rowHeight << 1);
                            int statValueX = statX + longestWidth + (colonWidth >> 1);
                            host.font.drawString(graphics, statLabels[stat], statX, statY, Graphics.TOP | Graphics.LEFT);
                            host.font.drawString(graphics, (new StringBuffer()).append(": ").append(resultScores[stat]).toString(), statValueX, statY, Graphics.TOP | Graphics.LEFT);
                        }

                        break;
                }

                // State 4 offers the accept softkey only when the score qualifies for the board.
                if (Config2.state == 4) {
                    if (game.board.qualifies(totalScore, Config2.gameMode)) {
                        game.drawSoftkeys(38, 7, graphics, false);
                    } else {
                        game.drawSoftkeys(-1, 7, graphics, false);
                    }
                } else {
                    game.drawSoftkeys(42, -1, graphics, false);
                }
                break;

            case 6:
                game.board.paintList(graphics);
                break;

            case 7:
            case 8:
                game.board.paintPage(graphics, Config2.state);
                break;

            // Game-over page: bgImage centred two margins down, with the text layoutHint2 placed.
            case 11:
                graphics.setColor(Config2.backgroundColor);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                int imageY = Config2.margin << 1;
                graphics.drawImage(bgImage, Config2.screenWidth >> 1, imageY, Graphics.TOP | Graphics.HCENTER);
                host.font.setColor(Resources.textColor);
                Resources.textBox.draw(graphics, Layout.marginX, Layout.textY, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftkeys(42, 52, graphics, false);
                break;

            // State 12 shows one prompt centred on a light background.
            case 12:
                graphics.setColor(0xf7efde);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                host.font.setColor(Resources.textColor);
                String messageText = Resources.strings.get(49);
                host.font.drawString(graphics, messageText, Config2.screenWidth >> 1, Config2.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftkeys(2, 3, graphics, false);
                break;

            // State 10 uses the same layout with a different string.
            case 10:
                graphics.setColor(0xf7efde);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                host.font.setColor(Resources.textColor);
                String promptText = Resources.strings.get(51);
                host.font.drawString(graphics, promptText, Config2.screenWidth >> 1, Config2.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftkeys(2, 3, graphics, false);
                break;
        }
    }

    /**
     * Draws the loading screen and advances loading by one step per paint.
     */
    public void paintLoadingBar(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
        // Each step is 4 percent, so 25 paints fill the bar. Example: loadStep 10 shows 40.
        loadPercent = Config2.loadStep * 100 / 25;
        if (loadPercent >= 100) {
            loadPercent = 100;
        }
        graphics.setColor(0xffffff);
        // The width is rounded down to a multiple of 100, plus 4. This lets the fill, inset 2 px
        // on each side, reach exactly loadPercent * (width / 100). With a width of 240 the bar is
        // 204 and a full fill is 200.
        int progressBarWidth = (Config2.screenWidth / 100 * 100) + 4;
        int progressBarHeight = 15;
        // The bar sits two bar heights plus 10 px above the bottom.
        int progressBarY = Config2.screenHeight - 2 * progressBarHeight - 10;
        int progressBarX = (Config2.screenWidth - progressBarWidth) >> 1;
        int borderColor = 0x414141;
        int innerColor = 0x1d1d1d;
        graphics.setColor(borderColor);
        Shapes.fillRoundRect(graphics, progressBarX, progressBarY, progressBarWidth, progressBarHeight,
                progressBarHeight, progressBarHeight);
        graphics.setColor(innerColor);
        Shapes.fillRoundRect(graphics, progressBarX + 1, progressBarY + 1, progressBarWidth - 2,
                progressBarHeight - 2, progressBarHeight - 2, progressBarHeight - 2);
        graphics.setColor(200, 137, 100);
        Shapes.fillRoundRect(graphics, progressBarX + 2, progressBarY + 2, loadPercent * (progressBarWidth / 100),
                progressBarHeight - 4, progressBarHeight - 4, progressBarHeight - 4);
        // The step advances after this paint's loader work, so tick sees each step once; at 100
        // percent the hint panel takes over.
        if (loadPercent < 100) {
            Config2.loadStep++;
        } else {
            Config2.state = 9;
            layoutHint();
        }
    }

    public void paint(Graphics graphics) {
        // The clock is advanced first so that Resources.deltaTime holds this frame's elapsed time
        // before any animation update reads it.
        Config2.clock.advance();
        Resources.deltaTime = Config2.clock.elapsed();
        // State 1 loads, state 2 draws the paused scene and menu without updating, and every other
        // state updates the run and then draws it.
        switch (Config2.state) {
            case 1:
                // loadType 1 runs the full staged load in tick; loadType 2 is the short reload
                // from the menu, which rebuilds the level without reloading assets.
                if (Config2.loadType == 1) {
                    tick();
                } else if (Config2.loadType == 2) {
                    if (Config2.loadStep == 0) {
                        destroy();
                    } else if (Config2.loadStep == 1) {
                        if (Config2.gameMode == 0) {
                            loadLevel();
                        } else {
                            resetState();
                        }
                    }
                }
                paintLoadingBar(graphics);
                break;
            case 2:
                paintScene(graphics);
                menu.paint(graphics, menuState);
                break;
            default:
                updateOverlay(graphics);
                updateGame();
                paintScene(graphics);
                break;
        }
    }

    // Random value from min to max, both included
    public static int randomRange(int min, int max) {
        // Example: min 5 and max 10 give range 6 and a result from 5 to 10. max must be at least
        // min; max = min - 1 gives range 0 and a division by zero, which is why an empty pool
        // cannot be drawn from.
        int range = (max + 1) - min;
        return Math.abs(rng.nextInt() % range) + min;
    }

    /**
     * A goal met: the score of the level is worked out before the cleared level's page (state 13).
     */
    public void endLevel() {
        computeScore();
    }

    /**
     * Marks the level cleared and lays out the text that state 13 draws.
     */
    public void clearLevel() {
        Config2.stageCleared = true;
        layoutTitle();
    }

    /**
     * Leaving a run from the pause menu: held keys are dropped and the campaign starts again at its
     * first level with no score carried.
     */
    public void resetLevel() {
        leftHeld = false;
        rightHeld = false;
        downHeld = false;
        upHeld = false;
        fireHeld = false;
        Config2.level = 0;
        Config2.baseScore = 0;
    }
}
