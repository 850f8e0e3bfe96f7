package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LevelScene extends BaseCanvas {
    public Resources host;
    public int bulletWidth;
    public int bulletHeight;
    public Actor player;
    public int maxSpeedLevel;
    public Animation animB;
    public byte mode;
    public int distance;
    public Actor[] enemies;
    public Ball ball;
    public Box leftWall;
    public Box rightWall;
    public int hudX;
    public int hudY;
    public int comboCount;
    public int fivePops;
    public int ballsLost;
    public int killsMid;
    public int eightPops;
    public Vector effects;
    public int fireDelay;
    public int cursorPos;
    public int bonusValue;
    public int gapX;
    public int gapY;
    public int hitCount2;
    public int extraCounter;
    public int difficultyStage;
    public boolean pickupsEnabled;
    public boolean endlessMode = true;
    public Sprite[] indicatorSprites;
    public AnimationPlayer leftIndicator;
    public boolean musicEnabled = true;
    public AnimationPlayer bottomOverlay;
    public int baseScore2;
    public int helpPageCount;
    public int actionScore;
    public int missScore;
    public int lastSelection;
    public int[] counts = new int[5];
    public int timeBonusDivisor;
    public int meter1Width = 7;
    public int lineHeight = 32;
    public int borderColor = 16777215;
    public int innerColor = 0;
    public int accentColor = 3394560;
    public int buttonWidth = 24;
    public int buttonGap = 3;
    public int iconSize = 7;
    public int meter2Height = 42;
    public int meter2Offset = 32;
    public int borderWidth = 2;
    public int meter3Width = 7;
    public int meter3Height = 52;
    public int labelWidth = 44;
    public int labelGap = 2;
    public int cursorWidth = 34;
    public int cursorHeight = 27;
    public int lastFrame;
    public int maxTime = 5000;
    public boolean spawnFlip;
    public int burstIndex;
    public int shotTimer;
    public int shotCooldown = 100;
    public int leftGunX = 7;
    public int leftGunY = 85;
    public int midGunX = 20;
    public int midGunY = 85;
    public int rightGunX = 33;
    public int rightGunY = 83;
    public int spreadAX = 32;
    public int spreadAY = 78;
    public int spreadBX = 88;
    public int spreadBY = 78;
    public int fastSpawnInterval = 2000;
    public int ballState = 1;

    public void refreshLayout() {
        releaseResources();
        destroy();
    }

    public void update() {
        Marker marker;
        if (game.phase == 3) {
            // The player is not driven while exploding (state 2).
            if (player.alive && player.state != 2) {
                updatePlayer();
            }
            if (game.levelKind == 0) {
                if (game.variant == 0) {
                    if (endlessMode) {
                        leftIndicator.update(Resources.deltaTime);
                        // The indicator sits left of the player and is centred vertically. The
                        // shift binds after the subtraction; example: height 40 and sprite 16 give
                        // an offset of 12.
                        leftIndicator.setX(player.box.x - indicatorSprites[0].width);
                        leftIndicator.setY(player.box.y + (player.box.height - indicatorSprites[0].height >> 1));
                    }
                    if (musicEnabled) {
                        bottomOverlay.update(Resources.deltaTime);
                        bottomOverlay.setX(player.box.x + player.box.width);
                        bottomOverlay.setY(player.box.y + (player.box.height - indicatorSprites[0].height >> 1));
                    }
                }
                switch (game.variant) {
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
                // Every level kind other than 0 always uses descending lanes.
                updateLanesDescending();
            }

            if (pickupsEnabled) {
                spawnIncoming();

                if (effects != null) {
                    // Walks backwards so removeElementAt does not skip the next marker.
                    int index = effects.size() - 1;
                    while (true) {
                        if (index < 0) {
                            break;
                        }

                        marker = (Marker) effects.elementAt(index);
                        // Collected markers are marked not alive and stay in the vector. They stop
                        // scrolling and are never removed here; only live markers that reach
                        // bottomY are dropped.
                        if (marker.alive) {
                            marker.box.y += player.scroll;

                            if (overlaps(player.box, marker.box)) {
                                switch (marker.kind) {
                                    case 1:
                                        marker.alive = false;
                                        marker.sprite.setSequence(1);
                                        marker.sprite.setFrame(0);
                                        // Armor gains 2, capped at 5; example: 4 becomes 5.
                                        player.armor += 2;
                                        if (player.armor > 5) {
                                            player.armor = 5;
                                        }
                                        break;
                                    case 2:
                                        marker.alive = false;
                                        marker.sprite.setSequence(3);
                                        marker.sprite.setFrame(0);
                                        // Energy gains 6, capped at 24; energyFull is set whether
                                        // or not the cap was hit.
                                        player.energy += 6;
                                        if (player.energy >= 24) {
                                            player.energy = 24;
                                        }
                                        player.energyFull = true;
                                        break;
                                    case 3:
                                        bonusValue++;
                                        marker.alive = false;
                                        marker.sprite.setSequence(2);
                                        marker.sprite.setFrame(0);
                                        // Each bonus pickup adds 1 to bonusValue and 100 to
                                        // extraCounter.
                                        extraCounter += 100;
                                        break;
                                }
                            } else {
                                if (marker.box.y >= game.bottomY) {
                                    effects.removeElementAt(index);
                                }
                            }
                        }

                        --index;
                    }
                }
            }
            if (player.alive) {
                // Ball hits are only resolved while the player is in state 0 and mode is not 3.
                if (player.state == 0 && mode != 3) {
                    resolveBallHits();
                } else if (player.state == 2) {
                    player.explosion.update(Resources.deltaTime);
                    // This holds on every update while the first frame is showing, so notify(3)
                    // can be sent on several consecutive updates.
                    if (player.explosion.getFrame() == 0) {
                        host.notify((byte) 3);
                    }
                    // Explosion end is the update that has just reached the last frame with tick
                    // 0. computeScore must run before player.reset because the score reads
                    // player.hp and player.armor.
                    if (player.explosion.getFrame() == player.explosion.getFrameCount() - 1 && player.explosion.getFrameTick() == 0) {
                        game.phase = 11;
                        layoutHint2();
                        computeScore();
                        player.reset();
                    }
                }
            }
            scrollTiles(player.scroll);
            scrollObstacles(player.scroll);

            if (mode != 3) {
                // Mode 3 has no ball. In mode 0 the ball is not driven, only reset once it falls
                // past bottomY.
                if (mode != 0) {
                    updateBall();
                } else {
                    if (ball.active && ball.box.y >= game.bottomY) {
                        ball.reset();
                    }
                }
            }
            if (game.levelKind == 0) {
                updateBarLayout();
                checkStageClear();
            } else {
                switch (game.stageIndex) {
                    case 0:
                        if (distance > 8000) {
                            game.stageIndex = 1;
                            difficultyStage = 3;
                            // A nonzero hardMode gets the lower speed cap.
                            if (game.hardMode == 0) {
                                maxSpeedLevel = 12;
                            } else {
                                maxSpeedLevel = 9;
                            }
                            pickupsEnabled = true;
                            gapY = 1400;
                            gapX = 1100;
                            // The counters are rebased on the current distance so pacing continues
                            // at the new gaps. Example: distance 8001 gives cursorPos 5
                            // (8001/1400) and fireDelay 7 (8001/1100).
                            cursorPos = distance / gapY;
                            fireDelay = distance / gapX;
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
                            gapY = 1100;
                            gapX = 900;

                            // Example: distance 24001 gives cursorPos 21 (24001/1100) and
                            // fireDelay 26 (24001/900).
                            cursorPos = distance / gapY;
                            fireDelay = distance / gapX;
                        }
                        break;
                }
            }
        }
    }

    public void computeScore() {
        if (game.levelKind == 0) {
            baseScore2 = game.baseScore;

            switch (game.variant) {
                case 3:
                    // Falls by 50 per hit taken and turns negative after 100 hits; example: 12
                    // hits give 4400.
                    helpPageCount = 5000 - 50 * hitCount2;
                    actionScore = (player.hp + player.armor) * 100 + 800;
                    // A zero divisor gives no bonus instead of dividing by zero; example: 8000/4 =
                    // 2000.
                    missScore = timeBonusDivisor > 0 ? 8000 / timeBonusDivisor : 0;
                    lastSelection = baseScore2 + helpPageCount + actionScore + missScore;
                    break;

                case 7:
                    helpPageCount = 5000 - 50 * hitCount2;
                    actionScore = (player.hp + player.armor) * 100 + 1200;
                    missScore = timeBonusDivisor > 0 ? 16000 / timeBonusDivisor : 0;
                    lastSelection = baseScore2 + helpPageCount + actionScore + missScore;
                    break;

                case 11:
                    helpPageCount = 5000 - 50 * hitCount2;
                    actionScore = (player.hp + player.armor) * 100 + 1000;
                    missScore = timeBonusDivisor > 0 ? 22000 / timeBonusDivisor : 0;
                    lastSelection = baseScore2 + helpPageCount + actionScore + missScore;
                    break;
                default:
                    helpPageCount = 5000 - 50 * hitCount2;
                    actionScore = eightPops * 400 + hudY * 100 + killsMid * 100 + comboCount * 100 + fivePops * 150;
                    // A penalty of 75 per unit of hudX plus ballsLost; example: a total of 3 gives
                    // -225.
                    missScore = (hudX + ballsLost) * -75;
                    lastSelection = baseScore2 + helpPageCount + actionScore + missScore;
                    break;
            }

            // For levelKind 0, slots 0-4 hold base, hit bonus, action, miss and total. The other
            // branch fills only slots 0-3 and leaves slot 4 as it was.
            counts[0] = baseScore2;
            counts[1] = helpPageCount;
            counts[2] = actionScore;
            counts[3] = missScore;
            counts[4] = lastSelection;
        } else {
            helpPageCount = 5000 - 50 * hitCount2;
            actionScore = eightPops * 400 + hudY * 100 + killsMid * 100 + comboCount * 100 + fivePops * 150;
            missScore = (hudX + ballsLost) * -75;
            lastSelection = helpPageCount + actionScore + missScore;

            counts[0] = helpPageCount;
            counts[1] = actionScore;
            counts[2] = missScore;
            counts[3] = lastSelection;
        }
    }

    /**
     * Argument order matters. The vertical test is inclusive on first's bottom edge but strict on
     * its top edge, while both horizontal tests are strict. Example: first at y=0, height 10 and
     * second at y=10 overlap, but with the arguments swapped they do not.
     */
    public boolean overlaps(Box first, Box second) {
        if (first.x + first.width > second.x && first.x < second.x + second.width && first.y + first.height >= second.y && first.y < second.y + second.height) {
            return true;
        }

        return false;
    }

    public void drawSmallMeter(Graphics graphics, Actor actor) {
        graphics.setColor(borderColor);
        Shapes.fillRect(graphics, actor.box.x - meter1Width, actor.box.y, meter1Width, lineHeight);
        // 1, 1, meter1Width - 2, lineHeight - 2
        graphics.setColor(innerColor);
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 1, actor.box.y + 1, meter1Width - 2, lineHeight - 2);
        graphics.setColor(accentColor);
        // The bar grows up from the bottom of a buttonWidth-tall area and is hp*buttonGap pixels
        // tall. Example: hp 5 gives 15 px starting 9 px below y+2, and hp 8 fills it. The two
        // rects below draw a small plus mark.
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 2, actor.box.y + 2 + (buttonWidth - actor.hp * buttonGap), meter1Width - 4, buttonWidth - (buttonWidth - actor.hp * buttonGap));
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 2, actor.box.y + 4 + buttonWidth, 3, 1);
        Shapes.fillRect(graphics, actor.box.x - meter1Width + 3, actor.box.y + 3 + buttonWidth, 1, 3);
    }

    public void drawMediumMeter(Graphics graphics, Actor actor) {
        graphics.setColor(borderColor);
        Shapes.fillRect(graphics, actor.box.x - iconSize, actor.box.y, iconSize, meter2Height);
        // 1, 1
        graphics.setColor(innerColor);
        Shapes.fillRect(graphics, actor.box.x - iconSize + 1, actor.box.y + 1, iconSize - 2, meter2Height - 2);
        graphics.setColor(accentColor);
        // The bar is hp*borderWidth pixels tall inside a meter2Offset-tall area. Example: hp 10
        // gives 20 px, and hp 16 fills it.
        Shapes.fillRect(graphics, actor.box.x - iconSize + 2, actor.box.y + 2 + (meter2Offset - actor.hp * borderWidth), iconSize - 4, meter2Offset - (meter2Offset - actor.hp * borderWidth));
        Shapes.fillRect(graphics, actor.box.x - iconSize + 2, actor.box.y + 4 + meter2Offset, 3, 1);
        Shapes.fillRect(graphics, actor.box.x - iconSize + 3, actor.box.y + 3 + meter2Offset, 1, 3);
    }

    public void drawLargeMeter(Graphics graphics, Actor actor) {
        graphics.setColor(borderColor);
        Shapes.fillRect(graphics, cursorWidth + actor.box.x - meter3Width, cursorHeight + actor.box.y, meter3Width, meter3Height);
        // 1, 1
        graphics.setColor(innerColor);
        Shapes.fillRect(graphics, cursorWidth + actor.box.x - meter3Width + 1, cursorHeight + actor.box.y + 1, meter3Width - 2, meter3Height - 2);
        graphics.setColor(accentColor);
        // The bar's top offset uses borderWidth and its height uses labelGap. The bar stays flush
        // with the bottom only while the two are equal (both 2 by default); the bar is full at hp
        // 22.
        Shapes.fillRect(graphics, cursorWidth + actor.box.x - meter3Width + 2, cursorHeight + actor.box.y + 2 + (labelWidth - actor.hp * borderWidth), meter3Width - 4, labelWidth - (labelWidth - actor.hp * labelGap));
        Shapes.fillRect(graphics, cursorWidth + actor.box.x - meter3Width + 2, cursorHeight + actor.box.y + 4 + labelWidth, 3, 1);
        Shapes.fillRect(graphics, cursorWidth + actor.box.x - meter3Width + 3, cursorHeight + actor.box.y + 3 + labelWidth, 1, 3);
    }

    public void updateEnemiesTypeA() {
        int index;
        Particle particle;

        for (index = enemies.length - 1; index >= 0; index--) {
            if (enemies[index].alive) {
                if (enemies[index].state != 2 && enemies[index].movable) {
                    // lastFrame, spawnFlip, burstIndex and shotTimer are shared by all enemies and
                    // advance once per movable enemy per update. Two movable enemies therefore run
                    // this clock twice as fast. The direction only flips on every second expiry,
                    // so every 10000 ms of accumulated time.
                    lastFrame += Resources.deltaTime;
                    // maxTime = 5000
                    if (lastFrame >= maxTime) {
                        lastFrame = 0;
                        if (spawnFlip) {
                            spawnFlip = false;
                            if (enemies[index].direction == 2) {
                                enemies[index].direction = 1;
                            } else {
                                enemies[index].direction = 2;
                            }
                        } else {
                            spawnFlip = true;
                        }
                    }

                    // Direction 1 moves left and 2 moves right, clamped at the inner edges of the
                    // two walls.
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

                    // The firing sequences play once, then fall back to looping sequence 0.
                    if (enemies[index].sprite.getSequence() == 1 || enemies[index].sprite.getSequence() == 2) {
                        if (enemies[index].sprite.getFrame() == enemies[index].sprite.getFrameCount() - 1 && enemies[index].sprite.getFrameTick() == 0) {
                            enemies[index].sprite.setSequence(0);
                            enemies[index].sprite.setFrame(0);
                            enemies[index].sprite.setLooping(0);
                        }
                    }

                    if (enemies[index].state == 0) {
                        enemies[index].timer += Resources.deltaTime;
                        if (enemies[index].timer >= 1500) {
                            // On the first step of a burst, shotTimer is primed to shotCooldown,
                            // so the first shot fires on this same update. Later shots follow
                            // every 100 ms.
                            if (burstIndex == 0) {
                                if (enemies[index].direction == 1) {
                                    enemies[index].sprite.setSequence(2);
                                } else if (enemies[index].direction == 2) {
                                    enemies[index].sprite.setSequence(1);
                                }
                                shotTimer = shotCooldown;
                                enemies[index].sprite.setFrame(0);
                                enemies[index].sprite.setLooping(0);
                            }

                            // a burst of three shots, one per cooldown
                            if (burstIndex < 3) {
                                shotTimer += Resources.deltaTime;
                                if (shotTimer >= shotCooldown) {
                                    shotTimer = 0;
                                    particle = new Particle();

                                    particle.box.width = bulletWidth;
                                    particle.box.height = bulletHeight;


                                    // Facing left (1), the burst runs right gun, then mid, then
                                    // left; facing right (2) runs the mirror order. The firing
                                    // sequence is 2 for left and 1 for right.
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
                                // Reached on the update after the third shot. The 1500 ms wait
                                // then starts again from zero.
                                enemies[index].timer = 0;
                                burstIndex = 0;
                            }
                        }
                    }
                } else if (enemies[index].state == 2) {
                    enemies[index].explosion.update(Resources.deltaTime);
                    enemies[index].explosion.setY(enemies[index].box.y);

                    enemies[index].sprite.update(Resources.deltaTime);
                    enemies[index].sprite.setX(enemies[index].box.x);
                    enemies[index].sprite.setY(enemies[index].box.y);

                    // A dead enemy is only reset once all of its shots have left the screen and
                    // its explosion has reached the last frame. Until then its remaining shots
                    // keep moving and can still hit.
                    if (enemies[index].shots.size() <= 0) {
                        if (enemies[index].explosion.getFrame() == enemies[index].explosion.getFrameCount() - 1 && enemies[index].explosion.getFrameTick() == 0) {
                            enemies[index].reset();
                            // Parks the explosion outside the visible area until it is used again.
                            enemies[index].explosion.setX(-100);
                            enemies[index].explosion.setY(-game.bottomY);
                        }
                    }
                }

                // The state 1 pause lasts 500 ms, then the enemy returns to state 0 and can fire
                // again.
                if (enemies[index].state == 1) {
                    enemies[index].stateTimer += Resources.deltaTime;
                    if (enemies[index].stateTimer >= 500) {
                        enemies[index].stateTimer = 0;
                        enemies[index].state = 0;
                    }
                }

                if (enemies[index].shots.size() > 0) {
                    // Walks backwards so removing a shot does not skip the next one. Shots fall by
                    // their own speed plus the scroll.
                    for (int q = enemies[index].shots.size() - 1; q >= 0; q--) {
                        particle = (Particle) enemies[index].shots.elementAt(q);
                        particle.box.y += particle.speed + player.scroll;
                        if (particle.box.y > game.bottomY) {
                            enemies[index].shots.removeElementAt(q);
                        } else if (player.alive && player.state == 0 && overlaps(particle.box, player.box)) {
                            hitCount2++;
                            enemies[index].shots.removeElementAt(q);
                            if (player.armor > 0) {
                                player.armor--;
                            } else {
                                player.hp--;

                            }
                            if (player.hp <= 0) {
                                player.state = 2;
                                player.speed = 0;
                                player.scroll = 0;
                                ballState = 0;
                                Object tempUnused = null;
                                // animB is only assigned if the explosion has no animation yet.
                                if (player.explosion.getAnimation() == null) {
                                    player.explosion.setAnimation(animB);
                                }
                                Object tempUnused2 = null;

                                player.explosion.setSequence(0);
                                player.explosion.setFrame(0);
                                player.explosion.setX(player.box.x);
                                player.explosion.setY(player.box.y);
                                player.explosion.setLooping(0);
                            } else {
                                player.state = 1;
                                // player damage
                                player.scroll = 0;
                                ballState = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    public void updateEnemiesTypeB() {
        int index;
        Particle pticle2;
        Particle pticle1;

        Particle particle;
        for (index = enemies.length - 1; index >= 0; index--) {
            if (enemies[index].alive) {
                if (enemies[index].state != 2 && enemies[index].movable) {
                    lastFrame += Resources.deltaTime;
                    if (lastFrame >= fastSpawnInterval) {
                        lastFrame = 0;
                        if (spawnFlip) {
                            spawnFlip = false;
                            if (enemies[index].direction == 2) {
                                enemies[index].direction = 1;
                            } else {
                                enemies[index].direction = 2;
                            }
                        } else {
                            spawnFlip = true;
                        }
                    }

                    if (enemies[index].direction == 1) {
                        enemies[index].box.x -= enemies[index].speed;
                        // Unlike type A, these enemies may travel 30 px past either screen edge
                        // before turning.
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

                    if (enemies[index].sprite.getSequence() == 1 || enemies[index].sprite.getSequence() == 2) {
                        if (enemies[index].sprite.getFrame() == enemies[index].sprite.getFrameCount() - 1 && enemies[index].sprite.getFrameTick() == 0) {
                            enemies[index].sprite.setSequence(0);
                            enemies[index].sprite.setFrame(0);
                            enemies[index].sprite.setLooping(0);
                        }
                    }
                    if (enemies[index].state == 0) {
                        enemies[index].timer += Resources.deltaTime;
                        if (enemies[index].timer >= 1500) {
                            if (burstIndex == 0) {
                                // Firing always uses sequence 1 whatever the facing.
                                enemies[index].sprite.setSequence(1);
                                shotTimer = shotCooldown;
                                enemies[index].sprite.setFrame(0);
                                enemies[index].sprite.setLooping(0);
                            }

                            // two volleys, each firing a pair of shots
                            if (burstIndex < 2) {
                                shotTimer += Resources.deltaTime;
                                if (shotTimer >= shotCooldown) {
                                    shotTimer = 0;
                                    pticle1 = new Particle();
                                    pticle2 = new Particle();

                                    pticle1.box.width = bulletWidth;
                                    pticle1.box.height = bulletHeight;
                                    pticle2.box.width = bulletWidth;
                                    pticle2.box.height = bulletHeight;

                                    // Both volleys use the same offsets, so a burst is four shots
                                    // from two points 56 px apart.
                                    if (burstIndex == 0) {
                                        pticle1.box.x = enemies[index].box.x + spreadAX;
                                        pticle1.box.y = enemies[index].box.y + spreadAY;
                                        pticle2.box.x = enemies[index].box.x + spreadBX;
                                        pticle2.box.y = enemies[index].box.y + spreadBY;
                                    } else if (burstIndex == 1) {
                                        pticle1.box.x = enemies[index].box.x + spreadAX;
                                        pticle1.box.y = enemies[index].box.y + spreadAY;
                                        pticle2.box.x = enemies[index].box.x + spreadBX;
                                        pticle2.box.y = enemies[index].box.y + spreadBY;
                                    }

                                    pticle1.speed = 8;
                                    pticle2.speed = 8;

                                    burstIndex++;
                                    enemies[index].shots.addElement(pticle1);
                                    enemies[index].shots.addElement(pticle2);
                                }
                            } else {
                                enemies[index].timer = 0;
                                burstIndex = 0;
                            }
                        }
                    }
                } else if (enemies[index].state == 2) {
                    enemies[index].explosion.update(Resources.deltaTime);
                    enemies[index].explosion.setY(enemies[index].box.y);

                    enemies[index].sprite.update(Resources.deltaTime);
                    enemies[index].sprite.setX(enemies[index].box.x);
                    enemies[index].sprite.setY(enemies[index].box.y);

                    if (enemies[index].shots.size() <= 0 && enemies[index].explosion.getFrame() == enemies[index].explosion.getFrameCount() - 1 && enemies[index].explosion.getFrameTick() == 0) {
                        enemies[index].reset();
                        enemies[index].explosion.setX(-100);
                        enemies[index].explosion.setY(-game.bottomY);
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
                    for (int p = enemies[index].shots.size() - 1; p >= 0; p--) {
                        particle = (Particle) enemies[index].shots.elementAt(p);
                        // Both shots of a pair get the same step, so the pair keeps its spacing.
                        // The third adjustment is constant and does not scale with speed or
                        // scroll.
                        particle.box.x += MathUtil.scaleToInt((particle.speed + player.scroll) * MathUtil.cos(MathUtil.toRadians(260)));
                        particle.box.y -= MathUtil.scaleToInt((particle.speed + player.scroll) * MathUtil.sin(MathUtil.toRadians(260)));
                        particle.box.y -= MathUtil.scaleToInt(8 * MathUtil.sin(MathUtil.toRadians(20)));
                        if (particle.box.y > game.bottomY) {
                            enemies[index].shots.removeElementAt(p);
                        } else if (player.alive && player.state == 0 && overlaps(particle.box, player.box)) {
                            hitCount2++;
                            enemies[index].shots.removeElementAt(p);
                            if (player.armor > 0) {
                                // damage beyond the armor carries over to hp
                                player.armor -= enemies[index].armor;
                                if (player.armor < 0) {
                                    player.hp += player.armor;
                                }
                            } else {
                                player.hp--;
                            }
                            if (player.hp <= 0) {
                                player.state = 2;
                                player.speed = 0;
                                player.scroll = 0;
                                ballState = 0;
                                Object tempUnused = null;
                                if (player.explosion.getAnimation() == null) {
                                    player.explosion.setAnimation(animB);
                                }
                                Object tempUnused2 = null;
                                player.explosion.setSequence(0);
                                player.explosion.setFrame(0);
                                player.explosion.setX(player.box.x);
                                player.explosion.setY(player.box.y);
                                player.explosion.setLooping(0);
                            } else {
                                player.state = 1;
                                player.scroll = 0;
                                ballState = 0;
                            }
                        }
                    }
                }
            }
        }
    }
}
