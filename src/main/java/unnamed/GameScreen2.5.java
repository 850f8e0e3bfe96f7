/*
 * Runs per-pass enemy behaviour for four movement and firing patterns, and draws two vertical
 * health gauges beside an actor. Each update method walks the enemies array from the last index
 * down and skips inactive entries. For the rest it moves engaged enemies, advances their sprites
 * by CardSlot.frameDelta, spawns Particle shots on timers, and then steps the enemy's shots,
 * applying any hit to the shared player actor. Several fields are single values shared by every
 * enemy: frameCounter, toggle, burstCounter and burstPause. Hits also write hitCount and
 * bonusMultiplier. Enemies in state 2 are held until their explosion ends and are then reset; the
 * falling pattern also pushes the enemy's reward onto freeLanes and requests another spawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen2 extends Base
{
    public CardSlot cardSlot;
    public GameState gameState;
    public int count;
    public static Settings settings;
    public int index;
    public int offset;
    public Layer[] layers;
    public int cursor;
    public Layer[][] layerGrid;
    public Layer[] overlays;
    public int selection;
    public Item[] items;
    public int total;
    public int[] values;
    /**
     * Width and height given to every Particle shot spawned by the update methods; all four
     * patterns use this size when testing a shot against player.bounds.
     */
    public int bulletWidth;
    public int bulletHeight;
    /**
     * The single actor every enemy shot is tested against; its fallSpeed is added to each bullet's
     * and each falling enemy's vertical step, and a hit may change its armor, health, state,
     * speed, fallSpeed and explosion.
     */
    public Actor player;
    public boolean ready;
    public boolean enabled;
    /**
     * Receives each recycled falling enemy's reward value through push, both when its explosion
     * ends and when it drops off the bottom.
     */
    public DeckStack freeLanes;
    public Rect area;
    /**
     * Sheet given to player.explosion on a fatal hit, but only when that explosion has no sheet
     * yet.
     */
    public SpriteSheet coinLayer;
    /**
     * Chooses the fire animation of falling enemies whose idleAnim is 5: animation 9 when zero, 8
     * otherwise.
     */
    public byte mode;
    /**
     * The midline routine reads indices 0 and 1 directly, so it needs at least two entries.
     */
    public Actor[] enemies;
    public Effect[] effects;
    /**
     * Patrol limits: the left one's right edge (x + width) is the lowest x an enemy may take, and
     * the right one's x is where an enemy's right edge must stop.
     */
    public Rect leftBound;
    public Rect rightBound;
    /**
     * Counts every enemy shot that reaches the player in all four update methods, whether armor or
     * health absorbs it.
     */
    public int hitCount;
    /**
     * Packed RGB values passed to Graphics.setColor, used for the outer box of both gauges, its
     * inner box, and the health fill with the mark below it.
     */
    public int barBorderColor = 16777215;
    public int barFillColor = 0;
    public int accentColor = 3394560;
    /**
     * Left gauge geometry: leftBackH is the box width and leftFrontTop its height; leftBackTop is
     * the fill track height and leftUnit1 the pixels per health point, so the track holds health 0
     * to 16 with the defaults.
     */
    public int leftBackH = 7;
    public int leftFrontTop = 42;
    public int leftBackTop = 32;
    public int leftUnit1 = 2;
    /**
     * Right gauge geometry: leftFrontH is its width, rightGaugeHeight its height and
     * rightGaugeFill its track height; at 2 pixels per point the track holds health 0 to 22.
     */
    public int leftFrontH = 7;
    public int rightGaugeHeight = 52;
    public int rightGaugeFill = 44;
    public int leftUnit2 = 2;
    /**
     * Used only by drawRightGauge: the box starts x1 - leftFrontH = 27 pixels right of the actor's
     * x and x2 = 27 pixels below its y.
     */
    public int x1 = 34;
    public int x2 = 27;
    /**
     * One timer for all engaged enemies in the two patrol modes, not kept per enemy; it counts up
     * to switchEvery or flipPeriod.
     */
    public int frameCounter;
    public int switchEvery = 5000;
    /**
     * Flips on each expiry of frameCounter; an enemy's direction is reversed only on expiries that
     * find it true, which is every other expiry.
     */
    public boolean toggle;
    /**
     * Counts shots in the left mode, or shot pairs in the right mode, fired in the current burst;
     * burstPause is the time since the last one. Both are shared by all enemies, so a burst in
     * progress also counts for any other enemy whose fireTimer is ready.
     */
    public int burstCounter;
    public int burstPause;
    public int burstInterval = 100;
    /**
     * Spawn offsets from the enemy's origin for the three left-mode shots: (ammoX, x7) = (33, 83),
     * (x0, ammoY) = (20, 85) and (ammoUnit1, ammoUnit2) = (7, 85).
     */
    public int ammoUnit1 = 7;
    public int ammoUnit2 = 85;
    public int x0 = 20;
    public int ammoY = 85;
    public int ammoX = 33;
    public int x7 = 83;
    /**
     * Right-mode pair offsets: one shot at (burst2dx, burst2ey) = (32, 78), the other at
     * (burst2ex, x4) = (88, 78).
     */
    public int burst2dx = 32;
    public int burst2ey = 78;
    public int burst2ex = 88;
    public int x4 = 78;
    /**
     * Flip period for the right patrol mode; the left mode uses switchEvery instead.
     */
    public int flipPeriod = 2000;
    /**
     * Multiplied with an enemy's fallSpeed in updateFallingEnemies to get its per-pass drop, so
     * the default factor is 15 * 250 = 3750; changing either value changes how fast falling
     * enemies descend.
     */
    public int maxBonus = 250;
    public int baseScore = 15;
    /**
     * Cleared to 0 by every fatal hit and by survived hits in the patrol and midline modes; a
     * survived hit in updateFallingEnemies sets it to 2 instead.
     */
    public int bonusMultiplier = 1;

    // Vertical health bar drawn to the left of the actor.
    private void drawLeftGauge(Graphics g, Actor actor)
    {
        // The outer box is leftBackH by leftFrontTop (7 by 42) and ends at the actor's left edge;
        // the next box is inset one pixel on every side, so a one-pixel border remains.
        g.setColor(barBorderColor);
        Draw.fillRect(g, actor.bounds.x - leftBackH, actor.bounds.y, leftBackH, leftFrontTop);

        g.setColor(barFillColor);
        Draw.fillRect(g, (actor.bounds.x - leftBackH) + 1, actor.bounds.y + 1, leftBackH - 2, leftFrontTop - 2);

        g.setColor(accentColor);
        // The fill is anchored at y + 2 + leftBackTop and grows upward: the top offset leftBackTop
        // - health * 2 and the height reduce to health * 2. Example: health 10 gives a 20-pixel
        // fill from y + 14 to y + 34, inside the 32-pixel track, 3 pixels wide.
        Draw.fillRect(g, actor.bounds.x - leftBackH + 2, actor.bounds.y + 2 + (leftBackTop - actor.health * leftUnit1),
               leftBackH - 4, leftBackTop - (leftBackTop - actor.health * leftUnit1));

        // These two rects form a 3 by 3 plus sign under the track, centred at (x - leftBackH + 3,
        // y + leftBackTop + 4), in the accent color.
        Draw.fillRect(g, actor.bounds.x - leftBackH + 2, actor.bounds.y + 4 + leftBackTop, 3, 1);

        Draw.fillRect(g, actor.bounds.x - leftBackH + 3, actor.bounds.y + 3 + leftBackTop, 1, 3);
    }

    // Vertical health bar drawn at a fixed offset from the actor.
    private void drawRightGauge(Graphics g, Actor actor)
    {
        // Same layered layout as the left gauge, shifted by x1 and x2: with the defaults the box
        // covers x + 27 to x + 33 and y + 27 to y + 78 relative to the actor.
        g.setColor(barBorderColor);
        Draw.fillRect(g, x1 + actor.bounds.x - leftFrontH,
               x2 + actor.bounds.y, leftFrontH, rightGaugeHeight);

        g.setColor(barFillColor);
        Draw.fillRect(g, (x1 + actor.bounds.x - leftFrontH) + 1,
               x2 + actor.bounds.y + 1, leftFrontH - 2, rightGaugeHeight - 2);

        g.setColor(accentColor);
        // The top offset uses leftUnit1 but the height uses leftUnit2, so the fill's bottom stays
        // at y + x2 + 2 + rightGaugeFill only while both are equal. Example with both at 2 and
        // health 5: top y + 63, height 10, bottom y + 73.
        Draw.fillRect(g, x1 + actor.bounds.x - leftFrontH + 2,
               x2 + actor.bounds.y + 2 + (rightGaugeFill - actor.health * leftUnit1),
               leftFrontH - 4, rightGaugeFill - (rightGaugeFill - actor.health * leftUnit2));

        // Plus mark below the fill, centred at (x + 30, y + 75) with the defaults.
        Draw.fillRect(g, x1 + (actor.bounds.x - leftFrontH) + 2,
               x2 + actor.bounds.y + 4 + rightGaugeFill, 3, 1);

        Draw.fillRect(g, x1 + actor.bounds.x - leftFrontH + 3,
               x2 + actor.bounds.y + 3 + rightGaugeFill, 1, 3);
    }


    // Enemies patrol between the bounds and fire bursts of three shots.
    private void updateLeftEnemies()
    {
        for (int i = enemies.length - 1; i >= 0; i--)
        {
            if (!enemies[i].active)
            {
                continue;
            }
            // Dying enemies (state 2) only animate here, and disengaged ones do nothing in this
            // branch; either way their existing shots are still stepped by the bullet loop below,
            // and the hurt timer still runs.
            if (enemies[i].state == 2 || !enemies[i].engaged)
            {
                if (enemies[i].state == 2)
                {
                    enemies[i].explosion.update(CardSlot.frameDelta);
                    enemies[i].explosion.setY(enemies[i].bounds.y);

                    enemies[i].sprite.update(CardSlot.frameDelta);
                    enemies[i].sprite.setX(enemies[i].bounds.x);
                    enemies[i].sprite.setY(enemies[i].bounds.y);

                    // Reset waits for two conditions: every shot this enemy fired has left the
                    // screen or hit, and the explosion is on its last frame with a zero frame
                    // timer.
                    if (enemies[i].bullets.size() <= 0 && enemies[i].explosion.frame == enemies[i].explosion.frameCount - 1
                            && enemies[i].explosion.frameTimer() == 0)
                    {
                        enemies[i].reset();
                        enemies[i].explosion.setX(-100);
                        enemies[i].explosion.setY(-GameState.screenHeight);
                    }
                }
            }
            else
            {
                // With two engaged enemies the shared frameCounter grows by twice frameDelta per
                // pass, and the flip lands on whichever enemy is being processed when it passes
                // switchEvery. With the default 5000 and the toggle, a flip needs 10000 of
                // accumulated time.
                frameCounter += CardSlot.frameDelta;
                if (frameCounter >= switchEvery)
                {
                    frameCounter = 0;
                    if (toggle)
                    {
                        toggle = false;
                        if (enemies[i].direction == 2)
                        {
                            enemies[i].direction = 1;
                        }
                        else
                        {
                            enemies[i].direction = 2;
                        }
                    }
                    else
                    {
                        toggle = true;
                    }
                }
                // Direction 1 moves left and 2 moves right by speed per pass; at a bound the x is
                // clamped and the direction reversed, which keeps the enemy between leftBound's
                // right edge and rightBound.x.
                if (enemies[i].direction == 1)
                {
                    enemies[i].bounds.x -= enemies[i].speed;
                    if (enemies[i].bounds.x < leftBound.x + leftBound.width)
                    {
                        enemies[i].bounds.x = leftBound.x + leftBound.width;
                        enemies[i].direction = 2;
                    }
                }
                else if (enemies[i].direction == 2)
                {
                    enemies[i].bounds.x += enemies[i].speed;
                    if (enemies[i].bounds.x + enemies[i].bounds.width >= rightBound.x)
                    {
                        enemies[i].bounds.x = rightBound.x - enemies[i].bounds.width;
                        enemies[i].direction = 1;
                    }
                }
                enemies[i].sprite.update(CardSlot.frameDelta);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);
                // Animations 1 and 2 are set when a burst starts; once one shows its last frame
                // with a zero timer, the sprite returns to animation 0 at frame 0.
                if ((enemies[i].sprite.animation == 1 || enemies[i].sprite.animation == 2)
                        && enemies[i].sprite.frame == enemies[i].sprite.frameCount - 1 && enemies[i].sprite.frameTimer() == 0)
                {
                    enemies[i].sprite.setAnimation(0);
                    enemies[i].sprite.setFrame(0);
                    enemies[i].sprite.setTimer(0);
                }

                if (enemies[i].state == 0)
                {
                    enemies[i].fireTimer += CardSlot.frameDelta;
                    // fireTimer is not cleared when the burst starts, so it stays at or above 1500
                    // for the whole burst and this block runs every pass. The ready pass spawns
                    // shot 1, shots 2 and 3 follow at burstInterval spacing, and the pass after
                    // that clears both counters.
                    if (enemies[i].fireTimer >= 1500)
                    {
                        if (burstCounter == 0)
                        {
                            // Direction 1 (moving left) plays animation 2 and direction 2 plays
                            // animation 1.
                            if (enemies[i].direction == 1)
                            {
                                enemies[i].sprite.setAnimation(2);
                            }
                            else if (enemies[i].direction == 2)
                            {
                                enemies[i].sprite.setAnimation(1);
                            }
                            // Presetting burstPause to burstInterval makes the first shot spawn on
                            // this same pass. Later shots wait until another burstInterval (100 by
                            // default) of frameDelta has built up.
                            burstPause = burstInterval;
                            enemies[i].sprite.setFrame(0);
                            enemies[i].sprite.setTimer(0);
                        }
                        if (burstCounter < 3)
                        {
                            burstPause += CardSlot.frameDelta;
                            if (burstPause >= burstInterval)
                            {
                                burstPause = 0;
                                Particle shot = new Particle();
                                shot.bounds.width = bulletWidth;
                                shot.bounds.height = bulletHeight;
                                // The three offsets are walked in opposite orders: moving left,
                                // shots appear at x + 33, x + 20, then x + 7; moving right, at x +
                                // 7, x + 20, then x + 33.
                                if (enemies[i].direction == 1)
                                {
                                    if (burstCounter == 0)
                                    {
                                        shot.bounds.x = enemies[i].bounds.x + ammoX;
                                        shot.bounds.y = enemies[i].bounds.y + x7;
                                    }
                                    else if (burstCounter == 1)
                                    {
                                        shot.bounds.x = enemies[i].bounds.x + x0;
                                        shot.bounds.y = enemies[i].bounds.y + ammoY;
                                    }
                                    else if (burstCounter == 2)
                                    {
                                        shot.bounds.x = enemies[i].bounds.x + ammoUnit1;
                                        shot.bounds.y = enemies[i].bounds.y + ammoUnit2;
                                    }
                                }
                                else if (enemies[i].direction == 2)
                                {
                                    if (burstCounter == 0)
                                    {
                                        shot.bounds.x = enemies[i].bounds.x + ammoUnit1;
                                        shot.bounds.y = enemies[i].bounds.y + ammoUnit2;
                                    }
                                    else if (burstCounter == 1)
                                    {
                                        shot.bounds.x = enemies[i].bounds.x + x0;
                                        shot.bounds.y = enemies[i].bounds.y + ammoY;
                                    }
                                    else if (burstCounter == 2)
                                    {
                                        shot.bounds.x = enemies[i].bounds.x + ammoX;
                                        shot.bounds.y = enemies[i].bounds.y + x7;
                                    }
                                }
                                // speed is the shot's own downward step per pass, before the
                                // player's fallSpeed is added.
                                shot.speed = 8;
                                burstCounter++;
                                enemies[i].bullets.addElement(shot);
                            }
                        }
                        else
                        {
                            // Reached on the pass after the third shot: the enemy's fireTimer and
                            // the shared burstCounter restart, so the next burst starts 1500
                            // later.
                            enemies[i].fireTimer = 0;
                            burstCounter = 0;
                        }
                    }
                }
            }
            // A hurt enemy (state 1) returns to state 0 after 500 of accumulated frameDelta,
            // whether or not it is engaged; while hurt it still moves but neither starts nor
            // continues a burst.
            if (enemies[i].state == 1)
            {
                enemies[i].hurtTimer += CardSlot.frameDelta;
                if (enemies[i].hurtTimer >= 500)
                {
                    enemies[i].hurtTimer = 0;
                    enemies[i].state = 0;
                }
            }
            if (enemies[i].bullets.size() > 0)
            {
                // Walking from the last index down lets removeElementAt drop the current shot
                // without skipping the next one.
                int k = enemies[i].bullets.size() - 1;
                while (k >= 0)
                {
                    Particle bullet = (Particle) enemies[i].bullets.elementAt(k);
                    // Example: a shot speed of 8 with player.fallSpeed 3 moves the shot 11 pixels
                    // down this pass.
                    bullet.bounds.y = bullet.bounds.y + (bullet.speed + player.fallSpeed);
                    if (bullet.bounds.y > GameState.screenHeight)
                    {
                        enemies[i].bullets.removeElementAt(k);
                    }
                    else if (player.active && player.state == 0
                             && intersects(bullet.bounds, player.bounds))
                    {
                        // A hit counts only while the player is active and in state 0, so shots
                        // pass through a player in state 1 or 2; the shot is removed before damage
                        // is applied.
                        hitCount++;
                        enemies[i].bullets.removeElementAt(k);
                        // Each armor point absorbs one whole hit, so health starts to fall only
                        // once armor reaches 0.
                        if (player.armor > 0)
                        {
                            player.armor--;
                        }
                        else
                        {
                            player.health--;
                        }
                        // On a fatal hit the player stops (state 2, speed and fallSpeed 0) and its
                        // explosion restarts at frame 0 from the player's position, using
                        // coinLayer when it has no sheet.
                        if (player.health <= 0)
                        {
                            player.state = 2;
                            player.speed = 0;
                            player.fallSpeed = 0;
                            bonusMultiplier = 0;
                            if (player.explosion.sheet == null)
                            {
                                player.explosion.sheet = coinLayer;
                            }
                            player.explosion.setAnimation(0);
                            player.explosion.setFrame(0);
                            player.explosion.setX(player.bounds.x);
                            player.explosion.setY(player.bounds.y);
                            player.explosion.setTimer(0);
                        }
                        else
                        {
                            // A survived hit puts the player in state 1, so later shots miss until
                            // it is back in state 0, and halts its fall.
                            player.state = 1;
                            player.fallSpeed = 0;
                            bonusMultiplier = 0;
                        }
                    }
                    k--;
                }
            }
        }
    }


    // Enemies sweep past the screen edges and fire paired, angled shots.
    private void updateRightEnemies()
    {
        for (int i = enemies.length - 1; i >= 0; i--)
        {
            if (!enemies[i].active)
            {
                continue;
            }
            if (enemies[i].state == 2 || !enemies[i].engaged)
            {
                if (enemies[i].state == 2)
                {
                    enemies[i].explosion.update(CardSlot.frameDelta);
                    enemies[i].explosion.setY(enemies[i].bounds.y);

                    enemies[i].sprite.update(CardSlot.frameDelta);
                    enemies[i].sprite.setX(enemies[i].bounds.x);
                    enemies[i].sprite.setY(enemies[i].bounds.y);

                    if (enemies[i].bullets.size() <= 0 && enemies[i].explosion.frame == enemies[i].explosion.frameCount - 1
                            && enemies[i].explosion.frameTimer() == 0)
                    {
                        enemies[i].reset();
                        enemies[i].explosion.setX(-100);
                        enemies[i].explosion.setY(-GameState.screenHeight);
                    }
                }
            }
            else
            {
                frameCounter += CardSlot.frameDelta;
                // This uses the same two-expiry flip as the left mode, but the period here is
                // flipPeriod (2000). A flip therefore needs 4000 of accumulated time across all
                // engaged enemies.
                if (frameCounter >= flipPeriod)
                {
                    frameCounter = 0;
                    if (toggle)
                    {
                        toggle = false;
                        if (enemies[i].direction == 2)
                        {
                            enemies[i].direction = 1;
                        }
                        else
                        {
                            enemies[i].direction = 2;
                        }
                    }
                    else
                    {
                        toggle = true;
                    }
                }
                if (enemies[i].direction == 1)
                {
                    enemies[i].bounds.x -= enemies[i].speed;
                    // The limits here are 30 pixels beyond each screen edge, not leftBound and
                    // rightBound, so the enemy sweeps partly off screen. Example with screenWidth
                    // 240 and width 60: x runs from -30 to 210.
                    if (enemies[i].bounds.x < -30)
                    {
                        enemies[i].bounds.x = -30;
                        enemies[i].direction = 2;
                    }
                }
                else if (enemies[i].direction == 2)
                {
                    enemies[i].bounds.x += enemies[i].speed;
                    if (enemies[i].bounds.x + enemies[i].bounds.width >= GameState.screenWidth + 30)
                    {
                        enemies[i].bounds.x = GameState.screenWidth + 30 - enemies[i].bounds.width;
                        enemies[i].direction = 1;
                    }
                }
                enemies[i].sprite.update(CardSlot.frameDelta);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);
                if ((enemies[i].sprite.animation == 1 || enemies[i].sprite.animation == 2)
                        && enemies[i].sprite.frame == enemies[i].sprite.frameCount - 1 && enemies[i].sprite.frameTimer() == 0)
                {
                    enemies[i].sprite.setAnimation(0);
                    enemies[i].sprite.setFrame(0);
                    enemies[i].sprite.setTimer(0);
                }

                if (enemies[i].state == 0)
                {
                    enemies[i].fireTimer += CardSlot.frameDelta;
                    if (enemies[i].fireTimer >= 1500)
                    {
                        if (burstCounter == 0)
                        {
                            // Unlike the left mode, a single animation (1) is used whatever the
                            // direction.
                            enemies[i].sprite.setAnimation(1);
                            burstPause = burstInterval;
                            enemies[i].sprite.setFrame(0);
                            enemies[i].sprite.setTimer(0);
                        }
                        // A burst here is two passes of paired shots, four shots in all, spaced
                        // burstInterval apart; the pass after the second pair resets the counters.
                        if (burstCounter < 2)
                        {
                            burstPause += CardSlot.frameDelta;
                            if (burstPause >= burstInterval)
                            {
                                burstPause = 0;
                                Particle leftShot = new Particle();
                                Particle rightShot = new Particle();

                                leftShot.bounds.width = bulletWidth;
                                leftShot.bounds.height = bulletHeight;
                                rightShot.bounds.width = bulletWidth;
                                rightShot.bounds.height = bulletHeight;
                                // Both branches set the same offsets, so the two pairs spawn at
                                // the same position relative to the enemy and differ only by how
                                // far it moved in between.
                                if (burstCounter == 0)
                                {
                                    leftShot.bounds.x = enemies[i].bounds.x + burst2dx;
                                    leftShot.bounds.y = enemies[i].bounds.y + burst2ey;
                                    rightShot.bounds.x = enemies[i].bounds.x + burst2ex;
                                    rightShot.bounds.y = enemies[i].bounds.y + x4;
                                }
                                else if (burstCounter == 1)
                                {
                                    leftShot.bounds.x = enemies[i].bounds.x + burst2dx;
                                    leftShot.bounds.y = enemies[i].bounds.y + burst2ey;
                                    rightShot.bounds.x = enemies[i].bounds.x + burst2ex;
                                    rightShot.bounds.y = enemies[i].bounds.y + x4;
                                }
                                leftShot.speed = 8;
                                rightShot.speed = 8;
                                burstCounter++;
                                enemies[i].bullets.addElement(leftShot);
                                enemies[i].bullets.addElement(rightShot);
                            }
                        }
                        else
                        {
                            enemies[i].fireTimer = 0;
                            burstCounter = 0;
                        }
                    }
                }
            }
            if (enemies[i].state == 1)
            {
                enemies[i].hurtTimer += CardSlot.frameDelta;
                if (enemies[i].hurtTimer >= 500)
                {
                    enemies[i].hurtTimer = 0;
                    enemies[i].state = 0;
                }
            }
            if (enemies[i].bullets.size() > 0)
            {
                int k = enemies[i].bullets.size() - 1;
                while (k >= 0)
                {
                    Particle bullet = (Particle) enemies[i].bullets.elementAt(k);
                    // Both shots of a pair get the same step along the 260-degree heading, scaled
                    // by speed plus player.fallSpeed, so they keep the 56-pixel spacing (88 - 32)
                    // they spawned with.
                    bullet.bounds.x += MathUtil.toInt((bullet.speed + player.fallSpeed)
                                           * MathUtil.cos(MathUtil.fromDegrees(260)));
                    bullet.bounds.y -= MathUtil.toInt((bullet.speed + player.fallSpeed)
                                           * MathUtil.sin(MathUtil.fromDegrees(260)));
                    bullet.bounds.y -= MathUtil.toInt(8 * MathUtil.sin(MathUtil.fromDegrees(20)));
                    // Only passing the bottom removes a shot; one that drifts off a side stays in
                    // the vector until its y exceeds screenHeight.
                    if (bullet.bounds.y > GameState.screenHeight)
                    {
                        enemies[i].bullets.removeElementAt(k);
                    }
                    else if (player.active && player.state == 0
                             && intersects(bullet.bounds, player.bounds))
                    {
                        hitCount++;
                        enemies[i].bullets.removeElementAt(k);
                        // An enemy armor of 0 leaves both armor and health unchanged in this
                        // branch.
                        if (player.armor > 0)
                        {
                            // Example: armor 1 against an enemy armor of 3 costs 2 health and
                            // leaves armor at 0. The next hit then takes the health branch, since
                            // armor is no longer positive.
                            player.armor -= enemies[i].armor;

                            // damage beyond the remaining armor goes to health
                            if (player.armor < 0)
                            {
                                player.health += player.armor;
                                player.armor = 0;
                            }
                        }
                        else
                        {
                            // Once armor is 0, each hit costs one health whatever the enemy's
                            // armor value.
                            player.health--;
                        }

                        if (player.health <= 0)
                        {
                            player.state = 2;
                            player.speed = 0;
                            player.fallSpeed = 0;
                            bonusMultiplier = 0;
                            if (player.explosion.sheet == null)
                            {
                                player.explosion.sheet = coinLayer;
                            }
                            player.explosion.setAnimation(0);
                            player.explosion.setFrame(0);
                            player.explosion.setX(player.bounds.x);
                            player.explosion.setY(player.bounds.y);
                            player.explosion.setTimer(0);
                        }
                        else
                        {
                            player.state = 1;
                            player.fallSpeed = 0;
                            bonusMultiplier = 0;
                        }
                    }
                    k--;
                }
            }
        }
    }

    // Two enemies each guard one half of the screen; only the one on the player's side moves.
    private void updateEnemiesAcrossMidline()
    {
        // Compares the player's centre with the screen's centre using halving shifts. Example:
        // screenWidth 240 and a player at x 100, width 30 give centre 115 < 120, so enemy 0 is
        // engaged and enemy 1 is not.
        if (player.bounds.x + (player.bounds.width >> 1) < GameState.screenWidth >> 1)
        {
            // Engagement changes only while an enemy shows animation 8; in any other animation its
            // engaged flag keeps its last value.
            if (enemies[0].active && enemies[0].sprite.animation == 8)
            {
                enemies[0].engaged = true;
            }
            if (enemies[1].active && enemies[1].sprite.animation == 8)
            {
                enemies[1].engaged = false;
            }
        }
        else
        {
            if (enemies[1].active && enemies[1].sprite.animation == 8)
            {
                enemies[1].engaged = true;
            }
            if (enemies[0].active && enemies[0].sprite.animation == 8)
            {
                enemies[0].engaged = false;
            }
        }
        for (int i = enemies.length - 1; i >= 0; i--)
        {
            if (!enemies[i].active)
            {
                continue;
            }
            if (enemies[i].state == 2 || !enemies[i].engaged)
            {
                if (enemies[i].state == 2)
                {
                    enemies[i].explosion.update(CardSlot.frameDelta);
                    enemies[i].explosion.setY(enemies[i].bounds.y);

                    enemies[i].sprite.update(CardSlot.frameDelta);
                    enemies[i].sprite.setX(enemies[i].bounds.x);
                    enemies[i].sprite.setY(enemies[i].bounds.y);

                    if (enemies[i].bullets.size() <= 0 && enemies[i].explosion.frame == enemies[i].explosion.frameCount - 1
                            && enemies[i].explosion.frameTimer() == 0)
                    {
                        enemies[i].reset();
                        enemies[i].explosion.setX(-100);
                        enemies[i].explosion.setY(-GameState.screenHeight);
                    }
                }
            }
            else
            {
                // Enemy 0 patrols from leftBound's right edge to the midline and enemy 1 from the
                // midline to rightBound.x; each clamp keeps its enemy in its own half.
                if (i == 0)
                {
                    // Any direction other than 1 moves right here, whereas the patrol modes move
                    // right only for 2.
                    if (enemies[i].direction == 1)
                    {
                        enemies[i].bounds.x -= enemies[i].speed;
                        if (enemies[i].bounds.x < leftBound.x + leftBound.width)
                        {
                            enemies[i].bounds.x = leftBound.x + leftBound.width;
                            enemies[i].direction = 2;
                        }
                    }
                    else
                    {
                        enemies[i].bounds.x += enemies[i].speed;
                        if (enemies[i].bounds.x + enemies[i].bounds.width >= GameState.screenWidth >> 1)
                        {
                            enemies[i].bounds.x = (GameState.screenWidth >> 1) - enemies[i].bounds.width;
                            enemies[i].direction = 1;
                        }
                    }
                }
                else
                {
                    if (enemies[i].direction == 1)
                    {
                        enemies[i].bounds.x -= enemies[i].speed;
                        if (enemies[i].bounds.x < GameState.screenWidth >> 1)
                        {
                            enemies[i].bounds.x = GameState.screenWidth >> 1;
                            enemies[i].direction = 2;
                        }
                    }
                    else
                    {
                        enemies[i].bounds.x += enemies[i].speed;
                        if (enemies[i].bounds.x + enemies[i].bounds.width > rightBound.x)
                        {
                            enemies[i].bounds.x = rightBound.x - enemies[i].bounds.width;
                            enemies[i].direction = 1;
                        }
                    }
                }
                enemies[i].sprite.update(CardSlot.frameDelta);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);
                // Animation 10 is set when a shot is fired; when it ends the sprite goes to the
                // enemy's idleAnim rather than to 0.
                if (enemies[i].sprite.animation == 10 && enemies[i].sprite.frame == enemies[i].sprite.frameCount - 1
                        && enemies[i].sprite.frameTimer() == 0)
                {
                    enemies[i].sprite.setAnimation(enemies[i].idleAnim);
                    enemies[i].sprite.setFrame(0);
                    enemies[i].sprite.setTimer(0);
                }

                // ── Fire periodic projectile ─────────────────────────────
                if (enemies[i].state == 0)
                {
                    enemies[i].fireTimer += CardSlot.frameDelta;
                    if (enemies[i].fireTimer >= 1500)
                    {
                        // Here fireTimer is cleared at once, and one shot is fired every 1500 with
                        // no burst counters involved.
                        enemies[i].fireTimer = 0;

                        // Switch to "fire" animation (id 10) briefly
                        enemies[i].sprite.setAnimation(10);
                        enemies[i].sprite.setFrame(0);
                        enemies[i].sprite.setTimer(0);

                        // Spawn a projectile particle travelling downward
                        Particle shot = new Particle();
                        shot.bounds.width = bulletWidth;
                        shot.bounds.height = bulletHeight;
                        // The shot starts 2 pixels right of the enemy's x, with its bottom flush
                        // with the enemy's bottom edge.
                        shot.bounds.x = enemies[i].bounds.x + 2;
                        shot.bounds.y = enemies[i].bounds.y + enemies[i].bounds.height - bulletHeight;
                        shot.speed = 6; // dy speed of projectile

                        enemies[i].bullets.addElement(shot);
                    }
                }
            }
            if (enemies[i].state == 1)
            {
                enemies[i].hurtTimer += CardSlot.frameDelta;
                // The hurt state lasts 200 in this mode, against 500 in the patrol modes.
                if (enemies[i].hurtTimer >= 200)
                {
                    enemies[i].hurtTimer = 0;
                    enemies[i].state = 0;
                }
            }
            if (enemies[i].bullets.size() > 0)
            {
                // Runs in reverse for the same removal reason; shots fall straight down by speed
                // plus player.fallSpeed.
                for (int k = enemies[i].bullets.size() - 1; k >= 0; k--)
                {
                    Particle bullet = (Particle) enemies[i].bullets.elementAt(k);
                    bullet.bounds.y = bullet.bounds.y + (bullet.speed + player.fallSpeed);
                    if (bullet.bounds.y > GameState.screenHeight)
                    {
                        enemies[i].bullets.removeElementAt(k);
                    }
                    else if (player.active && player.state == 0
                             && intersects(bullet.bounds, player.bounds))
                    {
                        // Same damage rules as the left mode: a hit costs one armor point or one
                        // health, with the same fatal and survived outcomes.
                        enemies[i].bullets.removeElementAt(k);
                        hitCount++;
                        if (player.armor > 0)
                        {
                            player.armor--;
                        }
                        else
                        {
                            player.health--;
                        }
                        if (player.health <= 0)
                        {
                            player.state = 2;
                            player.speed = 0;
                            player.fallSpeed = 0;
                            bonusMultiplier = 0;
                            if (player.explosion.sheet == null)
                            {
                                player.explosion.sheet = coinLayer;
                            }
                            player.explosion.setAnimation(0);
                            player.explosion.setFrame(0);
                            player.explosion.setX(player.bounds.x);
                            player.explosion.setY(player.bounds.y);
                            player.explosion.setTimer(0);
                        }
                        else
                        {
                            player.state = 1;
                            player.fallSpeed = 0;
                            bonusMultiplier = 0;
                        }
                    }
                }
            }
        }
    }

    // Enemies descend the screen; once past the bottom they are recycled and a new spawn is triggered.
    private void updateFallingEnemies()
    {
        for (int i = enemies.length - 1; i >= 0; i--)
        {
            if (!enemies[i].active)
            {
                continue;
            }
            // A dying enemy keeps falling by its own and the player's fallSpeed; the explosion
            // follows only in y, keeping the x it had.
            if (enemies[i].state == 2)
            {
                enemies[i].bounds.y += enemies[i].fallSpeed + player.fallSpeed;
                enemies[i].explosion.update(CardSlot.frameDelta);
                enemies[i].explosion.setY(enemies[i].bounds.y);
                enemies[i].sprite.update(CardSlot.frameDelta);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);
                // Enemies with idleAnim 5 wait until all their shots are gone before being
                // recycled; others are recycled as soon as the explosion ends, without checking
                // their shots.
                if (enemies[i].idleAnim == 5)
                {
                    if (enemies[i].bullets.size() <= 0 && enemies[i].explosion.frame == enemies[i].explosion.frameCount - 1
                            && enemies[i].explosion.frameTimer() == 0)
                    {
                        // Only kind 2 calls queueSpawnAt with the enemy's index, and does so
                        // before the reset.
                        if (enemies[i].kind == 2)
                        {
                            queueSpawnAt(i);
                        }
                        // The reward value goes back onto freeLanes, then the enemy is reset and a
                        // replacement is requested: spawnWave in game mode 0, spawnEnemies
                        // otherwise.
                        freeLanes.push(enemies[i].reward);
                        enemies[i].reset();
                        enemies[i].explosion.setX(-100);
                        enemies[i].explosion.setY(-GameState.screenHeight);
                        if (GameState.gameMode == 0)
                        {
                            spawnWave();
                        }
                        else
                        {
                            spawnEnemies();
                        }
                    }
                }
                else if (enemies[i].explosion.frame == enemies[i].explosion.frameCount - 1
                         && enemies[i].explosion.frameTimer() == 0)
                {
                    if (enemies[i].kind == 2)
                    {
                        queueSpawnAt(i);
                    }
                    freeLanes.push(enemies[i].reward);
                    enemies[i].reset();
                    enemies[i].explosion.setX(-100);
                    enemies[i].explosion.setY(-GameState.screenHeight);
                    if (GameState.gameMode == 0)
                    {
                        spawnWave();
                    }
                    else
                    {
                        spawnEnemies();
                    }
                }
            }
            else
            {
                // Unlike the dying branch, which adds fallSpeed directly, a live enemy's own fall
                // goes through this scaled toInt step before player.fallSpeed is added.
                int fallStep = MathUtil.toInt(baseScore * enemies[i].fallSpeed * maxBonus);
                enemies[i].bounds.y += fallStep + player.fallSpeed;

                // Same horizontal bounce as the left patrol, except that the right limit is tested
                // with > rather than >=.
                if (enemies[i].direction == 1)
                {
                    enemies[i].bounds.x -= enemies[i].speed;
                    if (enemies[i].bounds.x < leftBound.x + leftBound.width)
                    {
                        enemies[i].bounds.x = leftBound.x + leftBound.width;
                        enemies[i].direction = 2;
                    }
                }
                else if (enemies[i].direction == 2)
                {
                    enemies[i].bounds.x += enemies[i].speed;
                    if (enemies[i].bounds.x + enemies[i].bounds.width > rightBound.x)
                    {
                        enemies[i].bounds.x = rightBound.x - enemies[i].bounds.width;
                        enemies[i].direction = 1;
                    }
                }
                enemies[i].sprite.update(CardSlot.frameDelta);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);

                // An enemy that falls past the bottom is recycled like a destroyed one, except
                // that kind 2 does not call queueSpawnAt and the sprite, not the explosion, is
                // parked off screen.
                if (enemies[i].bounds.y >= GameState.screenHeight)
                {
                    freeLanes.push(enemies[i].reward);
                    enemies[i].reset();
                    enemies[i].sprite.setX(-100);
                    enemies[i].sprite.setY(-GameState.screenHeight);

                    if (GameState.gameMode == 0)
                    {
                        spawnWave();
                    }
                    else
                    {
                        spawnEnemies();
                    }
                }
                else
                {
                    if (!enemies[i].engaged)
                    {
                        // An enemy becomes engaged once its bottom edge is at or below y 0, and
                        // the flag is never cleared here; only engaged enemies fire.
                        if (enemies[i].bounds.y + enemies[i].bounds.height >= 0)
                        {
                            enemies[i].engaged = true;
                        }
                    }
                    if (enemies[i].engaged)
                    {
                        // For idleAnim 5 enemies, fire animation 8 returns to idleAnim after its
                        // last frame.
                        if (enemies[i].idleAnim == 5 && enemies[i].sprite.animation == 8
                                && enemies[i].sprite.frame == enemies[i].sprite.frameCount - 1
                                && enemies[i].sprite.frameTimer() == 0)
                        {
                            enemies[i].sprite.setAnimation(enemies[i].idleAnim);
                            enemies[i].sprite.setFrame(0);
                            enemies[i].sprite.setTimer(0);
                        }
                        // Firing needs canFire, state 0 and engagement; a shot comes every 700 of
                        // frameDelta while ammo lasts.
                        if (enemies[i].canFire && enemies[i].state == 0)
                        {
                            enemies[i].fireTimer += CardSlot.frameDelta;
                            if (enemies[i].fireTimer >= 700)
                            {
                                enemies[i].fireTimer = 0;
                                // fireTimer is cleared before the ammo test. Example with ammo 2:
                                // shots at 700 and 1400, then at 2100 canFire is cleared and this
                                // enemy stops firing.
                                if (enemies[i].ammo > 0)
                                {
                                    if (enemies[i].idleAnim == 5)
                                    {
                                        if (mode == 0)
                                        {
                                            enemies[i].sprite.setAnimation(9);
                                        }
                                        else
                                        {
                                            enemies[i].sprite.setAnimation(8);
                                        }
                                        enemies[i].sprite.setFrame(0);
                                        enemies[i].sprite.setTimer(0);
                                    }
                                    enemies[i].ammo--;
                                    Particle shot = new Particle();
                                    shot.bounds.width = bulletWidth;
                                    shot.bounds.height = bulletHeight;
                                    // The shot starts 7 pixels right of the enemy's x, just below
                                    // its bottom edge.
                                    shot.bounds.x = enemies[i].bounds.x + 7;
                                    shot.bounds.y = enemies[i].bounds.y + enemies[i].bounds.height;
                                    shot.speed = 6;
                                    enemies[i].bullets.addElement(shot);
                                }
                                else
                                {
                                    enemies[i].canFire = false;
                                }
                            }
                        }
                    }
                    // resolveOverlap runs only for enemies still on screen after this pass's move,
                    // not for dying or just-recycled ones.
                    resolveOverlap(i);
                }
            }
            if (enemies[i].state == 1)
            {
                enemies[i].hurtTimer += CardSlot.frameDelta;
                // The hurt check and the bullet loop still run for an enemy that was reset earlier
                // in this same pass.
                if (enemies[i].hurtTimer >= 200)
                {
                    enemies[i].hurtTimer = 0;
                    enemies[i].state = 0;
                }
            }
            // This mode tests for a null vector rather than an empty one; with zero shots the
            // while loop does not run.
            if (enemies[i].bullets != null)
            {
                int k = enemies[i].bullets.size() - 1;
                while (k >= 0)
                {
                    Particle bullet = (Particle) enemies[i].bullets.elementAt(k);
                    bullet.bounds.y = bullet.bounds.y + (bullet.speed + player.fallSpeed);
                    if (bullet.bounds.y > GameState.screenHeight)
                    {
                        enemies[i].bullets.removeElementAt(k);
                    }
                    else if (player.active && player.state == 0
                             && intersects(bullet.bounds, player.bounds))
                    {
                        hitCount++;
                        enemies[i].bullets.removeElementAt(k);
                        if (player.armor > 0)
                        {
                            player.armor--;
                        }
                        else
                        {
                            player.health--;
                        }
                        if (player.health <= 0)
                        {
                            player.state = 2;
                            player.speed = 0;
                            player.fallSpeed = 0;
                            bonusMultiplier = 0;
                            if (player.explosion.sheet == null)
                            {
                                player.explosion.sheet = coinLayer;
                            }
                            player.explosion.setAnimation(0);
                            player.explosion.setFrame(0);
                            player.explosion.setX(player.bounds.x);
                            player.explosion.setY(player.bounds.y);
                            player.explosion.setTimer(0);
                        }
                        else
                        {
                            // A survived hit here sets fallSpeed and bonusMultiplier to 2 instead
                            // of 0 as in the other modes.
                            player.state = 1;
                            player.fallSpeed = 2;
                            bonusMultiplier = 2;
                        }
                    }
                    k--;
                }
            }
        }
    }

}
