/*
 * Runs one game screen per frame: render first advances the shared input, then either steps a
 * staged loading sequence, draws a menu over a frozen scene, or updates the game and draws it.
 * drawScene picks what to paint from Game.state: the play view (board, projectiles, enemies,
 * player, HUD and a vertical score bar), a results list, overlays, text pages or an icon page with
 * wrapped text. Layout helpers store positions in fields and in Config that later draws read, so
 * layoutBar must run before updateBar and drawBar, and layoutMessage or layoutSubtitle before a
 * state that draws Theme.font. Most coordination goes through static Game fields such as state,
 * stage, variant and timer.
 */
package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instance fields hold the score bar geometry, cached images, sprite sets, actors and result
 * values that the layout and draw methods share from frame to frame.
 */
public final class GameScreen2 extends Screen {
    /**
     * Its painter measures and draws every string on this screen, and it also receives the small
     * font before each wrap or draw.
     */
    public Theme clock;
    public Game game;

    /**
     * Called once per frame. The input is advanced before anything else, so Theme.inputValue holds
     * this frame's value when drawScene later passes it to projectile animations.
     */
    public final void render(Graphics g) {
        Game.input.advance();
        Theme.inputValue = Game.input.value;
        if (Game.state == 1) {
            if (Game.phase == 1) {
                loadCommon();
            } else if (Game.phase == 2) {
                // Game.timer doubles as a step counter here, because drawLoading increments it
                // each frame until the bar is full. At timer 0, backKeyAction runs and the timer
                // becomes 1. On the next frame the reset for the current variant runs, and later
                // frames only draw the bar.
                if (Game.timer == 0) {
                    backKeyAction();
                } else if (Game.timer == 1) {
                    if (Game.variant == 0) {
                        reset2();
                    } else {
                        resetGame();
                    }
                }
            }
            drawLoading(g);
            return;
        } else if (Game.state == 2) {
            // The menu is drawn after the scene so that it sits on top. No update runs in this
            // state, so the game stays frozen behind the menu.
            drawScene(g);
            menu.draw(g, menuIndex);
            return;
        }
        // In every other state the logic steps run before drawing, so the frame shows the
        // positions after this frame's update.
        finishTurn();
        update2();
        drawScene(g);
    }

    /**
     * Places the score bar against the right edge, half the screen tall, with its bottom one
     * border above the screen bottom, or 1.5 borders when there is a footer. Example: height 320,
     * width 240, border 10, no footer gives barHeight3 160, avatarY 150, barBottom 310 and avatarX
     * 226.
     */
    private void layoutBar() {
        barFillColor2 = 16776960;
        barShadowColor = 0;
        barTrackColor = 6710784;
        barHeight3 = Game.height >> 1;
        if (Game.hasFooter) {
            avatarY = (Game.height - barHeight3) - Game.border - (Game.border >> 1);
        } else {
            avatarY = (Game.height - barHeight3) - Game.border;
        }
        // The track inside the bar is 5 px wide and centred: dragStartX = 226 + ((7 - 5) >> 1) =
        // 227. It starts at barBottom with zero height, so it is empty until updateBar runs.
        barWidth3 = 7;
        avatarX = Game.width - (barWidth3 << 1);
        dragDeltaX = barWidth3 - 2;
        dragDeltaY = 0;
        barBottom = avatarY + barHeight3;
        dragStartX = avatarX + (barWidth3 - dragDeltaX >> 1);
        dragStartY = barBottom;
        // fillScale is the number of score points per pixel of fill. For stage 0 with barHeight3
        // 160 it is 7500 / 160 = 46. The stages listed are the same ones that updateBar and
        // drawBar act on, and any other stage keeps the previous value.
        switch (Game.stage) {
            case 0:
                fillScale = 7500 / barHeight3;
                return;
            case 1:
                fillScale = 10000 / barHeight3;
                return;
            case 4:
            case 5:
            case 6:
            case 9:
                fillScale = 12500 / barHeight3;
                return;
            case 10:
                fillScale = 15000 / barHeight3;
                return;
            default:
                return;
        }
    }

    /**
     * Draws a shadow box that is 2 px larger on every side, then the bar body, then the filled
     * track, and last the marker image so that it sits on top. Stages outside the list draw
     * nothing.
     */
    private void drawBar(Graphics g) {
        switch (Game.stage) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                g.setColor(barShadowColor);
                Painter.fillBox(g, avatarX - 2, avatarY - 2, barWidth3 + 4, barHeight3 + 4);
                g.setColor(barFillColor2);
                Painter.fillBox(g, avatarX, avatarY, barWidth3, barHeight3);
                g.setColor(barTrackColor);
                Painter.fillBox(g, dragStartX, dragStartY, dragDeltaX, dragDeltaY);
                // The marker image is centred vertically on the current fill level.
                Painter.drawImage(g, barImage, avatarX - 2, dragStartY - (barImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                return;
            default:
                return;
        }
    }

    /**
     * Converts the score into the track's top edge and height. It does nothing for stages that
     * layoutBar gave no scale.
     */
    private void updateBar() {
        switch (Game.stage) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                // the bar fills from the bottom in proportion to the score
                dragStartY = barBottom - (score / fillScale);
                // Example: barBottom 310, fillScale 46 and score 2300 give 2300 / 46 = 50 px, so
                // dragStartY is 260 and dragDeltaY is 50.
                dragDeltaY = barBottom - dragStartY;
                return;
            default:
                return;
        }
    }

    private void drawLoading(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, Game.width, Game.height);
        // The percentage rises by 4 for each frame, reaching 100 at timer 25, and is clamped so
        // that the fill never passes the full width.
        counter = (Game.timer * 100) / 25;
        if (counter >= 100) {
            counter = 100;
        }
        g.setColor(16777215);
        // The bar width is the screen width rounded down to a multiple of 100, plus 4 for the
        // frame. Width 240 gives barWidth 204, barX 18 and a fill of counter * 2 px, which is 200
        // px at 100%.
        int barWidth = ((Game.width / 100) * 100) + 4;
        // The bar's top edge is 40 px above the screen bottom.
        int barY = (Game.height - 30) - 10;
        int barX = (Game.width - barWidth) >> 1;
        int outerColor = 4276545;
        int innerColor = 1907997;
        g.setColor(outerColor);
        // Three nested rounded boxes are drawn: an outer frame, an inner frame inset by 1 px, and
        // the progress fill inset by 2 px.
        Painter.fillRoundBox(g, barX, barY, barWidth, 15, 15, 15);
        g.setColor(innerColor);
        Painter.fillRoundBox(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        g.setColor(200, 137, 100);
        Painter.fillRoundBox(g, barX + 2, barY + 2, counter * (barWidth / 100), 11, 11, 11);
        // The timer advances only while loading is incomplete. Once the bar is full, the screen
        // moves to state 9 and endLevel runs, which happens once because the state then leaves 1.
        if (counter < 100) {
            Game.timer++;
            return;
        }
        Game.state = 9;
        endLevel();
    }

    /**
     * Chooses a message for the icon page and wraps it, storing its height and top edge in Config
     * for the state 11 and 13 draws. Variant 0 maps stages 1 to 11 onto strings 77 to 87, and any
     * other stage onto 76.
     */
    private void layoutMessage() {
        int stringId;
        if (Game.variant == 0) {
            switch (Game.stage) {
                case 1:
                    stringId = 77;
                    break;
                case 2:
                    stringId = 78;
                    break;
                case 3:
                    stringId = 79;
                    break;
                case 4:
                    stringId = 80;
                    break;
                case 5:
                    stringId = 81;
                    break;
                case 6:
                    stringId = 82;
                    break;
                case 7:
                    stringId = 83;
                    break;
                case 8:
                    stringId = 84;
                    break;
                case 9:
                    stringId = 85;
                    break;
                case 10:
                    stringId = 86;
                    break;
                case 11:
                    stringId = 87;
                    break;
                default:
                    stringId = 76;
                    break;
            }
        } else {
            stringId = 0;
        }
        clock.painter.setFont(Theme.smallFont);
        String message = null;
        if (Game.variant == 0) {
            message = Theme.strings.get(stringId);
        } else {
            // Other variants build a score line, "string61 score string62", with string 63 after a
            // line break. The stringId chosen above is not used on this path.
            message = new StringBuffer(String.valueOf(Theme.strings.get(61))).append(" ").append(score).append(" ").append(Theme.strings.get(62)).append(" \n").append(Theme.strings.get(63)).toString();
        }
        // The wrap width keeps a Config.padding margin on both sides. For example, width 240 with
        // padding 8 wraps at 224 px.
        Theme.font.wrap(clock.painter, message, Game.width - (Config.padding << 1));
        Config.textHeight = Theme.font.getHeight();
        // This is the space left below the icon, which state 11 draws at 2 * border, after one
        // more border at the bottom. The text is centred in it. With height 320, border 10, icon
        // 60 and text 50: spaceBelowIcon = 230 and textY = 20 + 60 + 90 = 170.
        int spaceBelowIcon = Game.height - ((Game.border << 1) + Game.border + iconImage.getHeight());
        Config.textY = (Game.border << 1) + iconImage.getHeight() + (spaceBelowIcon - Config.textHeight >> 1);
    }

    /**
     * Maps stages 0 to 11 onto strings 88 to 99, and any other stage onto 88. It then wraps the
     * chosen string like layoutMessage but centres it vertically.
     */
    private void layoutSubtitle() {
        int stringId;
        switch (Game.stage) {
            case 0:
                stringId = 88;
                break;
            case 1:
                stringId = 89;
                break;
            case 2:
                stringId = 90;
                break;
            case 3:
                stringId = 91;
                break;
            case 4:
                stringId = 92;
                break;
            case 5:
                stringId = 93;
                break;
            case 6:
                stringId = 94;
                break;
            case 7:
                stringId = 95;
                break;
            case 8:
                stringId = 96;
                break;
            case 9:
                stringId = 97;
                break;
            case 10:
                stringId = 98;
                break;
            case 11:
                stringId = 99;
                break;
            default:
                stringId = 88;
                break;
        }
        clock.painter.setFont(Theme.smallFont);
        String subtitle = Theme.strings.get(stringId);
        Theme.font.wrap(clock.painter, subtitle, Game.width - (Config.padding << 1));
        Config.textHeight = Theme.font.getHeight();
        // The text is centred in the height minus two borders. Height 320, border 10 and text
        // height 50 give textY = (320 - 20 - 50) / 2 = 125.
        Config.textY = (Game.height - (Game.border << 1) - Config.textHeight) >> 1;
    }

    /**
     * Returns a value from low to high inclusive, and needs high >= low. The Java remainder of any
     * int by a span s lies between -(s - 1) and s - 1, so its absolute value is in 0 to s - 1.
     * Example: low 3 and high 7 give s = 5 and results from 3 to 7.
     */
    private static int randomInRange(int low, int high) {
        return Math.abs(random.nextInt() % (high + 1 - low)) + low;
    }

    /**
     * Each panel is drawn only when its flag is set and it exists, so either one can be hidden
     * without being discarded.
     */
    private void drawPanels(Graphics g) {
        if (allowUp && leftAnim != null) {
            leftAnim.draw(g);
        }
        if (allowDown && bottomPanel != null) {
            bottomPanel.draw(g);
        }
    }

    /**
     * The play-view states draw their layers back to front: board, visible projectiles, enemies,
     * player and items, finishing projectile animations, enemy effects and shots, side items, HUD
     * and bar, then a state-specific top layer. Other states replace the whole screen.
     */
    private void drawScene(Graphics g) {
        switch (Game.state) {
            case 2:
            case 3:
            case 9:
            case 13:
                paintBoard(g);
                if (bullets != null) {
                    for (int i = bullets.size() - 1; i >= 0; --i) {
                        Profile projectile;
                        if ((projectile = (Profile) bullets.elementAt(i)).visible) {
                            // The projectile kind picks a background sprite: kind 1 uses index 1,
                            // kind 2 uses index 3 and kind 3 uses index 2. Other kinds are not
                            // drawn.
                            switch (projectile.kind) {
                                case 1:
                                    bgSprites[1].draw(g, projectile.cell.x, projectile.cell.y, 0);
                                    break;
                                case 2:
                                    bgSprites[3].draw(g, projectile.cell.x, projectile.cell.y, 0);
                                    break;
                                case 3:
                                    bgSprites[2].draw(g, projectile.cell.x, projectile.cell.y, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // boss stages (3, 7, 11) of variant 0 also draw each enemy's gauge
                if (Game.stage != 3 && Game.stage != 7 && Game.stage != 11 || Game.variant != 0) {
                    // Here only enemies that are both active and visible are drawn.
                    for (int i = enemies.length - 1; i >= 0; --i) {
                        if (enemies[i].active && enemies[i].visible) {
                            if (enemies[i].kind == 0) {
                                enemies[i].sprite.draw(g);
                            } else if (enemies[i].kind == 1) {
                                // Kind 1 enemies blink, showing only on even frames. The frame
                                // counter advances only in state 3, so in states 2, 9 and 13 the
                                // blink freezes in its current phase. It wraps at 100.
                                if (enemies[i].frame % 2 == 0) {
                                    enemies[i].sprite.draw(g);
                                }
                                if (Game.state == 3) {
                                    ++enemies[i].frame;
                                    if (enemies[i].frame >= 100) {
                                        enemies[i].frame = 0;
                                    }
                                }
                            } else if (enemies[i].kind == 2 && enemies[i].state == 1 && enemies[i].effect.progress < 1) {
                                enemies[i].sprite.draw(g);
                            }
                        }
                    }
                } else {
                    // This branch ignores the visible flag. Stage 3 uses the left gauge, stage 7
                    // the right gauge, and stage 11 the meter. Kind 2 enemies get no sprite here
                    // and are handled in the later enemy pass.
                    for (int i = enemies.length - 1; i >= 0; --i) {
                        if (enemies[i].active) {
                            if (enemies[i].kind == 0) {
                                enemies[i].sprite.draw(g);
                                if (Game.stage == 3) {
                                    drawLeftGauge(g, enemies[i]);
                                } else if (Game.stage == 7) {
                                    drawRightGauge(g, enemies[i]);
                                } else {
                                    drawMeter(g, enemies[i]);
                                }
                            } else if (enemies[i].kind == 1) {
                                if (enemies[i].frame % 2 == 0) {
                                    enemies[i].sprite.draw(g);
                                    if (Game.stage == 3) {
                                        drawLeftGauge(g, enemies[i]);
                                    } else if (Game.stage == 7) {
                                        drawRightGauge(g, enemies[i]);
                                    } else {
                                        drawMeter(g, enemies[i]);
                                    }
                                }
                                if (Game.state == 3) {
                                    ++enemies[i].frame;
                                    if (enemies[i].frame >= 100) {
                                        enemies[i].frame = 0;
                                    }
                                }
                            }
                        }
                    }
                }
                if (player.active) {
                    if (player.kind == 0) {
                        switch (player.state) {
                            case 0:
                                // The button image appears above the player, horizontally centred
                                // and shifted 2 px right, for a single frame, because the flag is
                                // cleared as soon as it is drawn.
                                if (animating) {
                                    animating = false;
                                    Painter.drawImage(g, buttonImage, player.bounds.x + (player.bounds.width - buttonImage.getWidth() >> 1) + 2, player.bounds.y - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                                }
                                frameSprites[0].draw(g, player.bounds.x, player.bounds.y, 0);
                                break;
                            case 1:
                                if (animating) {
                                    animating = false;
                                    Painter.drawImage(g, buttonImage, player.bounds.x + (player.bounds.width - buttonImage.getWidth() >> 1) + 2, player.bounds.y - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                                }
                                if (mode == 0) {
                                    // In mode 0, frameSprites[1] is drawn above the player, 1 px
                                    // to the left, with its bottom 4 px overlapping the player's
                                    // top.
                                    frameSprites[1].draw(g, player.bounds.x - 1, player.bounds.y - frameSprites[1].height + 4, 0);
                                }
                                frameSprites[0].draw(g, player.bounds.x, player.bounds.y, 0);
                                break;
                            case 2:
                                player.sprite.draw(g);
                                break;
                            default:
                                break;
                        }
                        if (Game.variant == 0 && Game.stage == 0) {
                            drawPanels(g);
                        }
                    } else if (player.kind == 1) {
                        // Kind 1 players are drawn on one frame in four. animTick advances only in
                        // state 3 and is reset once it passes 100.
                        if (animTick % 4 == 0) {
                            switch (player.state) {
                                case 0:
                                    frameSprites[0].draw(g, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 1:
                                    if (mode == 0) {
                                        frameSprites[1].draw(g, player.bounds.x - 1, player.bounds.y - frameSprites[1].height + 4, 0);
                                    }
                                    frameSprites[0].draw(g, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 2:
                                    player.sprite.draw(g);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (Game.state == 3) {
                            ++animTick;
                            if (animTick > 100) {
                                animTick = 0;
                            }
                        }
                        if (Game.variant == 0 && Game.stage == 0) {
                            drawPanels(g);
                        }
                    } else {
                        // Players of any other kind show only their effect.
                        player.effect.draw(g);
                    }
                    // Items are drawn only while the player is active.
                    paintItems(g);
                }
                if (bullets != null) {
                    // Projectiles that are not visible play an animation at the player's position
                    // and are removed after their last frame once its tick returns to 0. Walking
                    // from the end keeps the indices of elements not yet visited valid after
                    // removeElementAt.
                    for (int i = bullets.size() - 1; i >= 0; --i) {
                        Profile projectile;
                        if (!(projectile = (Profile) bullets.elementAt(i)).visible) {
                            switch (projectile.kind) {
                                case 1:
                                    projectile.stats.update(Theme.inputValue);
                                    projectile.stats.setX(player.bounds.x);
                                    projectile.stats.setY(player.bounds.y);
                                    projectile.stats.draw(g);
                                    if (projectile.stats.frame == projectile.stats.frameCount - 1 && projectile.stats.getTick() == 0) {
                                        bullets.removeElementAt(i);
                                    }
                                    break;
                                case 2:
                                    projectile.stats.update(Theme.inputValue);
                                    projectile.stats.setX(player.bounds.x);
                                    projectile.stats.setY(player.bounds.y);
                                    projectile.stats.draw(g);
                                    if (projectile.stats.frame == projectile.stats.frameCount - 1 && projectile.stats.getTick() == 0) {
                                        bullets.removeElementAt(i);
                                    }
                                    break;
                                case 3:
                                    projectile.stats.update(Theme.inputValue);
                                    projectile.stats.setX(player.bounds.x);
                                    projectile.stats.setY(player.bounds.y);
                                    projectile.stats.draw(g);
                                    if (projectile.stats.frame == projectile.stats.frameCount - 1 && projectile.stats.getTick() == 0) {
                                        bullets.removeElementAt(i);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // This second enemy pass draws effects and shots above the player. In the
                // non-gauge case only visible enemies count, just as in the first pass.
                if (Game.stage != 3 && Game.stage != 7 && Game.stage != 11 || Game.variant != 0) {
                    int i = enemies.length - 1;
                    while (i >= 0) {
                        if (enemies[i].active && enemies[i].visible) {
                            if (enemies[i].kind == 2) {
                                enemies[i].effect.draw(g);
                            }
                            if (enemies[i].hasBullets) {
                                int j = enemies[i].bullets.size() - 1;
                                while (j >= 0) {
                                    Bullet shot;
                                    // Each shot draws the bubble image with its top-left corner at
                                    // the shot's position.
                                    Painter.drawImage(g, bubbleImage, (shot = (Bullet) enemies[i].bullets.elementAt(j)).position.x, shot.position.y, Graphics.TOP | Graphics.LEFT);
                                    --j;
                                }
                            }
                        }
                        --i;
                    }
                } else {
                    int i = enemies.length - 1;
                    while (i >= 0) {
                        Actor actor;
                        if ((actor = enemies[i]).active) {
                            if (actor.kind == 2) {
                                // In the gauge stages, a kind 2 enemy draws its sprite only while
                                // its effect is at index 0, and then draws the effect over it.
                                if (actor.effect.index == 0) {
                                    actor.sprite.draw(g);
                                }
                                actor.effect.draw(g);
                            }
                            if (actor.hasBullets) {
                                int j = actor.bullets.size() - 1;
                                while (j >= 0) {
                                    Bullet shot;
                                    Painter.drawImage(g, bubbleImage, (shot = (Bullet) actor.bullets.elementAt(j)).position.x, shot.position.y, Graphics.TOP | Graphics.LEFT);
                                    --j;
                                }
                            }
                        }
                        --i;
                    }
                }
                paintSideItems(g);
                paintHud(g);
                // The score bar exists only in variant 0, which is the same variant in which the
                // gauges appear.
                if (Game.variant == 0) {
                    drawBar(g);
                }
                if (Game.state == 9) {
                    paintMenuBar(g);
                    return;
                }
                if (Game.state == 13) {
                    // Behind the wrapped text from layoutMessage or layoutSubtitle, a panel is
                    // drawn that extends one border above and below it and spans the full width.
                    Game.drawPanel(g, 0, Config.textY - Game.border, Game.width, Config.textHeight + (Game.border << 1), Game.fillColor);
                    clock.painter.setFont(Theme.smallFont);
                    Theme.font.draw(g, Config.padding, Config.textY, Graphics.TOP | Graphics.HCENTER);
                    game.drawSoftkeys(42, -1, g, true);
                    return;
                }
                // State 2 draws no softkeys here, because render draws the menu over it instead.
                if (Game.state == 3) {
                    game.drawSoftkeys(7, -1, g, true);
                    return;
                }
                break;
            // Result states list a label and a value on each row, with one blank line-height
            // between rows, and centre the block vertically.
            case 4:
            case 5:
                g.setColor(-6710887);
                g.fillRect(0, 0, Game.width, Game.height);
                switch (Game.variant) {
                    case 0: {
                        if (Game.stage != 3 && Game.stage != 7 && Game.stage != 11) {
                            // Boss stages replace rows 2 and 3 with strings 36 and 37. Row i
                            // always shows resultScores[i], so labels must not exceed its 5 entries.
                            labels = new String[]{Theme.strings.get(130), Theme.strings.get(131), Theme.strings.get(132), Theme.strings.get(133), Theme.strings.get(134)};
                        } else {
                            labels = new String[]{Theme.strings.get(130), Theme.strings.get(131), Theme.strings.get(36), Theme.strings.get(37), Theme.strings.get(134)};
                        }
                        // Example: lineHeight 15 with 5 rows gives a block of 150 px, so in a 320
                        // px screen the first row is at y 85 and the next ones at 115, 145 and
                        // onward.
                        int blockHeight = (Game.lineHeight << 1) * labels.length;
                        int top = Game.height - blockHeight >> 1;
                        int separatorWidth = clock.painter.stringWidth(" : ");
                        String widest = Theme.strings.get(133);
                        // Only string 133 is measured to get the label column width, and the value
                        // column is sized for a five-digit number. Longer labels or values run
                        // past the centred block.
                        int labelWidth = clock.painter.stringWidth(widest);
                        int rowWidth = labelWidth + separatorWidth + clock.painter.stringWidth("99999");
                        for (byte row = 0; row < labels.length; row++) {
                            int rowX = Game.width - rowWidth >> 1;
                            int rowY = top + row * (Game.lineHeight << 1);
                            // The value starts half a separator width after the label column and
                            // carries its own ": " prefix.
                            int valueX = rowX + labelWidth + (separatorWidth >> 1);
                            clock.painter.drawString(g, labels[row], rowX, rowY, Graphics.TOP | Graphics.LEFT);
                            clock.painter.drawString(g, new StringBuffer(": ").append(resultScores[row]).toString(), valueX, rowY, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    }
                    case 1: {
                        // This variant lists four rows starting at string 131, but the values are
                        // still resultScores[0] to resultScores[3].
                        String[] rowLabels = {Theme.strings.get(131), Theme.strings.get(132), Theme.strings.get(133), Theme.strings.get(134)};
                        int blockHeight = (Game.lineHeight << 1) * rowLabels.length;
                        int top = Game.height - blockHeight >> 1;
                        int separatorWidth = clock.painter.stringWidth(" : ");
                        String widest = Theme.strings.get(133);
                        int labelWidth = clock.painter.stringWidth(widest);
                        int rowWidth = labelWidth + separatorWidth + clock.painter.stringWidth("99999");
                        for (byte row = 0; row < rowLabels.length; row++) {
                            int rowX = Game.width - rowWidth >> 1;
                            int rowY = top + row * (Game.lineHeight << 1);
                            int valueX = rowX + labelWidth + (separatorWidth >> 1);
                            clock.painter.drawString(g, rowLabels[row], rowX, rowY, Graphics.TOP | Graphics.LEFT);
                            clock.painter.drawString(g, new StringBuffer(": ").append(resultScores[row]).toString(), valueX, rowY, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // State 4 adds an extra softkey only when the total score counts as a new record
                // for this variant. State 5 shows a single softkey.
                if (Game.state == 4) {
                    if (game.overlay.isNewRecord(totalScore, Game.variant)) {
                        game.drawSoftkeys(38, 7, g, false);
                        return;
                    }
                    game.drawSoftkeys(-1, 7, g, false);
                    return;
                }
                game.drawSoftkeys(42, -1, g, false);
                return;
            // This case breaks instead of returning, and no other work follows, so the effect is
            // the same.
            case 6:
                game.overlay.draw(g);
                break;
            case 7:
            case 8:
                game.overlay.draw(g, Game.state);
                return;
            // States 10 and 12 share one layout and the same softkeys, and differ only in their
            // string, 51 or 49.
            case 10: {
                g.setColor(16248798);
                g.fillRect(0, 0, Game.width, Game.height);
                clock.painter.setFont(Theme.smallFont);
                // The text is centred horizontally and its top edge sits at mid-height.
                clock.painter.drawString(g, Theme.strings.get(51), Game.width >> 1, Game.height >> 1, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftkeys(2, 3, g, false);
                return;
            }
            case 11: {
                g.setColor(Game.fillColor);
                g.fillRect(0, 0, Game.width, Game.height);
                // The icon is horizontally centred, with its top two borders below the screen top.
                // Config.textY from layoutMessage is measured from that position.
                Painter.drawImage(g, iconImage, Game.width >> 1, Game.border << 1, Graphics.TOP | Graphics.HCENTER);
                clock.painter.setFont(Theme.smallFont);
                Theme.font.draw(g, Config.padding, Config.textY, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftkeys(42, 52, g, false);
                return;
            }
            case 12: {
                g.setColor(16248798);
                g.fillRect(0, 0, Game.width, Game.height);
                clock.painter.setFont(Theme.smallFont);
                clock.painter.drawString(g, Theme.strings.get(49), Game.width >> 1, Game.height >> 1, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftkeys(2, 3, g, false);
                return;
            }
            default:
                break;
        }
    }

    /**
     * These two flags let each panel be hidden on its own without discarding it.
     */
    public boolean allowUp = true;
    public Counters leftAnim;
    public boolean allowDown = true;
    public Counters bottomPanel;
    public static Config menu;
    public Block[] tiles;
    public int tileWidth;
    /**
     * Projectiles draw with the sprites at indices 1 to 3.
     */
    public Block[] bgSprites;
    public Actor player;
    /**
     * The draw passes walk enemies from the last index to the first, so lower indices end up
     * painted on top.
     */
    public Actor[] enemies;
    public Selection[] effects;
    public int writeposition;
    public Image bubbleImage;
    public int barWidth3;
    public int avatarX;
    /**
     * Holds Profile projectiles. The draw pass removes invisible projectiles after their animation
     * ends.
     */
    public Vector bullets;
    /**
     * Value 0 adds frameSprites[1] above the player in player state 1.
     */
    public byte mode;
    public int delay;
    /**
     * The loading percentage, from 0 to 100.
     */
    public int counter;
    /**
     * The blink counter for kind 1 players. It advances only in state 3 and stays within 0 to 100
     * when drawn.
     */
    public int animTick;
    /**
     * Passed to menu.draw in state 2, where it selects the highlighted entry.
     */
    public int menuIndex;
    /**
     * The source for randomInRange, shared by all instances.
     */
    public static Randomizer random;

    /**
     * The top edge of the score bar, set by layoutBar.
     */
    public int avatarY;
    public int barHeight3;
    public int barFillColor2;
    public int barTrackColor;
    public int barShadowColor;
    /**
     * The bar's fixed bottom edge, which the fill grows up from.
     */
    public int barBottom;
    public int dragStartX;
    /**
     * The top edge of the fill, which moves up as the score rises. The marker image is centred on
     * it.
     */
    public int dragStartY;
    public int dragDeltaX;
    public int dragDeltaY;
    /**
     * Score points per pixel of fill. It is used as a divisor in updateBar.
     */
    public int fillScale;
    public Image barImage;
    /**
     * Drives the bar fill and the variant 1 score message.
     */
    public int score;
    public int totalScore;
    /**
     * Drawn in the results rows. Row i shows entry i, and variant 1 uses only entries 0 to 3.
     */
    public int[] resultScores = new int[5];
    /**
     * Rebuilt on every results frame in variant 0.
     */
    public String[] labels;
    public Image introImage;
    public Image iconImage;
    public Image buttonImage;
    /**
     * When set, the button image is drawn above the player for one frame, and the draw then clears
     * the flag.
     */
    public boolean animating;
    /**
     * Index 0 is drawn at the player's bounds, and index 1 above it in mode 0.
     */
    public Block[] frameSprites;
    public int bulletHeight;
    public int frameSetCount;
}
