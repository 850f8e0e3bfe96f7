package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScene extends BaseCanvas {

    public Resources host;
    public Config2 game;
    public int frameCounter;
    public static Layout menu;
    public int pageIndex;
    public Sprite[] frames;
    public Actor player;
    public byte mode;
    public Image imageBg;
    public Image hintImage;
    public boolean needsRedraw;
    public int distance;
    public int baseScore;
    public Actor[] enemies;
    public Sprite[] effectFrames;
    public Vector effects;
    public boolean endlessMode = true;
    public AnimationPlayer leftIndicator;
    public boolean musicEnabled = true;
    public AnimationPlayer bottomOverlay;
    public int lastSelection;
    public Image bgImage;
    /**
     * One value per row of the results screen.
     */
    public int[] counts = new int[5];
    public static Resources2 rng = new Resources2();
    public int gaugeLeft;
    public int gaugeTop;
    public int gaugeWidth;
    public int gaugeHeight;
    public int gaugeFillColor;
    public int gaugeShadeColor;
    public int gaugeOutlineColor;
    public int gaugeBottom;
    public int markerX;
    public int markerY;
    public int markerWidth;
    public int markerOffset;
    public int unitsPerPixel;
    public String[] labels;

    // Lays out the gauge along the right edge; unitsPerPixel depends on the level
    public void layoutGauge() {
        gaugeFillColor = 0xffff00;
        gaugeOutlineColor = 0;
        gaugeShadeColor = 0x666600;
        // The gauge is half the screen height. Its bottom sits one margin above the screen bottom,
        // or one and a half margins when hasExtraMargin is set.
        gaugeHeight = Config2.screenHeight >> 1;
        if (Config2.hasExtraMargin) {
            gaugeTop = Config2.screenHeight - gaugeHeight - Config2.margin - (Config2.margin >> 1);
        } else {
            gaugeTop = Config2.screenHeight - gaugeHeight - Config2.margin;
        }
        gaugeWidth = 7;
        // The gauge is placed one gauge width in from the right edge, so a 7 px gauge starts at
        // screenWidth - 14. The 5 px marker is centred inside it, 1 px in, and starts at
        // gaugeBottom, meaning empty.
        gaugeLeft = Config2.screenWidth - (gaugeWidth << 1);
        markerWidth = gaugeWidth - 2;
        markerOffset = 0;
        gaugeBottom = gaugeTop + gaugeHeight;
        markerX = gaugeLeft + (gaugeWidth - markerWidth >> 1);
        markerY = gaugeBottom;
        switch (Config2.level) {
            case 0:
                // Integer division: a 320 px screen gives a 160 px gauge and 7500 / 160 = 46.
                // Levels not listed keep whatever unitsPerPixel was set before.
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
     * In game mode 0 this picks the per-level hint, falling back to string 76 for unknown levels;
     * other modes get a line with the distance. The text is wrapped to the screen width less both
     * side margins and centred in the space below bgImage, so bgImage must already be loaded.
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
        int imageTop = Config2.margin << 1;
        int spaceLeft = Config2.screenHeight - (imageTop + Config2.margin + bgImage.getHeight());
        // The shift applies to the whole difference. With margin 10, a 100 px image and a 320
        // screen, imageTop is 20 and spaceLeft is 190, so 50 px of text gives textY 190. This
        // matches state 11, which draws bgImage at margin << 1.
        Layout.textY = imageTop + bgImage.getHeight() + (spaceLeft - Layout.textHeight >> 1);
    }

    /**
     * Picks the title string for the level, with 88 for unknown levels, and centres it above the
     * softkey area.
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
        // The whole difference is halved: (320 - 20 - 40) >> 1 = 130 for margin 10 and 40 px of
        // text.
        Layout.textY = Config2.screenHeight - (Config2.margin << 1) - Layout.textHeight >> 1;
    }

    /**
     * Each overlay is painted only when its flag is set and the object exists.
     */
    public void paintOverlays(Graphics graphics) {
        if (endlessMode && leftIndicator != null) {
            leftIndicator.paint(graphics);
        }
        if (musicEnabled && bottomOverlay
                != null) {
            bottomOverlay.paint(graphics);
        }
    }

    /**
     * Paints the current state. States 2, 3, 9 and 13 draw the play field in layers: scene,
     * markers, enemies, player, effects, then the HUD.
     */
    public void paintScene(Graphics graphics) {
        switch (Config2.state) {
            case 2:
            case 3:
            case 9:
            case 13:
                drawScene(graphics);
                if (effects != null) {
                    // Active markers are drawn first as still frames, below the actors. Kind 2
                    // uses frame 3 and kind 3 uses frame 2.
                    for (int i = effects.size() - 1; i >= 0; i--) {
                        Marker marker = (Marker) effects.elementAt(i);
                        if (marker.active) {
                            switch (marker.kind) {
                                case 1:
                                    effectFrames[1].draw(graphics, marker.position.x, marker.position.y, 0);
                                    break;
                                case 2:
                                    effectFrames[3].draw(graphics, marker.position.x, marker.position.y, 0);
                                    break;
                                case 3:
                                    effectFrames[2].draw(graphics, marker.position.x, marker.position.y, 0);
                                    break;
                            }
                        }
                    }
                }
                // In game mode 0, levels 3, 7 and 11 take the else branch: there the visible flag
                // is ignored and each enemy is drawn with a meter whose size depends on the level.
                if (Config2.level != 3 && Config2.level != 7 && Config2.level != 11 || Config2.gameMode != 0) {
                    // Drawn from the last index down, so lower indices end up on top.
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].visible) {
                            if (enemies[i].status == 0) {
                                enemies[i].sprite.paint(graphics);
                                continue;
                            }
                            if (enemies[i].status == 1) {
                                // Status 1 enemies flicker because they are drawn only on even
                                // counter values. The counter advances only in state 3, so the
                                // flicker freezes in the other states. Wrapping at 100 keeps the
                                // parity alternating: 98, 99, then 0.
                                if (enemies[i].blinkCounter % 2 == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                if (Config2.state == 3) {
                                    enemies[i].blinkCounter++;
                                    if (enemies[i].blinkCounter >= 100) {
                                        enemies[i].blinkCounter = 0;
                                    }
                                }
                            } else if (enemies[i].status == 2) {
                                // A status 2 enemy keeps its sprite only if it is type 1 and its
                                // effect has not yet finished a loop.
                                if (enemies[i].type == 1 && enemies[i].effect.getLoopCount() < 1) {
                                    enemies[i].sprite.paint(graphics);
                                }
                            }
                        }
                    }

                } else {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].status == 0) {
                                enemies[i].sprite.paint(graphics);
                                if (Config2.level == 3) {
                                    drawSmallMeter(graphics, enemies[i]);
                                } else if (Config2.level == 7) {
                                    drawMediumMeter(graphics, enemies[i]);
                                } else {
                                    drawLargeMeter(graphics, enemies[i]);
                                }
                            } else if (enemies[i].status == 1) {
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
                    if (player.status == 0) {
                        switch (player.type) {
                            case 0:
                                // needsRedraw is cleared as soon as the hint is drawn, so the hint
                                // shows on one frame per request. It is centred over the player's
                                // bounds, shifted 2 px right, and rests on the top edge; anchor 20
                                // is TOP|LEFT.
                                if (needsRedraw) {
                                    needsRedraw = false;
                                    graphics.drawImage(hintImage, (player.bounds.x + (player.bounds.width - hintImage.getWidth() >> 1)) + 2, player.bounds.y - hintImage.getHeight(), 20);
                                }
                                frames[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
                                break;
                            case 1:
                                if (needsRedraw) {
                                    needsRedraw = false;
                                    graphics.drawImage(hintImage, (player.bounds.x + (player.bounds.width - hintImage.getWidth() >> 1)) + 2, player.bounds.y - hintImage.getHeight(), 20);
                                }
                                if (mode == 0) {
                                    // In mode 0 the second frame is stacked above the first, 1 px
                                    // to the left and overlapping it by 4 px.
                                    frames[1].draw(graphics, player.bounds.x - 1, (player.bounds.y - frames[1].height) + 4, 0);
                                }
                                frames[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
                                break;
                            case 2:
                                player.sprite.paint(graphics);
                                break;
                        }
                        // Overlays appear only in game mode 0 on level 0, and not once the
                        // player's status is past 1.
                        if (Config2.gameMode == 0 && Config2.level == 0) {
                            paintOverlays(graphics);
                        }
                    } else if (player.status == 1) {
                        // A player in status 1 shows on one frame in four. Because baseScore wraps
                        // only after passing 100, the values 100 and 0 are both drawn in a row
                        // once per cycle.
                        if (baseScore % 4 == 0) {
                            switch (player.type) {
                                case 0:
                                    frames[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 1:
                                    if (mode == 0) {
                                        frames[1].draw(graphics, player.bounds.x - 1, (player.bounds.y - frames[1].height) + 4, 0);
                                    }
                                    frames[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 2:
                                    player.sprite.paint(graphics);
                                    break;
                            }
                        }
                        if (Config2.state == 3) {
                            baseScore++;
                            if (baseScore > 100) {
                                baseScore = 0;
                            }
                        }
                        if (Config2.gameMode == 0 && Config2.level == 0) {
                            paintOverlays(graphics);
                        }
                    } else {
                        player.effect.paint(graphics);
                    }
                    drawHealthBars(graphics);
                }
                if (effects != null) {
                    // Walked from the last index down so removeElementAt(i) leaves the elements
                    // still to visit in place. Inactive markers play their animation at the
                    // player's position and are dropped once the last frame is reached with its
                    // tick back at 0, so each plays through once.
                    for (int i = effects.size() - 1; i >= 0; i--) {
                        Marker marker = (Marker) effects.elementAt(i);
                        if (!marker.active) {
                            switch (marker.kind) {
                                case 1:
                                    marker.animation.update(Resources.frameTime);
                                    marker.animation.setX(player.bounds.x);
                                    marker.animation.setY(player.bounds.y);
                                    marker.animation.paint(graphics);
                                    if (marker.animation.getFrame() == marker.animation.getFrameCount() - 1 && marker.animation.getFrameTick() == 0) {
                                        effects.removeElementAt(i);
                                    }
                                    break;
                                case 2:
                                    marker.animation.update(Resources.frameTime);
                                    marker.animation.setX(player.bounds.x);
                                    marker.animation.setY(player.bounds.y);
                                    marker.animation.paint(graphics);
                                    if (marker.animation.getFrame() == marker.animation.getFrameCount() - 1 && marker.animation.getFrameTick() == 0) {
                                        effects.removeElementAt(i);
                                    }
                                    break;
                                case 3:
                                    marker.animation.update(Resources.frameTime);
                                    marker.animation.setX(player.bounds.x);
                                    marker.animation.setY(player.bounds.y);
                                    marker.animation.paint(graphics);
                                    if (marker.animation.getFrame() == marker.animation.getFrameCount() - 1 && marker.animation.getFrameTick() == 0) {
                                        effects.removeElementAt(i);
                                    }
                                    break;
                            }
                        }
                    }

                }
                // This second pass draws enemy effects and shots over the player, with the same
                // level split as the first pass.
                if (Config2.level != 3 && Config2.level != 7 && Config2.level != 11 || Config2.gameMode != 0) {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].visible) {
                            if (enemies[i].status == 2) {
                                enemies[i].effect.paint(graphics);
                            }
                            if (enemies[i].hasShots) {
                                for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                                    Particle particle1 = (Particle) enemies[i].shots.elementAt(j);
                                    graphics.drawImage(imageBg, particle1.id.x, particle1.id.y, 20);
                                }
                            }
                        }
                    }
                } else {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].status == 2) {
                                // On these levels the sprite stays under the effect only while the
                                // effect is on its first frame.
                                if (enemies[i].effect.getFrame() == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                enemies[i].effect.paint(graphics);
                            }
                            if (enemies[i].hasShots) {
                                for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                                    Particle particle = (Particle) enemies[i].shots.elementAt(j);
                                    graphics.drawImage(imageBg, particle.id.x, particle.id.y, 20);
                                }
                            }
                        }
                    }
                }
                drawEntries(graphics);
                drawMarkers(graphics);
                if (Config2.gameMode == 0) {
                    drawButton(graphics);
                }
                // The HUD goes on top. State 9 draws the panel. State 13 draws the text box on a
                // backing panel that extends one margin above and below it. State 3 draws only the
                // softkeys.
                if (Config2.state == 9) {
                    drawPanel(graphics);
                } else if (Config2.state == 13) {
                    game.fillPanel(graphics, 0, Layout.textY - Config2.margin, Config2.screenWidth, Layout.textHeight + (Config2.margin << 1), Config2.backgroundColor);
                    host.font.setColor(Resources.textColor);
                    Resources.textBox.draw(graphics, Layout.marginX, Layout.textY, 17);
                    game.drawSoftkeys(42, -1, graphics, true);
                } else if (Config2.state == 3) {
                    game.drawSoftkeys(7, -1, graphics, true);
                }
                break;

            case 4:
            case 5:
                graphics.setColor(-6710887);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                switch (Config2.gameMode) {
                    case 0:
                        // Levels 3, 7 and 11 replace the third and fourth labels. counts[row]
                        // supplies each value, so counts must hold at least as many entries as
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
                        // Rows sit two row heights apart and the block is centred vertically. For
                        // example, with rowHeight 12 and five rows the block is 120 high, so on a
                        // 320 screen listTop is 100.
                        int listHeight = (Config2.rowHeight << 1) * labels.length;
                        int listTop = Config2.screenHeight - listHeight >> 1;
                        int rowY = 0;
                        int separatorWidth = host.font.stringWidth(" : ");
                        // The column width assumes string 133 is the widest label and five digits
                        // the widest value. Longer text runs past the centred width.
                        String widestLabel = Resources.strings.get(133);
                        int labelWidth = host.font.stringWidth(widestLabel);
                        int rowWidth = labelWidth + separatorWidth + host.font.stringWidth("99999");
                        for (byte row = 0; row < labels.length; row++) {
                            int labelX = Config2.screenWidth - rowWidth >> 1;
                            rowY = listTop + row * (Config2.rowHeight << 1);
                            // Values start half a separator past the label and carry their own ":
                            // ".
                            int valueX = labelX + labelWidth + (separatorWidth >> 1);
                            host.font.drawString(graphics, labels[row], labelX, rowY, 20);
                            host.font.drawString(graphics, (new StringBuffer()).append(": ").append(counts[row]).toString(), valueX, rowY, 20);
                        }

                        break;
                    case 1:
                        String statLabels[] = {
                            Resources.strings.get(131), Resources.strings.get(132), Resources.strings.get(133), Resources.strings.get(134)
                        };
                        // Game mode 1 shows four rows, again built from string 133 and five
                        // digits.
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
                            host.font.drawString(graphics, statLabels[stat], statX, statY, 20);
                            host.font.drawString(graphics, (new StringBuffer()).append(": ").append(counts[stat]).toString(), statValueX, statY, 20);
                        }

                        break;
                }

                if (Config2.state == 4) {
                    // Softkey 38 is offered only when this result sets a new record.
                    if (game.scoreBoard.isNewRecord(lastSelection, Config2.gameMode)) {
                        game.drawSoftkeys(38, 7, graphics, false);
                    } else {
                        game.drawSoftkeys(-1, 7, graphics, false);
                    }
                } else {
                    game.drawSoftkeys(42, -1, graphics, false);
                }
                break;

            case 6:
                game.scoreBoard.paintList(graphics);
                break;

            case 7:
            case 8:
                game.scoreBoard.paintPage(graphics, Config2.state);
                break;

            case 11:
                graphics.setColor(Config2.backgroundColor);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                int imageY = Config2.margin << 1;
                graphics.drawImage(bgImage, Config2.screenWidth >> 1, imageY, 17);
                host.font.setColor(Resources.textColor);
                Resources.textBox.draw(graphics, Layout.marginX, Layout.textY, 17);
                game.drawSoftkeys(42, 52, graphics, false);
                break;

            case 12:
                graphics.setColor(0xf7efde);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                host.font.setColor(Resources.textColor);
                String messageText = Resources.strings.get(49);
                host.font.drawString(graphics, messageText, Config2.screenWidth >> 1, Config2.screenHeight >> 1, 17);
                game.drawSoftkeys(2, 3, graphics, false);
                break;

            case 10:
                graphics.setColor(0xf7efde);
                graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
                host.font.setColor(Resources.textColor);
                String promptText = Resources.strings.get(51);
                host.font.drawString(graphics, promptText, Config2.screenWidth >> 1, Config2.screenHeight >> 1, 17);
                game.drawSoftkeys(2, 3, graphics, false);
                break;
        }
    }

    /**
     * Fills the screen and draws a three-layer rounded progress bar 40 px above the bottom edge.
     */
    public void paintLoadingBar(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
        // Percentage done: 25 load steps fill the bar, so loadStep 10 gives 40. The value is
        // clamped at 100.
        frameCounter = Config2.loadStep * 100 / 25;
        if (frameCounter >= 100) {
            frameCounter = 100;
        }
        graphics.setColor(0xffffff);
        // The width is rounded down to a multiple of 100, plus 4. This lets the fill, inset 2 px
        // on each side, reach exactly frameCounter * (width / 100). With a width of 240 the bar is
        // 204 and a full fill is 200.
        int progressBarWidth = (Config2.screenWidth / 100 * 100) + 4;
        int progressBarHeight = 15;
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
        Shapes.fillRoundRect(graphics, progressBarX + 2, progressBarY + 2, frameCounter * (progressBarWidth / 100),
                progressBarHeight - 4, progressBarHeight - 4, progressBarHeight - 4);
        // Loading advances one step per painted frame. At 100 the scene moves to state 9 with the
        // hint laid out.
        if (frameCounter < 100) {
            Config2.loadStep++;
        } else {
            Config2.state = 9;
            layoutHint();
        }
    }

    public void render(Graphics graphics) {
        // The clock is advanced first so that frameTime holds this frame's elapsed time before any
        // animation update reads it.
        Config2.clock.advance();
        Resources.frameTime = Config2.clock.elapsed();
        switch (Config2.state) {
            case 1:
                if (Config2.loadType == 1) {
                    tick();
                } else if (Config2.loadType == 2) {
                    // loadStep 0 tears down, and loadStep 1 loads the level (or resets in other
                    // modes). paintLoadingBar then advances loadStep, so each of these runs on its
                    // own frame.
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
                // The menu page is drawn over the scene.
                menu.paint(graphics, pageIndex);
                break;
            default:
                // Overlay and game state are updated before painting, so the frame shows the new
                // state.
                updateOverlay(graphics);
                update();
                paintScene(graphics);
                break;
        }
    }

    // Random value from min to max, both included
    public static int randomInRange(int min, int max) {
        // The range counts both ends, so (3, 7) gives 5. The remainder's magnitude is always below
        // range, so Math.abs cannot overflow and the result lies in min..max. max must be at least
        // min; a range of 0 throws ArithmeticException.
        int range = (max + 1) - min;
        return Math.abs(rng.nextInt() % range) + min;
    }
}
