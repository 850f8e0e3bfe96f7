package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

// Level scene: state reset, stage loading, launcher and shot handling, and enemy spawning.
public class LevelScene extends BaseCanvas {
    public Config2 config;
    public int cursorPos;
    public Sprite[] frames;
    public Animation playerAnim;
    public Actor player;
    public int bottomMargin;
    public int hoverIndex;
    public int maxSpeedLevel;
    public boolean launchReady;
    public boolean gameOver;
    public boolean gameOver2;
    public boolean downHeld;
    public boolean ballLaunched;
    public Bag dropList;
    public Box grid;
    public Animation enemyAnim;
    public Animation burstAnim;
    public Animation explosionAnim;
    public Image shotImage;
    public Image hintImage;
    public boolean needsRedraw;
    public int special;
    public int bonusCount;
    public Actor[] enemies;
    public int[] enemyWidths;
    public int[] enemyHeights;
    public int score;
    public Ball ball;
    public Box scratchBox;
    public Box leftWall;
    public Box rightWall;
    public int ballSpeed;
    public int ballDir;
    public byte playerType;
    public int killsLower;
    public int killsLeft;
    public int killsRight;
    public int killsAny;
    public int killsUpper;
    public int killsMid;
    public int killLast;
    public Vector effects;
    public int comboCount;
    public int comboCount2;
    public int score2;
    public int spawnRowOffset;
    public int dropInterval;
    public int dropTime;
    public int dropCheck;
    public int cometsDestroyed;
    public int comboTimer;
    public int extraCounter;
    public int difficultyStage;
    public boolean pickupsEnabled;
    public int fadeStep;
    public boolean endlessMode = true;
    public boolean musicEnabled = true;
    public boolean specialActive;
    public int difficulty;
    public Box hitBox = new Box();
    public int pressIndex;
    public int jewelsDestroyed;
    public int ballState = 1;

    /**
     * Resets the score, counters and flags, then builds a fresh ball, launcher, lane bag and four
     * enemies. Uses fixed settings rather than the per-stage tables in loadLevel. frames[0] must
     * already be loaded, because the launcher is sized from it.
     */
    public void resetState() {
        Config2.gameMode = 0;
        specialActive = false;
        special = 0;
        score = 0;
        jewelsDestroyed = 0;
        cometsDestroyed = 0;
        launchReady = false;
        gameOver = false;
        downHeld = false;
        gameOver2 = false;
        ballLaunched = false;
        needsRedraw = false;
        hoverIndex = 0;
        pressIndex = 0;
        killsLower = 0;
        killsLeft = 0;
        killsRight = 0;
        killsAny = 0;
        killsUpper = 0;
        fadeStep = 0;
        comboTimer = 0;
        comboCount = 0;
        comboCount2 = 0;
        score2 = 0;
        spawnRowOffset = 0;
        dropInterval = 0;
        dropTime = 0;
        extraCounter = 0;

        ball = new Ball();
        ball.reset();
        scratchBox = new Box();
        leftWall = new Box();
        rightWall = new Box();

        // Threshold at one and a half screen heights. Example: screenHeight 320 gives 320 + 160 =
        // 480.
        dropCheck = Config2.screenHeight + (Config2.screenHeight >> 1);
        cursorPos = 0;
        pickupsEnabled = true;
        difficultyStage = 2;
        effects = new Vector(5, 5);
        buildRows();
        buildLayout();

        // The shot speed cap depends on the input mode: 9 for mode 0, 7 for any other mode.
        if (Config2.inputMode == 0) {
            maxSpeedLevel = 9;
        } else {
            maxSpeedLevel = 7;
        }

        // Re-create player for level
        specialActive = false;
        bottomMargin = 0;
        player = new Actor();
        player.type = playerType;
        player.moveMode = 4;
        player.state = 0;
        // Centres the launcher horizontally. Example: screenWidth 240 and frame width 32 give 120
        // - 16 = 104.
        player.rect.x = (Config2.screenWidth >> 1) - (frames[0].width >> 1);
        // bottomMargin was just set to 0, so the launcher's bottom edge sits on the bottom of the
        // screen.
        player.rect.y = Config2.screenHeight - bottomMargin - frames[0].height;
        player.rect.width = frames[0].width;
        player.rect.height = frames[0].height;
        player.sway = 3;
        player.speed = 2;
        ballState = 2;
        player.valid = true;
        player.fxAnim.setAnimation(burstAnim);
        player.shooting = true;
        player.health = 5;
        player.maxHealth = 5;
        player.ammo = 12;
        // shooting is always true on this path, so the shot list is always allocated here.
        player.shots = new Vector(5, 5);
        if (player.type == 2) {
            Object previous = null;
            if (player.anim.getAnimation() == null) {
                player.anim.setAnimation(playerAnim);
            }
            Object cleared = null;
            player.anim.setAction(0);
            player.anim.setFrame(0);
            player.anim.setX(player.rect.x);
            player.anim.setY(player.rect.y);
        }

        // Integer division, so lower health gives a larger value. Examples: health 5 gives 12,
        // health 3 gives 20, health 1 gives 62. health must not be 0 here, or this throws
        // ArithmeticException.
        ballSpeed = 62 / player.health;
        ballDir = 10;

        // Re-initialize the lane bag
        dropList = new Bag(4);
        // The bag holds lanes 1 to 4. spawnEnemies removes each lane as it is assigned, so no two
        // enemies share a lane.
        dropList.addValue((byte) 1);
        dropList.addValue((byte) 2);
        dropList.addValue((byte) 3);
        dropList.addValue((byte) 4);

        Config2.gameMode = 0;
        // Four enemies match the four lanes in the bag, so one spawn pass uses every lane exactly
        // once.
        enemies = new Actor[4];
        for (int i3 = 0; i3 < 4; i3++) {
            enemies[i3] = new Actor();
        }
        spawnEnemies();
    }

    /**
     * Resets the level for Config2.stage. The per-stage switch decides pickups, drop interval,
     * spawn row offset and enemy count, and setupLauncher decides the launcher values.
     * difficultyStage is not reset here, so a stage outside 0 to 11 keeps the count from the
     * previous level.
     */
    public void loadLevel() {
        difficulty = 0;
        Config2.stageCleared = false;
        specialActive = false;
        special = 0;
        score = 0;
        jewelsDestroyed = 0;
        cometsDestroyed = 0;
        launchReady = false;
        gameOver = false;
        downHeld = false;
        gameOver2 = false;
        ballLaunched = false;
        needsRedraw = false;
        hoverIndex = 0;
        pressIndex = 0;
        killsLower = 0;
        killsLeft = 0;
        killsRight = 0;
        killsAny = 0;
        killsUpper = 0;
        fadeStep = 0;
        comboTimer = 0;
        comboCount = 0;
        comboCount2 = 0;
        score2 = 0;
        spawnRowOffset = 0;
        dropInterval = 0;
        dropTime = 0;
        extraCounter = 0;
        // Pickups default to off. Stages 1 to 11 turn them back on in the switch below.
        pickupsEnabled = false;

        ball = new Ball();
        ball.reset();
        scratchBox = new Box();
        leftWall = new Box();
        rightWall = new Box();

        dropCheck = Config2.screenHeight + (Config2.screenHeight >> 1);
        cursorPos = 0;

        // Stages 0, 7 and 11 leave dropInterval at 0. Stages 0 and 9 leave spawnRowOffset at 0.
        switch (Config2.stage) {
            case 0:
                endlessMode = true;
                musicEnabled = true;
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

        // When pickups are off, effects keeps whatever Vector it already held.
        if (this.pickupsEnabled) {
            this.effects = new Vector(5, 5);
        }

        buildRows();
        buildLayout();

        // Re-create player for level
        setupLauncher();

        initLayout();

        // Reads the health that setupLauncher has just set, so this line must stay after that
        // call.
        ballSpeed = 62 / player.health;
        ballDir = 10;

        // Re-initialize the lane bag
        dropList = new Bag(4);
        dropList.addValue((byte) 1);
        dropList.addValue((byte) 2);
        dropList.addValue((byte) 3);
        dropList.addValue((byte) 4);

        // One enemy slot per difficultyStage (1 to 4 in the table above). The count must stay at
        // or below the four lanes in the bag.
        enemies = new Actor[difficultyStage];
        for (int i3 = 0; i3 < difficultyStage; i3++) {
            enemies[i3] = new Actor();
        }
        spawnEnemies2();
    }

    /**
     * Builds a new launcher at the bottom centre of the screen, then applies the stage's health,
     * ammo, speed cap and shooting flag. Reads frames[0] and Config2.stage, so both must be set
     * first. Stages outside 0 to 11 get only the shared defaults.
     */
    public void setupLauncher() {
        specialActive = false;
        bottomMargin = 0;
        player = new Actor();
        player.type = playerType;
        player.moveMode = 4;
        player.state = 0;
        player.rect.x = (Config2.screenWidth >> 1) - (frames[0].width >> 1);
        player.rect.y = Config2.screenHeight - bottomMargin - frames[0].height;
        player.rect.width = frames[0].width;
        player.rect.height = frames[0].height;
        player.sway = 3;
        player.speed = 2;
        ballState = 2;
        player.valid = true;
        player.fxAnim.setAnimation(burstAnim);
        // maxSpeedLevel becomes the speed of each shot fired, so 11 gives the fastest shots and 7
        // the slowest.
        switch (Config2.stage) {
            case 0:
                player.shooting = false;
                maxSpeedLevel = 9;
                player.health = 5;
                break;
            case 1:
                player.shooting = false;
                maxSpeedLevel = 11;
                player.health = 1;
                player.maxHealth = 5;
                break;
            case 2:
                player.shooting = true;
                maxSpeedLevel = 9;
                player.health = 5;
                player.maxHealth = 0;
                player.ammo = 10;
                break;
            case 3:
                player.shooting = true;
                maxSpeedLevel = 11;
                player.health = 5;
                player.maxHealth = 5;
                player.ammo = 12;
                break;
            case 4:
                player.maxHealth = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 9;
                player.health = 5;
                break;
            case 5:
                player.maxHealth = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 6:
                player.maxHealth = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 7:
                player.maxHealth = 3;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 5;
                player.sway = 4;
                break;
            case 8:
                player.maxHealth = 0;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 9:
                player.maxHealth = 0;
                player.ammo = 0;
                player.shooting = false;
                maxSpeedLevel = 9;
                player.health = 3;
                break;
            case 10:
                player.maxHealth = 2;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 7;
                player.health = 3;
                break;
            case 11:
                player.maxHealth = 5;
                player.ammo = 6;
                player.shooting = true;
                maxSpeedLevel = 9;
                player.health = 5;
                break;
            default:
                break;
        }
        // The shot list exists only when the stage allows shooting. resolveShots and
        // updateShotsRect return early when it is null.
        if (player.shooting) {
            player.shots = new Vector(5, 5);
        }
        if (player.type == 2) {
            Object previous = null;
            if (player.anim.getAnimation() == null) {
                player.anim.setAnimation(playerAnim);
            }
            Object cleared = null;
            player.anim.setAction(0);
            player.anim.setFrame(0);
            player.anim.setX(player.rect.x);
            player.anim.setY(player.rect.y);
        }
    }

    /**
     * Fires one shot per press while ammo lasts. needsRedraw acts as the press latch, so a repeat
     * call does nothing until it is cleared. Once ammo reaches 0, the next call turns shooting off
     * instead.
     */
    public void fireShot() {
        if (player.ammo > 0) {
            if (needsRedraw) return;
            // difficulty counts the shots fired this level. loadLevel resets it to 0.
            difficulty++;
            player.ammo--;
            // Only one shot per press until released
            needsRedraw = true;
            if (player.type == 2) {
                Particle shot = new Particle();
                shot.rect.width = shotImage.getWidth();
                shot.rect.height = shotImage.getHeight();
                // Every maxSpeedLevel value used here (7, 9 or 11) fits in a byte.
                shot.speed = (byte) maxSpeedLevel;

                // The launch pose follows the current facing
                if (player.anim.getAction() == 0) {
                    // Facing actions 0, 1 and 2 switch to launch actions 3, 4 and 5. Each pose
                    // spawns the shot at its own x offset above the launcher.
                    player.anim.setAction(3);
                    player.anim.setFrame(0);
                    shot.rect.y = player.rect.y - shot.rect.height;
                    shot.rect.x = player.rect.x + 16 + (shotImage.getWidth() >> 1);
                } else if (player.anim.getAction() == 1) {
                    player.anim.setAction(4);
                    player.anim.setFrame(0);
                    shot.rect.x = player.rect.x + 12 + (shotImage.getWidth() >> 1);
                    shot.rect.y = player.rect.y - shot.rect.height;
                } else if (player.anim.getAction() == 2) {
                    player.anim.setAction(5);
                    player.anim.setFrame(0);
                    shot.rect.x = player.rect.x + 15 + (shotImage.getWidth() >> 1);
                    shot.rect.y = player.rect.y - shot.rect.height;
                }

                player.shots.addElement(shot);
            } else {
                Particle shot = new Particle();
                shot.rect.width = shotImage.getWidth();
                shot.rect.height = shotImage.getHeight();
                // Subtraction binds tighter than the shift, so this adds (hintWidth - shotWidth) /
                // 2 to the launcher's centre. Example: x 100, width 32, hint 10, shot 4 gives 100
                // + 16 + 3 = 119.
                shot.rect.x = player.rect.x + (player.rect.width >> 1) + (hintImage.getWidth() - shotImage.getWidth() >> 1);
                // Places the shot above the hint image, with a 5-pixel gap.
                shot.rect.y = player.rect.y - hintImage.getHeight() - shot.rect.height - 5;
                shot.speed = (byte) maxSpeedLevel;
                player.shots.addElement(shot);
            }
        } else {
            // With no ammo left, shooting is switched off and the latch is released.
            player.shooting = false;
            needsRedraw = false;
        }
    }

    /**
     * Moves every shot up and tests it against live enemies, using a fixed offset point on each
     * enemy. A hit costs the enemy one health; at 0 it starts the dying state with the explosion
     * effect.
     */
    public void resolveShots() {
        if (player.shots == null)
            return;

        // Update position and check for off-screen or collision
        for (int i = player.shots.size() - 1; i >= 0; i--) {
            // The loop walks from the end, so removeElementAt only shifts shots that have already
            // been visited.
            Particle shot = (Particle) player.shots.elementAt(i);

            // Each call moves the shot up by its speed, in pixels per update. A shot is dropped
            // once its top passes above the screen.
            shot.rect.y -= shot.speed;

            if (shot.rect.y < 0) {
                player.shots.removeElementAt(i);
                continue;
            }

            // Check collision vs enemies
            for (int j = enemies.length - 1; j >= 0; j--) {
                // Only valid enemies in state 0 can be hit. Hurt (1) and dying (2) enemies are
                // skipped.
                if (!enemies[j].valid || enemies[j].state != 0)
                    continue;

                // Hit point offset into the enemy sprite
                hitBox.x = enemies[j].rect.x + 34;
                hitBox.y = enemies[j].rect.y + 27;

                if (overlaps(shot.rect, hitBox)) {
                    // Remove shot
                    player.shots.removeElementAt(i);

                    // Damage enemy
                    enemies[j].health--;

                    // Killing blow: the kill is counted by type, and the enemy moves to state 2
                    // and stops moving.
                    if (enemies[j].health <= 0) {
                        enemies[j].deathMode = 2;
                        recordKill(enemies[j].type);
                        enemies[j].state = 2;
                        enemies[j].sway = 0;
                        enemies[j].speed = 0;
                        Object previous = null;
                        Animation current = enemies[j].fxAnim.getAnimation();
                        // The animation is replaced only if it differs, but action, frame,
                        // position and time are always reset, so the effect restarts from frame 0.
                        if (current == null || current != explosionAnim) {
                            enemies[j].fxAnim.setAnimation(explosionAnim);
                        }
                        Object cleared = null;
                        enemies[j].fxAnim.setAction(1);
                        enemies[j].fxAnim.setFrame(0);
                        enemies[j].fxAnim.setX(enemies[j].rect.x);
                        enemies[j].fxAnim.setY(enemies[j].rect.y);
                        enemies[j].fxAnim.setTime(0);
                    } else {
                        // Survives with reduced health and is marked hurt (state 1). This also
                        // keeps it out of further hits until its state returns to 0.
                        enemies[j].state = 1;
                    }
                }
            }
        }
    }

    /**
     * Same as resolveShots, except that hits are tested against the enemy's full rectangle, and
     * the death effect depends on the enemy type.
     */
    public void updateShotsRect() {
        if (player.shots == null)
            return;

        // Update position and check for off-screen or collision
        for (int i = player.shots.size() - 1; i >= 0; i--) {
            Particle shot = (Particle) player.shots.elementAt(i);

            shot.rect.y -= shot.speed;

            if (shot.rect.y < 0) {
                player.shots.removeElementAt(i);
                continue;
            }

            // Check collision vs enemies
            for (int j = enemies.length - 1; j >= 0; j--) {
                if (!enemies[j].valid || enemies[j].state != 0)
                    continue;

                if (overlaps(shot.rect, enemies[j].rect)) {
                    // Remove shot
                    player.shots.removeElementAt(i);

                    // Damage enemy
                    enemies[j].health--;

                    if (enemies[j].health <= 0) {
                        enemies[j].deathMode = 2;
                        recordKill(enemies[j].type);
                        enemies[j].state = 2;
                        enemies[j].sway = 0;
                        enemies[j].speed = 0;
                        Object previous = null;
                        Animation current = enemies[j].fxAnim.getAnimation();
                        // Types 1 and 10 explode; every other type uses the burst effect. Type 10
                        // also plays action 1 instead of 0.
                        if (enemies[j].type != 1 && enemies[j].type != 10) {
                            if (current == null || current != burstAnim) {
                                enemies[j].fxAnim.setAnimation(burstAnim);
                            }
                        } else if (current == null || current != explosionAnim) {
                            enemies[j].fxAnim.setAnimation(explosionAnim);
                        }
                        Object cleared = null;
                        if (enemies[j].type == 10) {
                            enemies[j].fxAnim.setAction(1);
                        } else {
                            enemies[j].fxAnim.setAction(0);
                        }
                        enemies[j].fxAnim.setFrame(0);
                        enemies[j].fxAnim.setX(enemies[j].rect.x);
                        enemies[j].fxAnim.setY(enemies[j].rect.y);
                        enemies[j].fxAnim.setTime(0);
                    } else {
                        enemies[j].state = 1;
                    }
                }
            }
        }
    }

    /**
     * Counts a kill by enemy type. Types 0, 6 and 7 share killsLower. Types 2, 3, 4, 5 and 8 also
     * advance fadeStep. Other types are ignored.
     */
    public void recordKill(byte enemyType) {
        switch (enemyType) {
            case 0:
            case 6:
            case 7:
                killsLower++;
                break;
            case 1:
                killsUpper++;
                break;
            case 2:
                killsMid++;
                fadeStep++;
                break;
            case 3:
                killsLeft++;
                fadeStep++;
                break;
            case 4:
                killsRight++;
                fadeStep++;
                break;
            case 5:
                killsAny++;
                fadeStep++;
                break;
            case 8:
                fadeStep++;
                killLast++;
                break;
            default:
                break;
        }
    }

    /**
     * Like recordKill, but counts only the lower and upper groups and never touches fadeStep.
     */
    public void recordScore(byte enemyType) {
        switch (enemyType) {
            case 0:
            case 6:
            case 7:
                killsLower++;
                break;
            case 1:
                killsUpper++;
                break;
            default:
                break;
        }
    }

    /**
     * Sets movement, speed, sway and health for the enemy in slot einde, based on Config2.gameMode
     * and its type. Combinations not listed leave the slot's old values in place, and slots are
     * reused after an enemy stops being valid.
     */
    public void configureEnemy(int eType, int einde) {
        // variant, shooting and shots are written only for some types, so a reused slot can keep
        // them from its previous enemy.
        switch (Config2.gameMode) {
            case 0:
                switch (eType) {
                    case 0:
                    case 6:
                        enemies[einde].moveMode = 3;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 0;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        break;
                    case 4:
                        enemies[einde].moveMode = 1;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 2;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        enemies[einde].variant = 1;
                        break;
                    case 7:
                        enemies[einde].moveMode = 1;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 0;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        break;
                    default:
                        break;
                }
                break;

            case 1:
                switch (eType) {
                    case 0:
                    case 7:
                        enemies[einde].moveMode = 3;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 0;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        break;
                    case 1:
                        enemies[einde].moveMode = 3;
                        enemies[einde].speed = 3;
                        enemies[einde].sway = 0;
                        enemies[einde].health = 2;
                        enemies[einde].maxHealth = 2;
                        break;
                    case 4:
                        enemies[einde].moveMode = 1;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 2;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        enemies[einde].variant = 1;
                        break;
                    case 5:
                        enemies[einde].moveMode = 3;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 0;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        enemies[einde].shooting = true;
                        enemies[einde].shots = new Vector(5, 5);
                        enemies[einde].ammo = 15;
                        enemies[einde].variant = 2;
                        break;
                    case 6:
                        enemies[einde].moveMode = 1;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 0;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        break;
                    default:
                        break;
                }
                break;

            case 2:
                switch (eType) {
                    case 1:
                        enemies[einde].moveMode = 3;
                        enemies[einde].speed = 3;
                        enemies[einde].sway = 0;
                        enemies[einde].health = 2;
                        enemies[einde].maxHealth = 2;
                        break;
                    case 3: {
                        // The movement mode is chosen at random. Any mode other than 3 gets sway
                        // 2.
                        int moveMode = randomRange(1, 3);
                        enemies[einde].moveMode = (byte) moveMode;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 0;
                        if (enemies[einde].moveMode != 3) {
                            enemies[einde].sway = 2;
                        } else {
                            enemies[einde].sway = 0;
                        }
                        enemies[einde].maxHealth = 1;
                        enemies[einde].health = 1;
                        break;
                    }
                    case 4: {
                        int moveMode = randomRange(1, 3);
                        enemies[einde].moveMode = (byte) moveMode;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 2;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        break;
                    }
                    case 5:
                        enemies[einde].moveMode = 1;
                        enemies[einde].speed = randomRange(3, 4);
                        enemies[einde].sway = 0;
                        enemies[einde].health = 1;
                        enemies[einde].maxHealth = 1;
                        enemies[einde].shooting = true;
                        enemies[einde].shots = new Vector(5, 5);
                        enemies[einde].ammo = 15;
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
     * Fills every invalid enemy slot: picks a random type for the game mode, takes a lane from the
     * bag, places the enemy above the screen, configures it, and starts its animation.
     */
    public void spawnEnemies() {
        // Emptiness is checked only once, here. The number of invalid slots must not exceed the
        // lanes left in the bag.
        if (dropList.isEmpty()) return;

        for (int i = 0; i < enemies.length; i++) {
            // Valid enemies keep their lane and position. Only free slots are refilled.
            if (enemies[i].valid) continue;

            enemies[i].valid = true;
            enemies[i].state = 0;

            switch (Config2.gameMode) {
                case 0: {
                    // Slot 0 keeps the default byte 0, so the choices are types 0, 6, 4 and 7.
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
                    // Types 4 and 5 appear twice, so each is picked twice as often as 1 or 3.
                    byte[] types = {4, 1, 5, 4, 5, 3};
                    enemies[i].type = types[randomRange(0, types.length - 1)];
                    break;
                }
                default:
                    break;
            }

            // Each lane is drawn from the bag once
            int laneIndex = randomRange(0, dropList.size() - 1);
            enemies[i].lane = dropList.valueAt(laneIndex);
            dropList.removeAt(laneIndex);

            // Centres the enemy in its lane column. Example: grid.x 20, width 50, lane 3, enemy
            // width 30 gives 20 + 100 + (25 - 15) = 130.
            enemies[i].rect.x = grid.x + (enemies[i].lane - 1) * grid.width + ((grid.width >> 1) - (enemyWidths[enemies[i].type] >> 1));
            // Starts above the screen and staggers each slot half a screen higher. Example: height
            // 320 gives -320, -480, -640 for slots 0, 1, 2.
            enemies[i].rect.y = -(Config2.screenHeight + i * (Config2.screenHeight >> 1));
            // enemyWidths and enemyHeights are indexed by type, so they need entries for every
            // type picked above (up to 7).
            enemies[i].rect.width = enemyWidths[enemies[i].type];
            enemies[i].rect.height = enemyHeights[enemies[i].type];

            configureEnemy(enemies[i].type, i);

            Object previous = null;
            if (enemies[i].anim.getAnimation() == null) {
                enemies[i].anim.setAnimation(enemyAnim);
            }
            Object cleared = null;
            // Each type has its own action in the shared enemy animation.
            enemies[i].anim.setAction(enemies[i].type);
            enemies[i].anim.setFrame(0);
            enemies[i].anim.setX(enemies[i].rect.x);
            enemies[i].anim.setY(enemies[i].rect.y);
            enemies[i].anim.setTime(0);
        }
    }
}
