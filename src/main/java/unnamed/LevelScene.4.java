package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Game scene that fills enemy slots for the current level, places them in lanes, and loads or
 * releases its images and animations. Every loader skips a field that is already non-null, so a
 * different asset only loads after the field has been released.
 */
public class LevelScene extends BaseCanvas {
    public int bulletWidth;
    public int bulletHeight;
    public SpriteSheet[] frames;
    public Animation animA;
    public Bag dropList;
    public Box grid;
    public Animation enemyAnim;
    public SpriteSheet[] altFrames;
    public Animation animB;
    public SpriteSheet[] rightFrames;
    public Animation animC;
    public Image bgImage;
    public Image shotImage;
    public Image hintImage;
    public int baseScore;
    public Actor[] enemies;
    public int[] enemyWidths;
    public int[] enemyHeights;
    public SpriteSheet[] bossFrames;
    public Animation bossAnim;
    public Image explodeImage;
    public Image bonusImage;
    public Image energyBarImage;
    public Image extraImage;
    public Image buttonImage;
    public SpriteSheet[] indicatorSprites;
    public Animation menuAnim;
    public AnimationPlayer leftIndicator;
    public SpriteSheet[] helpFrames;
    public Animation helpAnim;
    public AnimationPlayer bottomOverlay;
    public Image imageBg;
    public Image bonusImage2;
    public Image bonusImage3;
    public Image bonusImage4;
    public Box bounds = new Box();

    /**
     * Runs only while dropList holds at least one lane. That check is made once, before the loop,
     * and each ordinary spawn below removes one lane. So dropList needs as many lanes as there are
     * inactive slots taking the random path. Only active, timer and the fields set here and in
     * configureEnemy2 are reset; anything else keeps the values of the slot's previous enemy.
     */
    public void spawnEnemies2() {
        if (!dropList.isEmpty()) {
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].active) {
                    enemies[i].active = true;
                    enemies[i].timer = 0;
                    // pick a random enemy type from the current level's pool
                    switch (Config2.level) {
                        case 0:
                            byte[] enemyPool1;
                            enemyPool1 = new byte[]{0, 6, 7};
                            enemies[i].type = enemyPool1[randomRange(0, enemyPool1.length - 1)];
                            break;
                        case 1:
                            byte[] enemyPool2;
                            enemyPool2 = new byte[]{0, 1, 6, 7};
                            enemies[i].type = enemyPool2[randomRange(0, enemyPool2.length - 1)];
                            break;
                        case 2:
                            byte[] enemyPool3;
                            enemyPool3 = new byte[]{4, 5};
                            enemies[i].type = enemyPool3[randomRange(0, enemyPool3.length - 1)];
                            break;
                        case 3:
                            // isBoss is cleared here for level 3 only. Levels 7 and 11 set it in
                            // configureEnemy2, and other levels leave whatever the slot last had.
                            enemies[i].isBoss = false;
                            enemies[i].type = 8;
                            break;
                        case 4:
                            byte[] enemyPool4;
                            enemyPool4 = new byte[]{0, 6, 7, 1, 5};
                            enemies[i].type = enemyPool4[randomRange(0, enemyPool4.length - 1)];
                            break;
                        case 5:
                            byte[] enemyPool5;
                            // Type 5 appears three times in seven entries, so it is drawn with
                            // weight 3/7 rather than 1/5.
                            enemyPool5 = new byte[]{0, 5, 6, 5, 7, 5, 3};
                            enemies[i].type = enemyPool5[randomRange(0, enemyPool5.length - 1)];
                            break;
                        case 6:
                        case 8:
                        case 10:
                            byte[] enemyPool6;
                            enemyPool6 = new byte[]{1, 5, 3};
                            byte[] enemyPool7 = enemyPool6;
                            enemies[i].type = enemyPool7[randomRange(0, enemyPool7.length - 1)];
                            break;
                        case 7:
                            enemies[i].type = 10;
                            break;
                        case 9:
                            byte[] enemyPool8;
                            // Type 5 appears twice in seven entries, giving it weight 2/7.
                            enemyPool8 = new byte[]{0, 6, 5, 1, 7, 5, 3};
                            byte[] enemyPool9 = enemyPool8;
                            enemies[i].type = enemyPool9[randomRange(0, enemyPool9.length - 1)];
                            break;
                        case 11:
                            enemies[i].type = 9;
                            break;
                    }
                    // Level 3 places slot 0 in lane 1 and every later slot in lane 3, one eighth
                    // of the screen height down. With screenHeight 320 that is y 40.
                    if (Config2.level == 3) {
                        if (i == 0) {
                            enemies[i].lane = 1;
                        } else {
                            enemies[i].lane = 3;
                        }

                        // Here lane - 1 is used as a position in dropList, while the random path
                        // removes the position it read its lane from. The two remove the same lane
                        // only while dropList still lists lanes in order starting from 1.
                        dropList.removeAt(enemies[i].lane - 1);
                        // Lane centring as below, but width and height come from entry 5 of the
                        // size tables rather than from this enemy's type.
                        enemies[i].rect.x =
                                grid.x + ((enemies[i].lane - 1) * grid.width) + ((grid.width >> 1) - (enemyWidths[
                                        enemies[i].type] >> 1));
                        enemies[i].rect.y = (Config2.screenHeight >> 3);
                        enemies[i].rect.width = enemyWidths[5];
                        enemies[i].rect.height = enemyHeights[5];
                    } else {
                        // Types 10 and 9 skip the lanes and take no entry from dropList. They are
                        // centred horizontally using type 0's size. With screenWidth 240 and width
                        // 60, x is (240 - 60) / 2 = 90.
                        if (enemies[i].type == 10) {
                            enemies[i].rect.x = ((Config2.screenWidth - enemyWidths[0]) >> 1);
                            enemies[i].rect.y = (Config2.screenHeight >> 3);
                            enemies[i].rect.width = enemyWidths[0];
                            enemies[i].rect.height = enemyHeights[0];
                        } else if (enemies[i].type == 9) {
                            enemies[i].rect.x = ((Config2.screenWidth - enemyWidths[0]) >> 1);
                            enemies[i].rect.y = 0;
                            enemies[i].rect.width = enemyWidths[0];
                            enemies[i].rect.height = enemyHeights[0];
                        } else {
                            // take a random free lane and place the enemy above the screen
                            int tmp = randomRange(0, dropList.size() - 1);
                            enemies[i].lane = dropList.valueAt(tmp);
                            dropList.removeAt(tmp);
                            // Centres the enemy in its lane column; lanes are numbered from 1.
                            // With grid.x 10, grid.width 40, lane 3 and an enemy 20 wide: 10 + 2 *
                            // 40 + (20 - 10) = 100.
                            enemies[i].rect.x =
                                    grid.x + ((enemies[i].lane - 1) * grid.width) + ((grid.width >> 1) - (enemyWidths[
                                            enemies[i].type] >> 1));
                            // Ordinary enemies start above the screen, staggered by slot so they
                            // don't arrive together. With screenHeight 320, slot 0 starts at y
                            // -320 and slot 2 at -(320 + 2 * 160) = -640.
                            enemies[i].rect.y = -(Config2.screenHeight + i * (Config2.screenHeight >> 1));
                            enemies[i].rect.width = enemyWidths[enemies[i].type];
                            enemies[i].rect.height = enemyHeights[enemies[i].type];
                        }
                    }

                    // Must run after type is chosen, because the stats depend on both level and
                    // type. A type missing from the level's case in configureEnemy2 leaves the
                    // slot's previous stats in place.
                    configureEnemy2(enemies[i].type, i);

                    AnimationPlayer animationPlayer = null;
                    // The animation is attached only on a slot's first use; later spawns reuse it
                    // and just change action and frame.
                    if (enemies[i].sprite.getAnimation() == null) {
                        enemies[i].sprite.setAnimation(enemyAnim);
                    }

                    animationPlayer = null;
                    // Types 10 and 9 use action 0; every other type uses the action whose index
                    // equals its type.
                    if (enemies[i].type == 10 || enemies[i].type == 9) {
                        enemies[i].sprite.setAction(0);
                    } else {
                        enemies[i].sprite.setAction(enemies[i].type);
                    }

                    enemies[i].sprite.setFrame(0);
                    enemies[i].sprite.setX(enemies[i].rect.x);
                    enemies[i].sprite.setY(enemies[i].rect.y);
                    // Resets the transform so a reused slot does not carry over the previous
                    // enemy's setting.
                    enemies[i].sprite.setTransform(0);
                }
            }

        }
    }

    /**
     * Sets movement, speed, drift, health, power and shooting fields for slot i from the current
     * level and type. Levels without their own case fall to default. Inside a level, a type
     * without a case changes nothing. The default branch never assigns power.
     */
    public void configureEnemy2(int type, int i) {
        switch (Config2.level) {
            case 0:
                switch (type) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 1:
                switch (type) {
                    case 0:
                    case 7:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 3;
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 6:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 2;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 2:
                switch (type) {
                    case 4:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 2;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 3;
                        break;
                    case 5:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].canShoot = true;
                        // Each spawn of a shooting type gets a new bullet Vector, starting with
                        // capacity 5 and growing by 5. Bullets held by the slot's previous Vector
                        // are not carried over.
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 15;
                        break;
                }
                break;
            case 3:
                switch (type) {
                    case 8:
                        enemies[i].moveMode = 2;
                        enemies[i].speed = 0;
                        enemies[i].driftSpeed = 2;
                        enemies[i].health = 8;
                        enemies[i].power = 1;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 100000;
                        break;
                }
                break;
            case 4:
                switch (type) {
                    case 0:
                    case 6:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 3;
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 15;
                        break;
                    case 7:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 2;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 5:
                switch (type) {
                    case 0:
                    case 6:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 3:
                        // moveMode is drawn from 1 to 3. Only mode 3 gets zero drift; modes 1 and
                        // 2 drift at 2. The same pairing is used wherever moveMode is random.
                        int tmp = randomRange(1, 3);
                        enemies[i].moveMode = (byte) tmp;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].driftSpeed = 2;
                        } else {
                            enemies[i].driftSpeed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 15;
                        break;
                    case 7:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 6:
            case 8:
                switch (type) {
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 3;
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 3:
                        int tmp = randomRange(1, 3);
                        enemies[i].moveMode = (byte) tmp;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].driftSpeed = 2;
                        } else {
                            enemies[i].driftSpeed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 15;
                        break;
                }
                break;
            case 7:
                switch (type) {
                    case 10:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = 0;
                        enemies[i].driftSpeed = 5;
                        enemies[i].health = 16;
                        enemies[i].power = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 1000;
                        enemies[i].isBoss = true;
                        break;
                }
                break;
            case 9:
                switch (type) {
                    case 0:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 3;
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 3:
                        // moveMode is fixed at 1 here, so the test below always takes the first
                        // branch and driftSpeed ends at 2.
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].driftSpeed = 2;
                        } else {
                            enemies[i].driftSpeed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 15;
                        break;
                    case 6:
                    case 7:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        break;
                }
                break;
            case 10:
                switch (type) {
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 3;
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 2;
                        enemies[i].power = 2;
                        break;
                    case 3:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].driftSpeed = 2;
                        } else {
                            enemies[i].driftSpeed = 0;
                        }

                        enemies[i].power = 1;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomRange(3, 4);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 1;
                        enemies[i].power = 1;
                        enemies[i].variant = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 15;
                        break;
                }
                break;
            case 11:
                switch (type) {
                    case 9:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = 0;
                        enemies[i].driftSpeed = 5;
                        enemies[i].health = 22;
                        enemies[i].power = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 1000;
                        enemies[i].isBoss = true;
                        // bounds belongs to the scene, not the enemy, so configuring this boss
                        // overwrites it for everything that reads bounds.
                        bounds.set(34, 27, 63, 72);
                        break;
                }
                break;
            default:
                switch (type) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 5);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 2;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 3;
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 4;
                        break;
                    case 2:
                        int tmp = randomRange(1, 3);
                        enemies[i].moveMode = (byte) tmp;
                        enemies[i].speed = randomRange(5, 7);
                        if (enemies[i].moveMode != 3) {
                            enemies[i].driftSpeed = 2;
                        } else {
                            enemies[i].driftSpeed = 0;
                        }

                        enemies[i].health = 2;
                        break;
                    case 3:
                        tmp = randomRange(1, 3);
                        enemies[i].moveMode = (byte) tmp;
                        enemies[i].speed = randomRange(3, 5);
                        enemies[i].driftSpeed = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].driftSpeed = 2;
                        } else {
                            enemies[i].driftSpeed = 0;
                        }

                        enemies[i].health = 2;
                        break;
                    case 4:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomRange(3, 5);
                        enemies[i].driftSpeed = 0;
                        enemies[i].health = 2;
                        break;
                    case 5:
                        tmp = randomRange(1, 3);
                        enemies[i].moveMode = (byte) tmp;
                        enemies[i].speed = randomRange(3, 5);
                        enemies[i].driftSpeed = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].driftSpeed = 2;
                        } else {
                            enemies[i].driftSpeed = 0;
                        }

                        enemies[i].health = 2;
                        enemies[i].canShoot = true;
                        enemies[i].bullets = new Vector(5, 5);
                        enemies[i].shotInterval = 15;
                        break;
                }
                break;
        }

    }

    /**
     * Only loadImages calls this, and only for mode 0 level 0. Sprite sheets must be loaded before
     * the animation that takes them through setFrames, and the animation before the player that is
     * given it.
     */
    public void loadExtras() {
        if (indicatorSprites == null) {
            indicatorSprites = Assets.loadSprites(29698);
        }

        if (menuAnim == null) {
            menuAnim = Assets.loadAnimation(29696);
            menuAnim.setFrames(indicatorSprites);
        }

        // The two players are not cleared by releaseExtras. After a release and reload they are
        // not rebuilt, so they are not re-attached to the newly loaded animations.
        if (leftIndicator == null) {
            leftIndicator = new AnimationPlayer();
            leftIndicator.setAnimation(menuAnim);
            leftIndicator.setAction(0);
            leftIndicator.setFrame(0);
        }

        if (helpFrames == null) {
            helpFrames = Assets.loadSprites(29699);
        }

        if (helpAnim == null) {
            helpAnim = Assets.loadAnimation(29697);
            helpAnim.setFrames(helpFrames);
        }

        if (bottomOverlay == null) {
            bottomOverlay = new AnimationPlayer();
            bottomOverlay.setAnimation(helpAnim);
            bottomOverlay.setAction(0);
            bottomOverlay.setFrame(0);
        }

    }

    /**
     * Drops sprite sheets and animations but keeps leftIndicator and bottomOverlay.
     */
    public void releaseExtras() {
        if (indicatorSprites != null) {
            indicatorSprites = null;
        }

        if (menuAnim != null) {
            menuAnim = null;
        }

        if (helpFrames != null) {
            helpFrames = null;
        }

        if (helpAnim != null) {
            helpAnim = null;
        }

    }

    /**
     * Loads the assets for stage 0, 1 or 2; any other value loads nothing but still calls
     * Assets.flush. Stages 0 and 1 load different sheets into the same frames field. releaseStage
     * must run between stages, or the first stage's frames stay in use. Stage 2 does not load
     * hintImage.
     */
    public void loadStage(byte stage) {
        switch (stage) {
            case 0:
                if (shotImage == null) {
                    shotImage = Assets.getImage(8200);
                }

                if (hintImage == null) {
                    hintImage = Assets.getImage(8201);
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

                if (hintImage == null) {
                    hintImage = Assets.getImage(8201);
                }
                break;
            case 2:
                if (frames == null) {
                    frames = Assets.loadSprites(25601);
                }

                // animA is built from frames, so frames has to be loaded first.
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

        if (hintImage != null) {
            hintImage = null;
        }

    }

    /**
     * Loads the images shared by the level. The background, bonus images and extras depend on
     * Config2.mode and Config2.level at the time of the call.
     */
    public void loadImages() {
        if (this.imageBg == null) {
            this.imageBg = Assets.getImage(8203);
        }

        if (this.bossFrames == null) {
            this.bossFrames = Assets.loadSprites(19457);
        }

        if (this.bossAnim == null) {
            this.bossAnim = Assets.loadAnimation(19456);
            this.bossAnim.setFrames(this.bossFrames);
        }

        // animB and animC are loaded only together with their frame arrays. A non-null frame array
        // means its animation is not rebuilt.
        if (this.altFrames == null) {
            this.altFrames = Assets.loadSprites(12291);
            this.animB = Assets.loadAnimation(12289);
            this.animB.setFrames(this.altFrames);
        }

        if (this.rightFrames == null) {
            this.rightFrames = Assets.loadSprites(12290);
            this.animC = Assets.loadAnimation(12288);
            this.animC.setFrames(this.rightFrames);
        }

        // levels 7 and 11 of mode 0 use a different background
        if (Config2.mode == 0) {
            if (Config2.level != 7 && Config2.level != 11) {
                if (this.bgImage == null) {
                    this.bgImage = Assets.getImage(8193);
                }
            } else if (this.bgImage == null) {
                this.bgImage = Assets.getImage(8192);
            }
        } else if (this.bgImage == null) {
            this.bgImage = Assets.getImage(8193);
        }

        // Read after the branch above, which leaves bgImage set on every path. The bullet size is
        // taken from the background image's dimensions.
        this.bulletWidth = this.bgImage.getWidth();
        this.bulletHeight = this.bgImage.getHeight();
        if (this.explodeImage == null) {
            this.explodeImage = Assets.getImage(8197);
        }

        // Mode 0 loads no bonus images on levels 0 and 1 and four from level 2 on. Other modes
        // load two.
        if (Config2.mode == 0) {
            if (Config2.level > 1) {
                if (this.bonusImage == null) {
                    this.bonusImage = Assets.getImage(8195);
                }

                if (this.bonusImage2 == null) {
                    this.bonusImage2 = Assets.getImage(8196);
                }

                if (this.bonusImage3 == null) {
                    this.bonusImage3 = Assets.getImage(8198);
                }

                if (this.bonusImage4 == null) {
                    this.bonusImage4 = Assets.getImage(8194);
                }
            }
        } else {
            if (this.bonusImage == null) {
                this.bonusImage = Assets.getImage(8195);
            }

            if (this.bonusImage2 == null) {
                this.bonusImage2 = Assets.getImage(8196);
            }
        }

        if (this.energyBarImage == null) {
            this.energyBarImage = Assets.getImage(8199);
        }

        if (this.buttonImage == null) {
            this.buttonImage = Assets.getImage(8202);
        }

        if (Config2.mode == 0 && Config2.level == 0) {
            this.loadExtras();
        }

        Assets.flush();
    }

    /**
     * Clears most of what loadImages sets, but leaves bgImage and buttonImage, so the next
     * loadImages reuses them. Frame arrays are emptied slot by slot before the array itself is
     * dropped.
     */
    public void releaseImages() {
        if (this.imageBg != null) {
            this.imageBg = null;
        }

        if (this.animC != null) {
            this.animB = null;
        }

        if (this.altFrames != null) {
            for (int i = 0; i < this.altFrames.length; ++i) {
                this.altFrames[i] = null;
            }

            this.altFrames = null;
        }

        if (this.animC != null) {
            this.animC = null;
        }

        if (this.rightFrames != null) {
            for (int i = 0; i < this.rightFrames.length; ++i) {
                this.rightFrames[i] = null;
            }

            this.rightFrames = null;
        }

        if (this.explodeImage != null) {
            this.explodeImage = null;
        }

        if (this.bonusImage != null) {
            this.bonusImage = null;
        }

        if (this.extraImage != null) {
            this.extraImage = null;
        }

        if (this.energyBarImage != null) {
            this.energyBarImage = null;
        }

        if (this.bonusImage2 != null) {
            this.bonusImage2 = null;
        }

        if (this.bonusImage3 != null) {
            this.bonusImage3 = null;
        }

        if (this.bonusImage4 != null) {
            this.bonusImage4 = null;
        }

        if (this.bossAnim != null) {
            this.bossAnim = null;
        }

        if (this.bossFrames != null) {
            for (int i = 0; i < this.bossFrames.length; ++i) {
                this.bossFrames[i] = null;
            }

            this.bossFrames = null;
        }

    }

}
