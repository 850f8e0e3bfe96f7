package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Level scene. It loads stage assets one step at a time through tick, lays out the scrolling floor
 * rows and side walls, and places the side ball as distance grows.
 */
public class LevelScene extends BaseCanvas
{
    public Resources host;
    public Config2 game;
    public int frameCounter;
    public static Layout menu;
    public int pageIndex;
    public int loopCount;
    /**
     * Being static, the score outlives any single scene. It is zeroed only by a fresh start in
     * setupMenu.
     */
    public static int score;

    public Row[] floorTiles;
    public int rowCount;
    public Sprite[] propImages;
    public int tileWidth;
    public int tileHeight;
    public int rowFrameIndex;
    public Sprite[][] frameSets;
    public Sprite[] altImages;
    public int blockTypeCount;

    public Slot[] links;
    public int linkCount;

    public int[] blockWidths;
    public int[] blockHeights;

    public int bulletWidth;
    public int bulletHeight;

    public Sprite[] frames;
    public Animation frameAnim;

    public Actor player;

    public int baseVelocity;
    public int bottomMargin;
    public int hitCount;

    public boolean launchReady;
    public boolean gameOver;
    public boolean gameOver2;
    public boolean downHeld;
    public boolean ballLaunched;

    public Bag dropList;
    public Box grid;

    public Sprite[] enemyFrames;
    public Animation enemyAnim;
    public Sprite[] altFrames;
    public Animation altAnim;
    public Sprite[] rightFrames;
    public Animation rightAnim;

    public byte mode;

    public Image imageBg;
    public Image shotImage;
    public Image hintImage;

    public boolean needsRedraw;

    public int distance;
    public int baseScore;

    public Sprite[] ballImages;

    public Actor[] enemies;
    public int[] enemyWidths;
    public int[] enemyHeights;

    public int spawnInterval;
    public int stepSize;
    public int dropCount;
    public Ball ball;

    public Box scratchBox;

    public Sprite[] bossFrames;
    public Animation bossAnim;

    public Sprite[] entryImages;
    public int colorCount;

    public int lives;
    public int bricksLeft;

    public Ball[] bricks;
    public Ball[] extraBricks;

    public Bag leftPool;
    public Bag rightPool;

    public boolean landscape;

    public Box leftWall;
    public Box rightWall;

    public int ballSpeed;
    public int ballDir;

    public Image explodeImage;
    public Image bonusImage;
    public Image energyBarImage;
    public Image extraImage;
    public byte playerType;

    public int hudX;
    public int hudY;
    public int comboCount;
    public int fivePops;
    public int ballsLost;
    public int killsMid;
    public int eightPops;

    public Vector itemList;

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

    public int difficulty;
    public int range;
    public boolean paused;
    public int maxSpeedLevel;

    public boolean endlessMode = true;

    public Sprite[] indicatorSprites;
    public Animation menuAnim;
    public AnimationPlayer leftIndicator;

    public boolean musicEnabled = true;

    public Sprite[] helpFrames;
    public Animation helpAnim;
    public AnimationPlayer bottomOverlay;

    public int fire;
    public int bestScore;
    public int helpPageCount;
    public int actionScore;
    public int missScore;

    public boolean specialActive;
    public Image bgImage;
    public Image bonusImage2;
    public Image bonusImage3;
    public Image bonusImage4;

    public static Random random = new Random();

    public int[] counts = new int[5];

    public static Resources2 sharedData = new Resources2();

    public int lastSelection;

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
    public int labelWidth = 44;
    public int labelGap = 2;
    public int valueX = 34;
    public int valueY = 27;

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

    public LevelScene() {
        host = Resources.instance;
        Scene.created = true;
        game = (Config2) this.getGame();
    }

    public void setupMenu(boolean resume) {
        // The round flags and selection are cleared on every call, whether starting fresh or
        // resuming.
        launchReady = false;
        gameOver = false;
        gameOver2 = false;
        downHeld = false;
        ballLaunched = false;
        selectionIndex = 0;

        // A fresh start rebuilds the static menu and zeroes the static score, unless
        // Config2.skipMenu is set, in which case both are kept. Resuming changes state only when
        // pauseState is 3, and moves it to 2.
        if (!resume) {
            if (!Config2.skipMenu) {
                menu = new Layout(this.game);
                menu.setGrid(7, 4);
                setState(0, true);
                score = 0;
            }
        } else if (Config2.pauseState == 3) {
            Config2.pauseState = 2;
            setState(0, true);
        }
    }

    public void onFocus(boolean focused) {
    }

    // Runs the loading step selected by Config2.loadStep.
    public void tick() {
        // Step 2 must run before steps 3 and 5. applyStageSettings sets the mode that
        // loadBackground reads and the playerType passed to loadStage. Any loadStep outside 1 to 7
        // does nothing.
        if (Config2.loadStep == 1) {
            refreshLayout();
        } else if (Config2.loadStep == 2) {
            applyStageSettings();
        } else if (Config2.loadStep == 3) {
            loadBackground();
        } else if (Config2.loadStep == 4) {
            loadStageAssets();
        } else if (Config2.loadStep == 5) {
            loadStage(playerType);
        } else if (Config2.loadStep == 6) {
            loadImages();
        } else if (Config2.loadStep == 7) {
            if (Config2.gameMode == 0) {
                loadLevel();
            } else {
                resetState();
            }
        }
    }

    public void releaseResources() {
        releaseBackground();
        releaseFrames();
        releaseStage();
        releaseImages();
        releaseExtras();
    }

    public void applyStageSettings() {
        // Campaign play picks the stage by levelIndex (0 to 11), other modes by challengeIndex (0
        // to 2). Any other index leaves mode, playerType and stageFlag as the previous stage left
        // them.
        if (Config2.gameMode == 0) {
            // mode selects the asset set in loadBackground and the layout in buildRows.
            switch (Config2.levelIndex) {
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
                    // Level 8 is the only stage that sets stageFlag.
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
     * Loads enemy frames and their sizes for the current level or challenge.
     */
    public void loadStageAssets() {
        if (Config2.gameMode == 0) {
            switch (Config2.levelIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // The whole block is skipped once enemyFrames is set. Switching to a level
                    // that uses another sheet therefore keeps the current sheet and sizes until
                    // releaseFrames clears them.
                    if (this.enemyFrames == null) {
                        // Slots 0 to 7 are filled from the sheet and slot 8 stays zero. Slots 4
                        // and 5 share one frame's size. The sheet must hold at least 11 frames,
                        // since frame 10 is read.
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
                        // For this sheet, slots 4 and 5 both take frame 6's size, and the sheet
                        // must hold at least 10 frames.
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
                    // Levels 7 and 11 check the frames and the animation separately. They always
                    // rebuild the size arrays with a single entry, even when the frames were
                    // already loaded.
                    if (this.enemyFrames == null) {
                        this.enemyFrames = Assets.loadSprites(0x7001);
                    }

                    if (this.enemyAnim == null) {
                        this.enemyAnim = Assets.loadAnimation(0x7000);
                        this.enemyAnim.setFrames(this.enemyFrames);
                    }

                    this.enemyWidths = new int[1];
                    this.enemyHeights = new int[1];
                    this.enemyWidths[0] = this.enemyFrames[0].width;
                    this.enemyHeights[0] = this.enemyFrames[0].height;
                    // firstFrameWidth is set only for level 7.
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
                    // Level 11 uses fixed sizes instead of reading them from its frames.
                    this.enemyWidths[0] = 0x81;
                    this.enemyHeights[0] = 0xa3;
                    break;
                default:
                    break;
            }
        } else {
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

    public void releaseFrames() {
        // Frame entries are cleared one by one before the array itself is dropped. enemyWidths and
        // enemyHeights are left unchanged.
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
     * Loads the tile, block and shared sprites for the current mode and sets the two Config2
     * colours. mode must already be set by applyStageSettings.
     */
    public void loadBackground() {
        switch (this.mode) {
            case 0:
                // The array is allocated only when absent. releaseBackground nulls it, so a fresh
                // array of this mode's size follows a release.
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
                // The number of block types is the size of frameSets, and each type's size is
                // taken from the first frame of its set.
                this.blockTypeCount = this.frameSets.length;
                this.blockWidths = new int[this.blockTypeCount];
                this.blockHeights = new int[this.blockTypeCount];
                for (int i = 0; i < this.blockTypeCount; ++i) {
                    this.blockWidths[i] = this.frameSets[i][0].width;
                    this.blockHeights[i] = this.frameSets[i][0].height;
                }

                this.propImages = Assets.loadSprites(0x2800);
                // tileWidth and tileHeight come from the first prop image and drive the row layout
                // in buildRows.
                this.tileWidth = this.propImages[0].width;
                this.tileHeight = this.propImages[0].height;
                this.entryImages = Assets.loadSprites(0x6000);
                this.colorCount = this.entryImages.length;
                Config2.primaryColor = -10066330;
                Config2.secondaryColor = -6710887;

                if (Resources.sharedSprites != null) {
                    Resources.sharedSprites = null;
                }

                // Only mode 0 loads the shared sprites with a palette. Every mode drops the
                // previous shared sprites before loading its own.
                Resources.sharedSprites = Assets.loadSpritesWithPalette(0x1001, Assets.loadPalette(0x1007));
                break;
            case 1:
                this.propImages = Assets.loadSprites(0x3400);
                this.tileWidth = this.propImages[0].width;
                this.tileHeight = this.propImages[0].height;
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
                this.propImages = Assets.loadSprites(0x5400);
                this.tileWidth = this.propImages[0].width;
                this.tileHeight = this.propImages[0].height;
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
                // Mode 3 takes its tile size and block count from altImages. It loads no frame
                // sets, prop images or ball images.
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

        // This runs after every mode, including an unknown one that loaded nothing.
        Assets.finishLoading();
    }

    public void releaseBackground() {
        // Each array has its entries cleared before the array is dropped. frameSets is cleared two
        // levels deep, so every set in it must be non-null.
        if (this.propImages != null) {
            for (int i = 0; i < this.propImages.length; ++i) {
                this.propImages[i] = null;
            }

            this.propImages = null;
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
     * Lays out the floor rows, the lane grid and the side walls for the current mode. It needs
     * tileWidth and tileHeight from loadBackground.
     */
    public void buildRows() {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                // The row count is the number of tiles needed to cover the screen, rounded up,
                // plus two spare rows for scrolling. With screenHeight 320 and tileHeight 64 this
                // gives 5 + 2 = 7. With screenHeight 300 it gives 4 + 3 = 7. A tileHeight of zero
                // throws here, so loadBackground must run first.
                if (Config2.screenHeight % this.tileHeight == 0) {
                    this.rowCount = (Config2.screenHeight / this.tileHeight) + 2;
                } else {
                    this.rowCount = (Config2.screenHeight / this.tileHeight) + 3;
                }

                this.floorTiles = new Row[this.rowCount];
                for (int i = 0; i < this.rowCount; ++i) {
                    this.floorTiles[i] = new Row();

                    this.floorTiles[i].frameIndex = this.rowFrameIndex;

                    // This centres the tile horizontally. With screenWidth 240 and tileWidth 200,
                    // x is 120 - 100 = 20.
                    this.floorTiles[i].bounds.x = (Config2.screenWidth >> 1) - (this.tileWidth
                            >> 1);

                    // Row 0 sits on the bottom edge and each later row is one tile higher, so the
                    // spare rows start above the screen at negative y. With screenHeight 320 and
                    // tileHeight 64, row 0 is at 256, row 4 at 0 and row 6 at -128.
                    this.floorTiles[i].bounds.y = Config2.screenHeight - this.tileHeight - this.tileHeight * i;

                    this.floorTiles[i].bounds.width = this.tileWidth;

                    this.floorTiles[i].bounds.height = this.tileHeight;
                }

                if (this.mode == 1) {
                    this.grid = new Box();

                    // Mode 1 insets the lane area 13 pixels from each side of the tile. The
                    // remaining width is split into four equal columns and any remainder is
                    // dropped. A tileWidth of 200 gives (200 - 26) / 4 = 43.
                    this.grid.x = this.floorTiles[0].bounds.x + 13;
                    this.grid.y = 0;
                    this.grid.width = (this.tileWidth - 26) / 4;
                    this.grid.height = Config2.screenHeight;
                    this.leftWall.x = 0;
                    this.leftWall.y = 0;
                    // The walls fill the space outside the lane area, and the right wall mirrors
                    // the left wall's width from the right screen edge. leftWall and rightWall are
                    // written to, not created, so they must already exist.
                    this.leftWall.width = this.grid.x;
                    this.leftWall.height = Config2.screenHeight;
                    this.rightWall.x = Config2.screenWidth - this.leftWall.width;
                    this.rightWall.y = 0;
                    this.rightWall.width = this.leftWall.width;
                    this.rightWall.height = Config2.screenHeight;
                    return;
                }

                this.grid = new Box();
                this.grid.x = this.floorTiles[0].bounds.x;
                this.grid.y = 0;
                // Modes 0 and 2 split the full tile width into four columns with no inset, so the
                // walls reach the tile edges.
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

                    this.floorTiles[i].frameIndex = this.rowFrameIndex;

                    this.floorTiles[i].bounds.x = (Config2.screenWidth >> 1) - (this.tileWidth
                            >> 1);

                    this.floorTiles[i].bounds.y = Config2.screenHeight - this.tileHeight - this.tileHeight * i;

                    this.floorTiles[i].bounds.width = this.tileWidth;

                    this.floorTiles[i].bounds.height = this.tileHeight;
                }

                // Mode 3 builds no grid and uses fixed walls 5 pixels wide, so grid stays null
                // after releaseRows.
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

    public void releaseRows() {
        if (this.floorTiles != null) {
            for (int i = 0; i < this.floorTiles.length; ++i) {
                // Each row releases its own data before it is dropped, so every entry must be
                // non-null.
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
        if (!this.ball.active) {
            // At most one ball is placed per call, because dropCount rises by only one each time.
            // If distance jumps several intervals ahead, later calls catch up one drop at a time.
            // spawnInterval must be non-zero.
            if (this.distance / this.spawnInterval > this.dropCount) {
                ++this.dropCount;

                // The ball's y is in the same units as distance, not screen pixels. With
                // spawnInterval 500, stepSize 4 and dropCount now 2, y is 1000 + 80 = 1080.
                this.ball.bounds.y = this.spawnInterval * this.dropCount + this.stepSize * 20;

                this.ball.active = true;

                this.ball.side = (byte) randomRange(0, 1);
                // Side 0 puts the ball flush against the right screen edge. Any other side puts it
                // at x = 0.
                if (this.ball.side == 0) {
                    // ballImages is loaded only in modes 1 and 2, so placing a ball relies on one
                    // of those modes being active.
                    this.ball.bounds.x = Config2.screenWidth - this.ballImages[0].width;
                } else {
                    this.ball.bounds.x = 0;
                }

                this.ball.bounds.width = this.ballImages[0].width;

                this.ball.bounds.height = this.ballImages[0].height;
            }
        } else if (this.distance - this.ball.bounds.y > Config2.screenHeight) {
            this.ball.reset();
        }
    }

}
