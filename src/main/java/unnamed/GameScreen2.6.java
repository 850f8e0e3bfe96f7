/*
 * Runs the playing field of a vertically scrolling stage. The player steers between a left and a
 * right track border while everything else moves down, pickups and enemies arrive from above, and
 * the stage clears when its goal is met. updatePlayer turns the input flags into movement, speed
 * and a running distance, and that distance drives queueSpawns, the bonus placement in the track
 * refills and most goals in checkStageClear. checkCollisions and resolveOverlap settle
 * player-enemy and enemy-enemy contact through health, state codes (2 marks a dying actor) and
 * explosion animations. The scroll methods move items down by dy and recycle whatever passes the
 * bottom, and the refill methods stack new pieces on top. Timing comes from Theme.elapsed, and
 * mode, level and screen size come from static Game fields.
 */
package unnamed;

import java.util.Vector;

public final class GameScreen2 extends Screen {

    public Theme theme;
    public Game game;
    public int counter;
    /**
     * Static, so a single Config is shared by every GameScreen2 instance.
     */
    public static Config config;
    public int phase;
    /**
     * Only the first scrollItemCount slots are live. scrollCoins moves them down and passes any
     * that reach the bottom of the screen to removeEntry.
     */
    public ScrollItem[] scrollItems;
    public int scrollItemCount;
    public Block[] blocks;
    public int position;
    public int offset;
    /**
     * Sized blocks for track pieces. In trackMode 3 every new piece takes the width and height of
     * entry 1.
     */
    public Block[] trackBlocks;
    public int trackTypeCount;
    /**
     * Column of left and right border pieces, where a higher index sits higher on screen. Each
     * refill stacks the new last piece directly above the one before it, so trackCount must be at
     * least 2.
     */
    public Pair[] tracks;
    public int trackCount;
    /**
     * Width and height for each piece kind, indexed by the kind stored on a piece. Kind 7 is the
     * piece that carries the bonus.
     */
    public int[] trackWidths;
    public int[] trackHeights;
    public int layer;
    public Block[] effectBlocks;
    public Actor player;
    /**
     * Upper limit for speedLevel; updateSpeed stops raising the level once it reaches this value.
     */
    public int maxSpeedLevel;
    /**
     * Input flags read on each updatePlayer call. Left wins when both left and right are set.
     */
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean firePressed;
    public Block[] playerBlocks;
    public Animation playerAnimation;
    public Block[] explosionBlocks;
    /**
     * Death animation for enemies whose type is not 1; type 1 enemies get bigExplosionAnimation
     * instead.
     */
    public Animation explosionAnimation;
    public Block[] bigExplosionBlocks;
    public Animation bigExplosionAnimation;
    /**
     * Chooses how new track pieces are made. 3 always uses kind 1 and skips pool releases for lane
     * items. 0 picks random kinds and can place the bonus piece. Any other value picks from all
     * kinds with no bonus.
     */
    public byte trackMode;
    /**
     * True while a player action sequence plays. During that time steering still changes direction
     * but not the animation, and updatePlayer clears the flag when the action's last frame ends.
     */
    public boolean attacking;
    /**
     * Running total of player velocity. Spawn timing, bonus placement and most stage-clear checks
     * compare against it.
     */
    public int distance;
    public int scrollOffset;
    /**
     * Enemy slots. Level 3 reads slots 0 and 1 directly and levels 7 and 11 read slot 0, so the
     * array must be filled that far for those levels.
     */
    public Actor[] enemies;
    /**
     * The bonus is due when distance / bonusInterval exceeds bonusCount. A refill that declines
     * the bonus rolls bonusCount back.
     */
    public int bonusInterval;
    public int bonusCount;
    /**
     * While dragging is set, the bonus rides a kind 7 track piece, and scrollTracks keeps its y in
     * step with that piece.
     */
    public Selection bonus;
    /**
     * Pickup sizes come from here. queueSpawns uses entries 1, 3 and 2 for kinds 1, 2 and 3, while
     * queueSpawnAt uses entries 1, 0 and 2.
     */
    public Block[] bgSprites;
    /**
     * Animation given to a new pickup whose stats have none yet.
     */
    public Animation bgSet;
    /**
     * Bounds the indices walked in leftItems and rightItems. An item that falls off the bottom is
     * reset and refilled for the same slot.
     */
    public int laneItemCount;
    public Selection[] leftItems;
    public Selection[] rightItems;
    /**
     * Outside trackMode 3, a lane item's index is released back to its side's pool when the item
     * leaves the screen.
     */
    public EffectPool leftPool;
    public EffectPool rightPool;
    /**
     * The player is kept right of leftBound.x + leftBound.width and left of rightBound.x. Pickup
     * placement uses leftBound.width alone as its left edge.
     */
    public Cell leftBound;
    public Cell rightBound;
    /**
     * Both spawn methods append their new pickups to this vector.
     */
    public Vector bullets;
    /**
     * Count of pickups issued so far for each kind. It is compared with (distance + spawnOffset)
     * divided by the matching interval to decide when the next pickup is due.
     */
    public int rareSpawnCount;
    public int commonSpawnCount;
    public int collected;
    /**
     * Distance between kind 2 and kind 1 timed pickups. Both divide distance in queueSpawns, so
     * they must not be zero whenever a spawning branch is reached.
     */
    public int rareSpawnInterval;
    public int commonSpawnInterval;
    /**
     * Added to distance before the division, which shifts where every spawn threshold falls.
     */
    public int spawnOffset;
    /**
     * Counts every player-enemy collision, whether or not it kills the player.
     */
    public int hitCount;
    /**
     * Level 8 clears once this reaches 15.
     */
    public int defeated;
    /**
     * Set after each shot and cleared once fireTimer has accumulated 200 of Theme.elapsed, which
     * allows at most one shot per such span.
     */
    public boolean fireCooldown;
    /**
     * Flipped before each timed spawn, so timed pickups alternate between screen halves. Starting
     * from false, the first one goes left.
     */
    public boolean spawnLeft;
    public int fireTimer;
    /**
     * Elapsed time since the last speedLevel increase.
     */
    public int accelTimer;
    /**
     * Velocity is MathUtil.scale(baseSpeed * speedLevel * speedFactor). With these defaults the
     * product at level 1 is 15 * 1 * 250 = 3750.
     */
    public int speedFactor = 250;
    public int baseSpeed = 15;
    public int speedLevel = 1;

    // Queues a pickup once the travelled distance passes the next interval,
    // alternating between the two halves of the screen.
    private void queueSpawns() {
        // kind stays -1 when nothing is due, so a call makes at most one pickup. If distance jumps
        // past several thresholds at once, the count still rises by only one per call, and the
        // backlog is paid out on later calls.
        int kind = -1;
        switch (Game.mode) {
            default:
                break;

            // In mode 0 the mix depends on the level. Levels 7 and 11 get only kind 2 and levels 1
            // and 9 only kind 1. The other listed levels get both, and any unlisted level gets
            // none.
            case 0:
                switch (Game.level) {
                case 7:
                case 11:
                    // Example with spawnOffset 0 and rareSpawnInterval 2000: at distance 4100,
                    // 4100 / 2000 = 2 > rareSpawnCount 1, so a kind 2 is queued and the count
                    // becomes 2. The next one waits until distance reaches 6000.
                    if ((distance + spawnOffset) / rareSpawnInterval > rareSpawnCount) {
                        if (spawnLeft)
                            spawnLeft = false;
                        else
                            spawnLeft = true;
                        rareSpawnCount++;
                        kind = 2;
                    }
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 10:
                    // Kind 1 is checked first, and its break leaves the level switch. When both
                    // kinds are due in the same call, kind 2 waits for a later call.
                    if ((distance + spawnOffset) / commonSpawnInterval > commonSpawnCount) {
                        if (spawnLeft)
                            spawnLeft = false;
                        else
                            spawnLeft = true;
                        commonSpawnCount++;
                        kind = 1;
                        break;
                    }
                    if ((distance + spawnOffset) / rareSpawnInterval > rareSpawnCount) {
                        if (spawnLeft)
                            spawnLeft = false;
                        else
                            spawnLeft = true;
                        rareSpawnCount++;
                        kind = 2;
                    }
                    break;

                case 1:
                case 9:
                    if ((distance + spawnOffset) / commonSpawnInterval > commonSpawnCount) {
                        if (spawnLeft)
                            spawnLeft = false;
                        else
                            spawnLeft = true;
                        commonSpawnCount++;
                        kind = 1;
                    }
                    break;
                }
                break;

            // Mode 1 spawns only while Game.supplyCount is positive, with the same kind 1 before
            // kind 2 priority.
            case 1:
                if (Game.supplyCount > 0) {
                    if ((distance + spawnOffset) / commonSpawnInterval > commonSpawnCount) {
                        if (spawnLeft)
                            spawnLeft = false;
                        else
                            spawnLeft = true;
                        commonSpawnCount++;
                        kind = 1;
                        // This break leaves the mode switch directly.
                        break;
                    }
                    if ((distance + spawnOffset) / rareSpawnInterval > rareSpawnCount) {
                        if (spawnLeft)
                            spawnLeft = false;
                        else
                            spawnLeft = true;
                        rareSpawnCount++;
                        kind = 2;
                    }
                }
                break;
        }
        if (kind != -1) {
            // The animation is only filled in when the new Profile left it null.
            Profile pickup = new Profile();
            if (pickup.stats.animation == null)
                pickup.stats.animation = bgSet;
            switch (kind) {
                case 1:
                    pickup.kind = 1;
                    pickup.cell.width = bgSprites[1].width;
                    pickup.cell.height = bgSprites[1].height;
                    // x is random within the chosen half: from 10 past leftBound.width to the
                    // middle, or from 10 past the middle to 20 short of rightBound.x.
                    if (spawnLeft)
                        pickup.cell.x = randomInRange(leftBound.width + 10, Game.screenWidth >> 1);
                    else
                        pickup.cell.x = randomInRange((Game.screenWidth >> 1) + 10, rightBound.x - 20);
                    // A negative y places the pickup half a screen height above the top edge, so
                    // it scrolls into view instead of appearing.
                    pickup.cell.y = -(Game.screenHeight >> 1);
                    bullets.addElement(pickup);
                    break;
                case 2:
                    pickup.kind = 2;
                    pickup.cell.width = bgSprites[3].width;
                    pickup.cell.height = bgSprites[3].height;
                    if (spawnLeft)
                        pickup.cell.x = randomInRange(leftBound.width + 10, Game.screenWidth >> 1);
                    else
                        pickup.cell.x = randomInRange((Game.screenWidth >> 1) + 10, rightBound.x - 20);
                    pickup.cell.y = -(Game.screenHeight >> 1);
                    bullets.addElement(pickup);
                    break;
                case 3:
                    pickup.kind = 3;
                    pickup.cell.width = bgSprites[2].width;
                    pickup.cell.height = bgSprites[2].height;
                    if (spawnLeft)
                        pickup.cell.x = randomInRange(leftBound.width + 10, Game.screenWidth >> 1);
                    else
                        pickup.cell.x = randomInRange((Game.screenWidth >> 1) + 10, rightBound.x - 20);
                    pickup.cell.y = -(Game.screenHeight >> 1);
                    bullets.addElement(pickup);
                    break;
            }
        }
    }

    // Drops the pickup carried by the given enemy just above it.
    private void queueSpawnAt(int slot) {
        Profile pickup = new Profile();
        if (pickup.stats.animation == null)
            pickup.stats.animation = bgSet;
        // For an unknown dropType nothing is added, and the new Profile is simply dropped.
        switch (enemies[slot].dropType) {
            case 1:
                pickup.kind = 1;
                pickup.cell.width = bgSprites[1].width;
                pickup.cell.height = bgSprites[1].height;
                // Subtraction binds tighter than the shift, so this centres the pickup on the
                // enemy. An enemy at x 40 that is 30 wide with a pickup 10 wide gives 40 + 10 =
                // 50. The result is then pulled back inside rightBound.x or leftBound.width.
                pickup.cell.x = enemies[slot].cell.x + (enemies[slot].cell.width - pickup.cell.width >> 1);
                if (pickup.cell.x + pickup.cell.width > rightBound.x)
                    pickup.cell.x = rightBound.x - pickup.cell.width;
                else
                if (pickup.cell.x < leftBound.width)
                    pickup.cell.x = leftBound.width;
                // Places the pickup one and a half enemy heights above the enemy's y. A y of 100
                // with height 20 gives 100 - 20 - 10 = 70.
                pickup.cell.y = ((enemies[slot].cell.y - enemies[slot].cell.height) - (enemies[slot].cell.height >> 1));
                bullets.addElement(pickup);
                break;

            case 2:
                pickup.kind = 2;
                pickup.cell.width = bgSprites[0].width;
                pickup.cell.height = bgSprites[0].height;
                pickup.cell.x = enemies[slot].cell.x + (enemies[slot].cell.width - pickup.cell.width >> 1);
                if (pickup.cell.x + pickup.cell.width > rightBound.x)
                    pickup.cell.x = rightBound.x - pickup.cell.width;
                else
                if (pickup.cell.x < leftBound.width)
                    pickup.cell.x = leftBound.width;
                pickup.cell.y = ((enemies[slot].cell.y - enemies[slot].cell.height) - (enemies[slot].cell.height >> 1));
                bullets.addElement(pickup);
                break;

            case 3:
                pickup.kind = 3;
                pickup.cell.width = bgSprites[2].width;
                pickup.cell.height = bgSprites[2].height;
                pickup.cell.x = enemies[slot].cell.x + (enemies[slot].cell.width - pickup.cell.width >> 1);
                if (pickup.cell.x + pickup.cell.width > rightBound.x)
                    pickup.cell.x = rightBound.x - pickup.cell.width;
                else
                if (pickup.cell.x < leftBound.width)
                    pickup.cell.x = leftBound.width;
                pickup.cell.y = ((enemies[slot].cell.y - enemies[slot].cell.height) - (enemies[slot].cell.height >> 1));
                bullets.addElement(pickup);
                break;
        }
    }

    /**
     * Runs one frame for the player: steering and clamping, then speed and distance unless the
     * player is dead, then the stage update in every state. Last comes either the fire cooldown
     * (state 0) or the hit recovery timer (state 1).
     */
    private void updatePlayer() {
        if (player.state != 2) {
            // Type 2 players change direction one step per call. Pressing left while heading right
            // (2) first goes straight (4), and only the next call turns left (1); right mirrors
            // this. Animation sequences 0, 1 and 2 match straight, left and right.
            if (player.type == 2) {
                if (leftPressed) {
                    if (player.direction == 2) {
                        player.direction = 4;
                        if (!attacking) {
                            player.animator.setSequence(0);
                            player.animator.setFrame(0);
                        }
                    } else
                    if (player.direction == 4) {
                        player.direction = 1;
                        if (!attacking) {
                            player.animator.setSequence(1);
                            player.animator.setFrame(0);
                        }
                    }
                } else
                if (rightPressed) {
                    if (player.direction == 1) {
                        player.direction = 4;
                        if (!attacking) {
                            player.animator.setSequence(0);
                            player.animator.setFrame(0);
                        }
                    } else
                    if (player.direction == 4) {
                        player.direction = 2;
                        if (!attacking) {
                            player.animator.setSequence(2);
                            player.animator.setFrame(0);
                        }
                    }
                } else {
                    // With no key pressed the player straightens at once. The sequence is reset
                    // only when it isn't already 0, so a running straight animation isn't
                    // restarted every frame.
                    player.direction = 4;
                    if (!attacking && player.animator.sequence != 0) {
                        player.animator.setSequence(0);
                        player.animator.setFrame(0);
                    }
                }
                // Direction 1 subtracts speed and direction 2 adds it, then x is clamped to the
                // inner edge of the matching bound. Direction 4 leaves x unchanged.
                if (player.direction == 1) {
                    player.cell.x -= player.speed;
                    if (player.cell.x < leftBound.x + leftBound.width)
                        player.cell.x = leftBound.x + leftBound.width;
                } else
                if (player.direction == 2) {
                    player.cell.x += player.speed;
                    if (player.cell.x + player.cell.width > rightBound.x)
                        player.cell.x = rightBound.x - player.cell.width;
                }
                // The animator advances first and is then moved to the cell, so drawing follows
                // the clamped position.
                player.animator.update(Theme.elapsed);
                player.animator.setX(player.cell.x);
                player.animator.setY(player.cell.y);
                // once an action sequence has played its last frame, fall back to the movement sequence
                if ((player.animator.sequence == 3 || player.animator.sequence == 4 || player.animator.sequence == 5 || player.animator.sequence == 6 || player.animator.sequence == 7 || player.animator.sequence == 8) && player.animator.frame == player.animator.frameCount - 1 && player.animator.getFrameTime() == 0) {
                    // The replacement sequence matches the current direction. Clearing attacking
                    // lets the steering code above switch sequences again.
                    if (player.direction == 4) {
                        player.animator.setSequence(0);
                        player.animator.setFrame(0);
                    } else
                    if (player.direction == 1) {
                        player.animator.setSequence(1);
                        player.animator.setFrame(0);
                    } else
                    if (player.direction == 2) {
                        player.animator.setSequence(2);
                        player.animator.setFrame(0);
                    }
                    attacking = false;
                }
            } else {
                // Other player types take their direction straight from the keys and get no
                // animator handling here.
                if (leftPressed)
                    player.direction = 1;
                else
                if (rightPressed)
                    player.direction = 2;
                else
                    player.direction = 4;
                if (player.direction == 1) {
                    player.cell.x -= player.speed;
                    if (player.cell.x < leftBound.x + leftBound.width)
                        player.cell.x = leftBound.x + leftBound.width;
                } else
                if (player.direction == 2) {
                    player.cell.x += player.speed;
                    if (player.cell.x + player.cell.width > rightBound.x)
                        player.cell.x = rightBound.x - player.cell.width;
                }
            }
            // Speed and distance change only while the player is alive; the stage update below
            // still runs for a dead player.
            updateSpeed();
            distance += player.velocity;
        }
        // Level 11 of mode 0 uses its own stage update; every other level and mode shares
        // updateStage.
        if (Game.mode == 0) {
            if (Game.level == 11)
                updateFinalStage();
            else
                updateStage();
        } else
            updateStage();
        if (player.state == 0) {
            // A shot needs state 0, the key held, player.canFire and no active cooldown. The
            // cooldown timer only advances in state 0, so it pauses during hit recovery.
            if (firePressed && player.canFire && !fireCooldown) {
                fire();
                fireCooldown = true;
            }
            if (fireCooldown) {
                fireTimer += Theme.elapsed;
                if (fireTimer >= 200) {
                    fireTimer = 0;
                    fireCooldown = false;
                }
            }
        } else
        if (player.state == 1) {
            // After a hit the player stays in state 1 until 1800 of accumulated elapsed time has
            // passed, then returns to state 0.
            player.hitTimer += Theme.elapsed;
            if (player.hitTimer >= 1800) {
                player.hitTimer = 0;
                player.state = 0;
            }
        }
    }

    /**
     * Velocity is computed from the current level before the level may rise, so an increase shows
     * on the next call. The level climbs by one for every 200 of accumulated elapsed time, so with
     * maxSpeedLevel 5 it goes from 1 to 5 after about 800.
     */
    private void updateSpeed() {
        player.velocity = MathUtil.scale(baseSpeed * speedLevel * speedFactor);
        if (speedLevel < maxSpeedLevel) {
            accelTimer += Theme.elapsed;
            if (accelTimer >= 200) {
                speedLevel++;
                accelTimer = 0;
            }
        }
    }

    /**
     * Each cleared level sets Game.state to 13 before recordResult and endStage run. Distance
     * goals use a strict comparison, so level 0 at exactly 7500 does not clear. A level outside 0
     * to 11 never clears here.
     */
    private void checkStageClear() {
        switch (Game.level) {
            default:
                break;

            case 0:
                if (distance > 7500) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 1:
                if (distance > 10000) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 9:
                if (distance > 12500) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 2:
                // Collection and defeat goals use >=, unlike the distance goals.
                if (collected >= 9) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 3:
                // Clears only when enemy slots 0 and 1 are both inactive, in either order.
                if (!enemies[0].active && !enemies[1].active) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 4:
            case 5:
            case 6:
                if (distance > 12500) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 7:
                if (!enemies[0].active) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 8:
                if (defeated >= 15) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 10:
                if (distance > 15000) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;

            case 11:
                if (!enemies[0].active) {
                    Game.state = 13;
                    recordResult();
                    endStage();
                }
                break;
        }
    }

    /**
     * Tests each active, non-dying, collidable enemy against the player, starting from the highest
     * slot. A touching enemy always dies regardless of its health. The player either dies with
     * every speed zeroed and the death animation started in place, or enters recovery. Several
     * enemies can hit in the same call, and each one applies its power.
     */
    private void checkCollisions() {
        for (int i = enemies.length - 1; i >= 0; i--)
            if (enemies[i].active && enemies[i].state != 2 && enemies[i].collidable && intersects(player.cell, enemies[i].cell)) {
                hitCount++;
                // the player's power absorbs the hit first, the rest goes to health
                if (player.power > 0) {
                    // Power absorbs the hit first, and any overflow comes out of health. Power 3
                    // against enemy power 5 takes 2 from health and leaves power at 0, so later
                    // hits go straight to health.
                    player.power -= enemies[i].power;
                    if (player.power < 0) {
                        player.health += player.power;
                        player.power = 0;
                    }
                } else {
                    player.health -= enemies[i].power;
                }
                if (player.health <= 0) {
                    player.state = 2;
                    player.velocity = 0;
                    speedLevel = 0;
                    player.speed = 0;
                    player.deathAnimator.setX(player.cell.x);
                    player.deathAnimator.setY(player.cell.y);
                    player.deathAnimator.setSequence(0);
                    player.deathAnimator.setFrame(0);
                    player.deathAnimator.setTimer(0);
                } else {
                    // A surviving player is slowed to velocity 2 and speedLevel 2, and updateSpeed
                    // then climbs back toward maxSpeedLevel.
                    player.state = 1;
                    player.velocity = 2;
                    speedLevel = 2;
                }
                // Cause 1 marks an enemy destroyed by ramming the player. resolveOverlap uses cause 3 for
                // enemy-to-enemy crashes.
                enemies[i].deathCause = 1;
                // onKeyReleased receives the enemy type before the enemy is marked dying.
                onKeyReleased(enemies[i].type);
                enemies[i].state = 2;
                enemies[i].health = 0;
                enemies[i].speed = 0;
                enemies[i].velocity = 0;
                Animation deathAnimation = enemies[i].deathAnimator.animation;
                // Type 1 enemies get the big explosion and all others the normal one. The
                // animation is reassigned only when it differs, and the death animator is then
                // rewound and placed at the enemy.
                if (enemies[i].type == 1) {
                    if (deathAnimation == null || deathAnimation != bigExplosionAnimation)
                        enemies[i].deathAnimator.animation = bigExplosionAnimation;
                } else
                if (deathAnimation == null || deathAnimation != explosionAnimation)
                    enemies[i].deathAnimator.animation = explosionAnimation;
                enemies[i].deathAnimator.setSequence(0);
                enemies[i].deathAnimator.setFrame(0);
                enemies[i].deathAnimator.setX(enemies[i].cell.x);
                enemies[i].deathAnimator.setY(enemies[i].cell.y);
                enemies[i].deathAnimator.setTimer(0);
            }

    }

    /**
     * Separates enemy i from each overlapping enemy j that isn't dying. For directions 1, 2 and 3
     * each overlap costs both one health. The placements treat 1 as heading left and 2 as heading
     * right. Afterwards each enemy of the pair is either killed with cause 3 and an explosion, or
     * set to state 1.
     */
    private void resolveOverlap(int i) {
        for (int j = enemies.length - 1; j >= 0; j--) {
            if (j == i)
                continue;
            if (enemies[j].state != 2 && intersects(enemies[i].cell, enemies[j].cell)) {
                switch (enemies[i].direction) {
                    case 1:
                        // Head-on: i is pushed to j's right edge and both turn around. With i at x
                        // 50, j at x 40 and j 20 wide, i moves to x 60 heading right, and j now
                        // heads left.
                        if (enemies[j].direction == 2) {
                            enemies[i].direction = 2;
                            enemies[i].cell.x = enemies[j].cell.x + enemies[j].cell.width;
                            enemies[i].animator.setX(enemies[i].cell.x);
                            enemies[j].direction = 1;
                        } else
                        if (enemies[j].direction == 1) {
                            // Both heading left: whichever sits further right turns right and is
                            // moved to the other's right edge.
                            if (enemies[j].cell.x < enemies[i].cell.x) {
                                enemies[i].direction = 2;
                                enemies[i].cell.x = enemies[j].cell.x + enemies[j].cell.width;
                                enemies[i].animator.setX(enemies[i].cell.x);
                            } else {
                                enemies[j].direction = 2;
                                enemies[j].cell.x = enemies[i].cell.x + enemies[i].cell.width;
                                enemies[j].animator.setX(enemies[j].cell.x);
                            }
                        } else
                        if (enemies[j].direction == 3)
                            if (enemies[j].cell.x < enemies[i].cell.x) {
                                enemies[i].direction = 2;
                                enemies[i].cell.x = enemies[j].cell.x + enemies[j].cell.width;
                                enemies[i].animator.setX(enemies[i].cell.x);
                            } else {
                                enemies[i].cell.x = enemies[j].cell.x - enemies[i].cell.width;
                                enemies[i].animator.setX(enemies[i].cell.x);
                            }
                        enemies[i].health--;
                        enemies[j].health--;
                        break;

                    case 2:
                        // Mirror of the direction 1 cases. A head-on meeting sends i to j's left
                        // edge and turns both around. When both head right, the one further left
                        // turns and moves to the other's left side.
                        if (enemies[j].direction == 1) {
                            enemies[i].direction = 1;
                            enemies[i].cell.x = enemies[j].cell.x - enemies[i].cell.width;
                            enemies[i].animator.setX(enemies[i].cell.x);
                            enemies[j].direction = 2;
                        } else
                        if (enemies[j].direction == 3) {
                            if (enemies[j].cell.x < enemies[i].cell.x) {
                                enemies[i].cell.x = enemies[j].cell.x + enemies[j].cell.width;
                                enemies[i].animator.setX(enemies[i].cell.x);
                            } else {
                                enemies[i].direction = 1;
                                enemies[i].cell.x = enemies[j].cell.x - enemies[i].cell.width;
                                enemies[i].animator.setX(enemies[i].cell.x);
                            }
                        } else
                        if (enemies[j].direction == 2)
                            if (enemies[j].cell.x < enemies[i].cell.x) {
                                enemies[j].direction = 1;
                                enemies[j].cell.x = enemies[i].cell.x - enemies[j].cell.width;
                                enemies[j].animator.setX(enemies[j].cell.x);
                            } else {
                                enemies[i].direction = 1;
                                enemies[i].cell.x = enemies[j].cell.x - enemies[i].cell.width;
                                enemies[i].animator.setX(enemies[i].cell.x);
                            }
                        enemies[i].health--;
                        enemies[j].health--;
                        break;

                    // Direction 3 enemies take damage without being moved.
                    case 3:
                        enemies[i].health--;
                        enemies[j].health--;
                        break;
                }
                // An enemy whose direction is some other value takes no damage above but still
                // reaches these checks, so a healthy one is set to state 1.
                if (enemies[i].health <= 0) {
                    enemies[i].deathCause = 3;
                    enemies[i].state = 2;
                    enemies[i].speed = 0;
                    enemies[i].velocity = 0;
                    Animation deathAnimation = enemies[i].deathAnimator.animation;
                    if (enemies[i].type == 1) {
                        if (deathAnimation == null || deathAnimation != bigExplosionAnimation)
                            enemies[i].deathAnimator.animation = bigExplosionAnimation;
                    } else
                    if (deathAnimation == null || deathAnimation != explosionAnimation)
                        enemies[i].deathAnimator.animation = explosionAnimation;
                    enemies[i].deathAnimator.setSequence(0);
                    enemies[i].deathAnimator.setFrame(0);
                    enemies[i].deathAnimator.setX(enemies[i].cell.x);
                    enemies[i].deathAnimator.setY(enemies[i].cell.y);
                    enemies[i].deathAnimator.setTimer(0);
                } else {
                    enemies[i].state = 1;
                }
                if (enemies[j].health <= 0) {
                    enemies[j].deathCause = 3;
                    enemies[j].state = 2;
                    enemies[j].speed = 0;
                    enemies[j].velocity = 0;
                    Animation deathAnimation = enemies[j].deathAnimator.animation;
                    if (enemies[j].type == 1) {
                        if (deathAnimation == null || deathAnimation != bigExplosionAnimation)
                            enemies[j].deathAnimator.animation = bigExplosionAnimation;
                    } else
                    if (deathAnimation == null || deathAnimation != explosionAnimation)
                        enemies[j].deathAnimator.animation = explosionAnimation;
                    enemies[j].deathAnimator.setSequence(0);
                    enemies[j].deathAnimator.setFrame(0);
                    enemies[j].deathAnimator.setX(enemies[j].cell.x);
                    enemies[j].deathAnimator.setY(enemies[j].cell.y);
                    enemies[j].deathAnimator.setTimer(0);
                } else {
                    enemies[j].state = 1;
                }
            }
        }

    }

    /**
     * Moves each live scroll item down by dy and removes it once its top reaches the screen
     * height. Walking from the last index down means a removal at j cannot disturb the lower
     * indices still to be visited.
     */
    private void scrollCoins(int dy) {
        for (int j = scrollItemCount - 1; j >= 0; j--) {
            scrollItems[j].cell.y += dy;
            if (scrollItems[j].cell.y >= Game.screenHeight)
                removeEntry(j);
        }

    }

    /**
     * Scrolls both track columns and the lane items by dy. A left piece is recycled once its y
     * reaches the screen height, while a right piece or lane item is recycled once its y passes
     * it.
     */
    private void scrollTracks(int dy) {
        // Walking backwards matters because refillLeftTrack and refillRightTrack shift later pieces
        // into slot j. Those pieces have already been scrolled, so none moves twice, and the new
        // top piece is stacked on an already-moved neighbour.
        for (int j = trackCount - 1; j >= 0; j--) {
            tracks[j].left.cell.y += dy;
            // In trackMode 0 the bonus y is copied from its kind 7 piece after the piece moves and
            // before any refill shifts the pieces.
            if (trackMode == 0 && bonus.dragging && tracks[j].left.kind == 7)
                bonus.cell.y = tracks[j].left.cell.y;
            if (tracks[j].left.cell.y >= Game.screenHeight)
                refillLeftTrack(j);
            tracks[j].right.cell.y += dy;
            if (trackMode == 0 && bonus.dragging && tracks[j].right.kind == 7)
                bonus.cell.y = tracks[j].right.cell.y;
            if (tracks[j].right.cell.y > Game.screenHeight)
                refillRightTrack(j);
        }

        // trackMode 3 scrolls only the left lane items and refills them without touching leftPool.
        if (trackMode == 3) {
            for (int k = laneItemCount - 1; k >= 0; k--) {
                if (leftItems[k].dragging) {
                    leftItems[k].cell.y += dy;
                    if (leftItems[k].cell.y > Game.screenHeight) {
                        leftItems[k].reset();
                        dealLeftColumn(k);
                    }
                }
            }

        } else {
            for (int k = laneItemCount - 1; k >= 0; k--)
                if (leftItems[k].dragging) {
                    leftItems[k].cell.y += dy;
                    if (leftItems[k].cell.y > Game.screenHeight) {
                        // The index is released while the item still holds it, before reset()
                        // runs.
                        leftPool.release(leftItems[k].index);
                        leftItems[k].reset();
                        dealLeftColumn(k);
                    }
                    if (rightItems[k].dragging) {
                        rightItems[k].cell.y += dy;
                        if (rightItems[k].cell.y > Game.screenHeight) {
                            rightPool.release(rightItems[k].index);
                            rightItems[k].reset();
                            dealRightColumn(k);
                        }
                    }
                }

        }
    }

    // Shifts the left track pieces down one slot and fills the last slot with a new piece on top.
    private void refillLeftTrack(int start) {
        // Copies every piece above start one slot down, overwriting the piece that left the
        // screen. With trackCount 5 and start 0, slots 1 to 4 move into 0 to 3 and slot 4 is
        // rebuilt.
        for (int j = start; j < trackCount - 1; j++) {
            tracks[j].left.kind = tracks[j + 1].left.kind;
            tracks[j].left.cell.x = tracks[j + 1].left.cell.x;
            tracks[j].left.cell.y = tracks[j + 1].left.cell.y;
            tracks[j].left.cell.width = tracks[j + 1].left.cell.width;
            tracks[j].left.cell.height = tracks[j + 1].left.cell.height;
        }

        if (trackMode == 3) {
            tracks[trackCount - 1].left.kind = 1;
            // The new piece shares the x of the piece below and is stacked directly on it. A piece
            // below at y -40 and a new height of 32 give y -72.
            tracks[trackCount - 1].left.cell.x = tracks[trackCount - 2].left.cell.x;
            tracks[trackCount - 1].left.cell.width = trackBlocks[1].width;
            tracks[trackCount - 1].left.cell.height = trackBlocks[1].height;
            tracks[trackCount - 1].left.cell.y = tracks[trackCount - 2].left.cell.y - tracks[trackCount - 1].left.cell.height;
        } else
        if (trackMode != 0) {
            // Modes other than 0 and 3 may pick any kind from 0 to trackTypeCount - 1.
            int kind = randomInRange(0, trackTypeCount - 1);
            tracks[trackCount - 1].left.kind = kind;
            tracks[trackCount - 1].left.cell.x = tracks[trackCount - 2].left.cell.x;
            tracks[trackCount - 1].left.cell.width = trackWidths[kind];
            tracks[trackCount - 1].left.cell.height = trackHeights[kind];
            tracks[trackCount - 1].left.cell.y = tracks[trackCount - 2].left.cell.y - trackHeights[kind];
        } else {
            // Mode 0 picks ordinary kinds from a range one shorter, so the highest kind index is
            // never picked at random.
            int kind = randomInRange(0, trackTypeCount - 2);
            boolean bonusPlaced = false;
            // piece kind 7 carries the bonus
            if (!bonus.dragging && distance / bonusInterval > bonusCount) {
                // A coin flip decides the side: index 0 places the bonus on this left piece. With
                // bonusInterval 3000 and bonusCount 1, distance 6200 gives 2 > 1 and the count
                // becomes 2. A flip of 1 drops the count back to 1 and resets the bonus, so a
                // later refill on either side can try again.
                bonusCount++;
                bonus.index = (byte)randomInRange(0, 1);
                if (bonus.index == 0) {
                    bonusPlaced = true;
                    bonus.dragging = true;
                    tracks[trackCount - 1].left.kind = 7;
                    tracks[trackCount - 1].left.cell.x = tracks[trackCount - 2].left.cell.x;
                    tracks[trackCount - 1].left.cell.y = tracks[trackCount - 2].left.cell.y - trackHeights[7];
                    tracks[trackCount - 1].left.cell.width = trackWidths[7];
                    tracks[trackCount - 1].left.cell.height = trackHeights[7];
                    // The bonus takes the piece's position and size so scrollTracks can carry it
                    // along with the piece.
                    bonus.cell.x = tracks[trackCount - 1].left.cell.x;
                    bonus.cell.y = tracks[trackCount - 1].left.cell.y;
                    bonus.cell.width = trackWidths[7];
                    bonus.cell.height = trackHeights[7];
                } else {
                    bonusCount--;
                    bonus.reset();
                }
            }
            // Without the bonus, the slot gets the random ordinary kind chosen above.
            if (!bonusPlaced) {
                tracks[trackCount - 1].left.kind = kind;
                tracks[trackCount - 1].left.cell.x = tracks[trackCount - 2].left.cell.x;
                tracks[trackCount - 1].left.cell.width = trackWidths[kind];
                tracks[trackCount - 1].left.cell.height = trackHeights[kind];
                tracks[trackCount - 1].left.cell.y = tracks[trackCount - 2].left.cell.y - trackHeights[kind];
            }
        }
    }

    // Same as refillLeftTrack for the right track, whose pieces sit against the right screen edge.
    private void refillRightTrack(int start) {
        // Mirrors refillLeftTrack for the right track. Here the x of each new piece is recomputed so
        // that it sits flush with the right screen edge.
        for (int j = start; j < trackCount - 1; j++) {
            tracks[j].right.kind = tracks[j + 1].right.kind;
            tracks[j].right.cell.x = tracks[j + 1].right.cell.x;
            tracks[j].right.cell.y = tracks[j + 1].right.cell.y;
            tracks[j].right.cell.width = tracks[j + 1].right.cell.width;
            tracks[j].right.cell.height = tracks[j + 1].right.cell.height;
        }

        if (trackMode == 3) {
            tracks[trackCount - 1].right.kind = 1;
            // In mode 3 the kind is fixed at 1. With screen width 240 and a block 16 wide, the
            // piece lands at x 224.
            tracks[trackCount - 1].right.cell.x = Game.screenWidth - trackBlocks[1].width;
            tracks[trackCount - 1].right.cell.width = trackBlocks[1].width;
            tracks[trackCount - 1].right.cell.height = trackBlocks[1].height;
            tracks[trackCount - 1].right.cell.y = tracks[trackCount - 2].right.cell.y - trackBlocks[1].height;
        } else
        if (trackMode != 0) {
            int kind = randomInRange(0, trackTypeCount - 1);
            tracks[trackCount - 1].right.kind = kind;
            tracks[trackCount - 1].right.cell.x = Game.screenWidth - trackWidths[kind];
            tracks[trackCount - 1].right.cell.width = trackWidths[kind];
            tracks[trackCount - 1].right.cell.height = trackHeights[kind];
            tracks[trackCount - 1].right.cell.y = tracks[trackCount - 2].right.cell.y - trackHeights[kind];
        } else {
            int kind = randomInRange(0, trackTypeCount - 2);
            boolean bonusPlaced = false;
            // Same bonus timing as the left side, but here only a flip of 1 claims the bonus. A
            // flip of 0 rolls bonusCount back and resets the bonus.
            if (!bonus.dragging && distance / bonusInterval > bonusCount) {
                bonusCount++;
                bonus.index = (byte)randomInRange(0, 1);
                if (bonus.index == 1) {
                    bonusPlaced = true;
                    bonus.dragging = true;
                    tracks[trackCount - 1].right.kind = 7;
                    tracks[trackCount - 1].right.cell.x = Game.screenWidth - trackWidths[7];
                    tracks[trackCount - 1].right.cell.width = trackWidths[7];
                    tracks[trackCount - 1].right.cell.height = trackHeights[7];
                    tracks[trackCount - 1].right.cell.y = tracks[trackCount - 2].right.cell.y - trackHeights[7];
                    bonus.cell.x = tracks[trackCount - 1].right.cell.x;
                    bonus.cell.y = tracks[trackCount - 1].right.cell.y;
                    bonus.cell.width = trackWidths[7];
                    bonus.cell.height = trackHeights[7];
                } else {
                    bonusCount--;
                    bonus.reset();
                }
            }
            if (!bonusPlaced) {
                tracks[trackCount - 1].right.kind = kind;
                tracks[trackCount - 1].right.cell.x = Game.screenWidth - trackWidths[kind];
                tracks[trackCount - 1].right.cell.width = trackWidths[kind];
                tracks[trackCount - 1].right.cell.height = trackHeights[kind];
                tracks[trackCount - 1].right.cell.y = tracks[trackCount - 2].right.cell.y - trackHeights[kind];
            }
        }
    }

}
