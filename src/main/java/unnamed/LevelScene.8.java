package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scene that routes keys by GameConfig.state and draws the level by mode. The flags set on key
 * press are cleared in releaseKey.
 */
public class LevelScene extends GameObject {
    public GameClock host;

    public GameConfig game;

    public static Layout menu;

    public int pageIndex;

    public Row[] floorTiles;

    public int propCount;

    public SpriteSheet[] propImages;

    public SpriteSheet[][] frameSets;

    public SpriteSheet[] altImages;

    public Slot[] links;

    public int linkCount;

    public Lane player;

    public boolean launchReady;

    public boolean gameOver;

    public boolean gameOver2;

    public boolean downHeld;

    public boolean ballLaunched;

    public byte mode;

    public Image shotImage;

    public int distance;

    public SpriteSheet[] ballImages;

    public Ball ball;

    public SpriteSheet[] entryImages;

    public int bricksLeft;

    public Ball[] bricks;

    public Ball[] bricks2;

    public int ballSpeed;

    public int ballDir;

    public Image explodeImage;

    public Image bonusImage;

    public Image energyBarImage;

    public int bonusValue;

    public Image buttonImage;

    public int fadeStep;

    public boolean endlessMode = true;

    public boolean musicEnabled = true;

    public int lastSelection;

    public Image bonusImage2;

    public Image bonusImage3;

    public Image bonusImage4;

    public String hintText;

    public Image hintIcon;

    public int buttonX;

    public int buttonY;

    public int buttonWidth2;

    public int buttonHeight;

    public int buttonColor;

    public int buttonShadowColor;

    public int buttonBorderColor;

    public int baseY;

    public int barX;

    public int barY;

    public int barWidth;

    public int barHeight;

    public int barDivisor;

    public void handleKey(int i )
    {

        // State 2 is handled by the else branch as menu page keys. State 1 ignores every key.
        if (GameConfig.state != 2) {
            if (GameConfig.state != 1) {
                // Key 3 with Keys.actionPressed overrides every per-state mapping below, including
                // state 6, where key 3 would otherwise become '#'.
                if (i == 3 && Keys.actionPressed) {
                    GameConfig.state = 13;
                    processAction();
                    return;
                }
                switch (GameConfig.state) {
                    case 3:
                        // Each flag set here is cleared again by releaseKey for the same pair of
                        // key codes.
                        switch (i) {
                            case 1:
                            case 18:
                                downHeld = true;
                                break;

                            case 2:
                            case 20:
                                launchReady = true;
                                // This applies only on the first level of phase 0. Nothing in this
                                // class sets endlessMode back to true.
                                if (GameConfig.phase == 0 && GameConfig.level == 0) {
                                    endlessMode = false;
                                }
                                break;

                            case 5:
                            case 22:
                                gameOver = true;
                                // As with endlessMode, this is only cleared on the first level of
                                // phase 0 and is never set back to true here.
                                if (GameConfig.phase == 0 && GameConfig.level == 0) {
                                    musicEnabled = false;
                                }
                                break;

                            case 6:
                            case 24:
                                gameOver2 = true;
                                break;

                            case 21:
                                // The press only takes effect while player.canFire holds, but
                                // releaseKey clears ballLaunched unconditionally.
                                if (player.canFire) {
                                    ballLaunched = true;
                                }
                                break;

                            case 27:
                                GameConfig.state = 2;
                                setState(0, true);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 4:
                        switch (i) {
                            case 8:
                            case 21:
                            case 27:
                                // When checkSelect fails, the state stays as it is. A selection of
                                // 0 or below goes to state 7 without calling applySelect.
                                if (game.board.checkSelect(lastSelection, GameConfig.phase)) {
                                    if (lastSelection > 0) {
                                        game.board.applySelect(lastSelection);
                                        GameConfig.state = 6;
                                    } else {
                                        GameConfig.state = 7;
                                    }
                                }
                                break;
                            case 29:
                                Keys.pressCount = 0;
                                GameConfig.timer = 0;
                                enterScreen(1, true);
                                break;
                            default:
                                break;
                        }
                        break;

                    case 5:
                        switch (i) {
                            case 8:
                            case 21:
                            case 27:
                                // Only phase 0 reacts. In other phases these keys do nothing in
                                // state 5.
                                if (GameConfig.phase == 0) {
                                    // Levels run 0..11. Below 11, the selection is saved before
                                    // the level counter moves, and the board restarts at state 1.
                                    if (GameConfig.level < 11) {
                                        GameConfig.savedSelection = lastSelection;
                                        GameConfig.level++;
                                        game.board.reset();
                                        GameConfig.phase = 0;
                                        GameConfig.state = 1;
                                        GameConfig.menuIndex = 0;
                                        GameConfig.levelStep = 1;
                                    } else {
                                        // Level 11 has no next level, so confirm clears finalLevel
                                        // and then takes the same selection path as state 4.
                                        GameConfig.finalLevel = false;
                                        if (game.board.checkSelect(lastSelection, GameConfig.phase)) {
                                            if (lastSelection > 0) {
                                                game.board.applySelect(lastSelection);
                                                GameConfig.state = 6;
                                            } else {
                                                GameConfig.state = 7;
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
                        switch (i) {
                            // Key 29 is caught here, before the remap, so it never reaches
                            // board.handleInput.
                            case 29:
                                Keys.pressCount = 0;
                                GameConfig.timer = 0;
                                enterScreen(1, true);
                                break;
                            default:
                                // Map key codes to the character codes of '0'..'9' and '#'
                                if (i == 16) {
                                    i = 48;
                                }
                                if (i == 17) {
                                    i = 49;
                                }
                                if (i == 18) {
                                    i = 50;
                                }
                                if (i == 19) {
                                    i = 51;
                                }
                                if (i == 20) {
                                    i = 52;
                                }
                                if (i == 21) {
                                    i = 53;
                                }
                                if (i == 22) {
                                    i = 54;
                                }
                                if (i == 23) {
                                    i = 55;
                                }
                                if (i == 24) {
                                    i = 56;
                                }
                                if (i == 25) {
                                    i = 57;
                                }
                                // Key 3 also sets board.flipped before it is passed on. Codes
                                // outside 3 and 16..25 reach handleInput unchanged.
                                if (i == 3) {
                                    i = 35;
                                    game.board.flipped = true;
                                }
                                game.board.handleInput(i);
                                break;
                        }
                        break;

                    case 7:
                        switch (i) {
                            case 29:
                                Keys.pressCount = 0;
                                GameConfig.timer = 0;
                                enterScreen(1, true);
                                break;
                            default:
                                break;
                        }
                        break;

                    case 8:
                        switch (i) {
                            case 8:
                            case 21:
                            case 27:
                                if (Settings.saveState.equals("YES")) {
                                    Keys.pressCount = 0;
                                    GameConfig.timer = 0;
                                    enterScreen(1, true);
                                } else {
                                    // beginEntry and endEntry always bracket the call, even when
                                    // no entry is added because pendingName is null or empty.
                                    game.highScores.beginEntry();
                                    if (Settings.pendingName != null && Settings.pendingName.length() > 0) {
                                        game.highScores.addEntry(game.board.name, new StringBuffer().append(game.board.finalScore).toString());
                                    }
                                    game.highScores.endEntry();
                                }
                                break;
                            case 29:
                                // Key 29 leaves this screen only when saveState is not "YES".
                                // Otherwise it is ignored.
                                if (!Settings.saveState.equals("YES")) {
                                    Keys.pressCount = 0;
                                    GameConfig.timer = 0;
                                    enterScreen(1, true);
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 9:
                        switch (i) {
                            case 4:
                            case 29:
                                // Back returns to state 3 only while the controls are active.
                                // Otherwise it does nothing.
                                if (host.controls.active) {
                                    GameConfig.state = 3;
                                }
                                break;

                            case 8:
                            case 21:
                            case 27:
                                // The first confirm closes active controls and a second confirm
                                // returns to state 3.
                                if (host.controls.active) {
                                    host.controls.setActive(false);
                                } else {
                                    GameConfig.state = 3;
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    case 10:
                        switch (i) {
                            case 27:
                                // Record the score, if a name is pending, before switching to
                                // state 8.
                                game.highScores.beginEntry();
                                if (Settings.pendingName != null && Settings.pendingName.length() > 0) {
                                    game.highScores.addEntry(game.board.name, new StringBuffer().append(game.board.finalScore).toString());
                                }
                                game.highScores.endEntry();
                                GameConfig.state = 8;
                                break;
                            case 29:
                                Keys.pressCount = 0;
                                GameConfig.timer = 0;
                                enterScreen(1, true);
                                break;
                            default:
                                break;
                        }
                        break;

                    case 11:
                        switch (i) {
                            case 8:
                            case 21:
                            case 27:
                                // States 11 and 12 switch between each other on key 29.
                                GameConfig.state = 4;
                                break;
                            case 29:
                                GameConfig.state = 12;
                                break;
                            default:
                                break;
                        }
                        break;

                    case 12:
                        switch (i) {
                            case 27:
                                GameConfig.state = 1;
                                GameConfig.menuIndex = 0;
                                break;
                            case 29:
                                GameConfig.state = 11;
                                break;
                            default:
                                break;
                        }
                        break;

                    case 13:
                        switch (i) {
                            case 8:
                            case 21:
                            case 27:
                                if (GameConfig.phase == 0) {
                                    // On level 11, confirm marks the final level, resets the board
                                    // and opens screen 3. On other levels it goes to state 5,
                                    // where confirm advances the level.
                                    if (GameConfig.level == 11) {
                                        GameConfig.finalLevel = true;
                                        game.board.reset();
                                        enterScreen(3, true);
                                    } else {
                                        GameConfig.state = 5;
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
            switch (i) {
                case 1:
                case 18:
                    // On page 2 these keys drive host.controls instead of the menu.
                    if (pageIndex == 2) {
                        host.controls.setActive(true);
                        break;
                    }
                    menu.activate(pageIndex);
                    break;
                case 6:
                case 24:
                    if (pageIndex == 2) {
                        host.controls.setActive(false);
                        break;
                    }
                    menu.deactivate(pageIndex);
                    break;
                case 21:
                    // Key 21 confirms on every page except 1 and 3. Key 27 confirms on all pages.
                    if (pageIndex != 1 && pageIndex != 3) {
                        confirmSelection();
                    }
                    break;
                case 27:
                    confirmSelection();
                    break;
                case 29:
                    updateState();
                    break;
                default:
                    break;
            }
        }
    }

    public void releaseKey(int i )
    {
        // This runs whatever the current state is, so a flag set in state 3 is still cleared after
        // the state has changed.
        switch (i) {
            case 1:
            case 18:
                downHeld = false;
                break;

            case 2:
            case 20:
                launchReady = false;
                break;

            case 5:
            case 22:
                gameOver = false;
                break;

            case 6:
            case 24:
                gameOver2 = false;
                break;

            case 21:
                ballLaunched = false;
                break;

            default:
                break;
        }
    }

    public void updateOverlay( Graphics graphics )
    {
        // The board is rendered only in state 6, the state whose keys go to board.handleInput.
        if (GameConfig.state == 6) {
            game.board.render();
        }
    }

    public void drawEntries( Graphics graphics )
    {
        switch (mode) {
            case 0:
                // bricks and bricks2 share one counter, so both arrays need at least bricksLeft
                // entries. Counting down draws index 0 last, on top.
                for (int i = bricksLeft - 1; i >= 0; i--) {
                    if (bricks[i].visible && bricks[i].alive) {
                        // Kinds not listed draw nothing for bricks. bricks2 in modes 1 and 2 draws
                        // any kind, so entryImages must cover every kind in use.
                        switch (bricks[i].kind) {
                            case 0:
                                // With flag 2 the x passed is the right edge (x + width). With
                                // flag 0 it is the left edge.
                                entryImages[bricks[i].kind].draw(graphics, bricks[i].position.x + bricks[i].position.width, bricks[i].position.y, 2);
                                break;

                            case 1:
                                // In mode 0, kind 1 is pinned 14 px from the left edge here and 14
                                // px from the right edge for bricks2, whatever position.x holds.
                                entryImages[bricks[i].kind].draw(graphics, 14, bricks[i].position.y, 0);
                                break;

                        }
                    }
                    if (bricks2[i].visible && bricks2[i].alive) {
                        switch (bricks2[i].kind) {
                            case 0:
                                entryImages[bricks2[i].kind].draw(graphics, bricks2[i].position.x, bricks2[i].position.y, 0);
                                break;

                            case 1:
                                entryImages[bricks2[i].kind].draw(graphics, GameConfig.screenWidth - 14, bricks2[i].position.y, 2);
                                break;

                        }
                    }
                }

                break;

            case 1:
                for (int i = bricksLeft - 1; i >= 0; i--) {
                    if (bricks[i].visible && bricks[i].alive) {
                        switch (bricks[i].kind) {
                            case 0:
                            case 4:
                                entryImages[bricks[i].kind].draw(graphics, bricks[i].position.x, bricks[i].position.y, 0);
                                break;

                            case 1:
                            case 2:
                            case 3:
                                entryImages[bricks[i].kind].draw(graphics, bricks[i].position.x + bricks[i].position.width, bricks[i].position.y, 2);
                                break;

                        }
                    }
                    if (bricks2[i].visible && bricks2[i].alive) {
                        entryImages[bricks2[i].kind].draw(graphics, bricks2[i].position.x, bricks2[i].position.y, 0);
                    }
                }

                break;

            case 2:
                for (int i = bricksLeft - 1; i >= 0; i--) {
                    if (bricks[i].visible && bricks[i].alive) {
                        switch (bricks[i].kind) {
                            case 0:
                            case 4:
                                entryImages[bricks[i].kind].draw(graphics, bricks[i].position.x, bricks[i].position.y, 0);
                                break;

                            case 1:
                            case 2:
                            case 3:
                                entryImages[bricks[i].kind].draw(graphics, bricks[i].position.x + bricks[i].position.width, bricks[i].position.y, 2);
                                break;

                        }
                    }
                    if (bricks2[i].visible && bricks2[i].alive) {
                        entryImages[bricks2[i].kind].draw(graphics, bricks2[i].position.x, bricks2[i].position.y, 0);
                    }
                }

                break;

            default:
                break;
        }
    }

    public void drawScene( Graphics graphics )
    {
        switch (mode) {
            case 0:
                // Modes 0 and 3 clear the screen first. Modes 1 and 2 do not clear it in this
                // method.
                graphics.setColor(9, 11, 13);
                graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                for (int i = propCount - 1; i >= 0; i--) {
                    propImages[floorTiles[i].spriteIndex].draw(graphics, floorTiles[i].position.x, floorTiles[i].position.y, 0);
                }

                for (int i = linkCount - 1; i >= 0; i--) {
                    frameSets[links[i].left.spriteIndex][0].draw(graphics, links[i].left.position.x + links[i].left.position.width, links[i].left.position.y, 2);
                    frameSets[links[i].right.spriteIndex][0].draw(graphics, links[i].right.position.x, links[i].right.position.y, 0);
                }

                break;

            case 1:
                // Mode 1 draws links before props, so props cover them, and uses the left/right
                // flags opposite to mode 0. Mode 2 draws props first.
                for (int i = linkCount - 1; i >= 0; i--) {
                    frameSets[links[i].left.spriteIndex][0].draw(graphics, links[i].left.position.x, links[i].left.position.y, 0);
                    frameSets[links[i].right.spriteIndex][0].draw(graphics, links[i].right.position.x + links[i].right.position.width, links[i].right.position.y, 2);
                }

                for (int i = propCount - 1; i >= 0; i--) {
                    propImages[floorTiles[i].spriteIndex].draw(graphics, floorTiles[i].position.x, floorTiles[i].position.y, 0);
                }

                if (ball.visible) {
                    switch (ball.kind) {
                        case 0:
                            // The ball's y is mirrored against distance. For example, with
                            // distance 300 and y 40 it is drawn at 260.
                            ballImages[0].draw(graphics, ball.position.x, distance - ball.position.y, 0);
                            break;

                        case 1:
                            ballImages[0].draw(graphics, ball.position.x + ball.position.width, distance - ball.position.y, 2);
                            break;

                        default:
                            break;
                    }
                }

                break;

            case 2:
                for (int i = propCount - 1; i >= 0; i--) {
                    propImages[floorTiles[i].spriteIndex].draw(graphics, floorTiles[i].position.x, floorTiles[i].position.y, 0);
                }

                for (int i = linkCount - 1; i >= 0; i--) {
                    frameSets[links[i].left.spriteIndex][0].draw(graphics, links[i].left.position.x, links[i].left.position.y, 0);
                    frameSets[links[i].right.spriteIndex][0].draw(graphics, links[i].right.position.x + links[i].right.position.width, links[i].right.position.y, 2);
                }

                if (ball.visible) {
                    switch (ball.kind) {
                        case 0:
                            ballImages[0].draw(graphics, ball.position.x, distance - ball.position.y, 0);
                            break;

                        case 1:
                            ballImages[0].draw(graphics, ball.position.x + ball.position.width, distance - ball.position.y, 2);
                            break;

                        default:
                            break;
                    }
                }

                break;

            case 3:
                graphics.setColor(9, 11, 13);
                graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                for (int i = propCount - 1; i >= 0; i--) {
                    altImages[floorTiles[i].spriteIndex].draw(graphics, floorTiles[i].position.x, floorTiles[i].position.y, 0);
                }

                for (int i = linkCount - 1; i >= 0; i--) {
                    altImages[links[i].left.spriteIndex].draw(graphics, links[i].left.position.x, links[i].left.position.y, 0);
                    altImages[links[i].right.spriteIndex].draw(graphics, links[i].right.position.x + links[i].right.position.width, links[i].right.position.y, 2);
                }

                for (int i = bricksLeft - 1; i >= 0; i--) {
                    if (bricks[i].visible && bricks[i].alive) {
                        // Brick kind k uses altImages[k + 2], so altImages needs two more entries
                        // than the highest brick kind.
                        altImages[bricks[i].kind + 2].draw(graphics, bricks[i].position.x, bricks[i].position.y, 0);
                    }
                }

                break;

            default:
                break;
        }
    }

    public void drawMarkers( Graphics graphics )
    {
        if (player.shots != null) {
            // Drawn from last to first. Anchor 20 is Graphics.TOP | Graphics.LEFT.
            for (int i = player.shots.size() - 1; i >= 0; i--) {
                Projectile projectile = (Projectile) player.shots.elementAt(i);
                graphics.drawImage(shotImage, projectile.position.x, projectile.position.y, 20);
            }

        }
    }

    public void drawPanel( Graphics graphics )
    {
        // The panel starts one margin above the anchor and is two margins taller. For example,
        // with margin 4 and an anchor at y 200 with height 30, it spans y 196 with height 38.
        game.fillPanel(graphics, 0, host.controls.anchor.y - Layout.margin, GameConfig.screenWidth, host.controls.anchor.height + (Layout.margin << 1), GameConfig.panelColor);
        host.textRenderer.setFont(GameClock.font);
        if (host.controls.active) {
            // Icon frame 4 is drawn while the controls are active, and -1 otherwise.
            game.drawIcon(42, 4, graphics, true);
        } else {
            game.drawIcon(42, -1, graphics, true);
        }
        graphics.drawImage(hintIcon, 1, host.controls.anchor.y, 20);
        host.controls.drawAt(graphics, host.controls.anchor.x, host.controls.anchor.y, false);
    }

    public Image pickImage( int i )
    {

        Image image;
        switch (i) {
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
                // An index outside 0..4 falls back to the case 0 image.
                image = Assets.getImage(0x6802);
                break;
        }
        return image;
    }

    public void layoutHint()
    {
        int i = 64;
        int j = 0;
        if (GameConfig.phase == 0) {
            // In phase 0 the string id is 64 + level for levels 0..11, and only level 9 uses image
            // 1. A level outside 0..11 keeps 64 and image 0. Other phases use id 60.
            switch (GameConfig.level) {
                case 0:
                    i = 64;
                    j = 0;
                    break;

                case 1:
                    i = 65;
                    j = 0;
                    break;

                case 2:
                    i = 66;
                    j = 0;
                    break;

                case 3:
                    i = 67;
                    j = 0;
                    break;

                case 4:
                    i = 68;
                    j = 0;
                    break;

                case 5:
                    i = 69;
                    j = 0;
                    break;

                case 6:
                    i = 70;
                    j = 0;
                    break;

                case 7:
                    i = 71;
                    j = 0;
                    break;

                case 8:
                    i = 72;
                    j = 0;
                    break;

                case 9:
                    i = 73;
                    j = 1;
                    break;

                case 10:
                    i = 74;
                    j = 0;
                    break;

                case 11:
                    i = 75;
                    j = 0;
                    break;
            }
        } else {
            i = 60;
            j = 0;
        }
        hintIcon = pickImage(j);
        hintText = GameClock.strings.get(i);
        host.textRenderer.setFont(GameClock.font);
        int k = hintIcon.getHeight();
        // Text width is the screen minus the icon and three margins. For example, with screen 240,
        // icon width 40 and margin 6: 240 - 40 - 12 - 6 = 182, and x = 40 + 6 + 3 = 49.
        int l = GameConfig.screenWidth - hintIcon.getWidth() - (Layout.margin << 1) - Layout.margin;
        int i1 = hintIcon.getWidth() + Layout.margin + (Layout.margin >> 1);
        int j1 = (GameConfig.screenHeight - GameConfig.bottomBar - k) - (Layout.margin << 1);
        // Integer division, so an icon shorter than lineHeight yields 0 lines and 0 spacing. For
        // example, 48 / 14 gives 3 lines and spacing 42.
        int k1 = k / GameConfig.lineHeight;
        host.controls.layoutText(hintText, i1, j1, l, k, k1);
        host.controls.setSpacing(k1 * GameConfig.lineHeight);
    }

    public void drawHealthBars( Graphics graphics )
    {
        int l = 0;
        int i1 = 0;
        // Fill width is ballSpeed pixels per energy unit. It stays inside the 62 px track only
        // while the product is at most 62, for example 2 * 31.
        int j1 = ballSpeed * player.energy;
        graphics.setColor(-15461356);
        // The three fills each shrink by 1 px top and bottom, with heights 7, 5 and 3, over the
        // dark track.
        graphics.fillRect(l + 50, i1 + 6, 62, 7);
        graphics.setColor(-7340032);
        graphics.fillRect(l + 50, i1 + 6, j1, 7);
        graphics.setColor(-1959912);
        graphics.fillRect(l + 50, i1 + 6 + 1, j1, 5);
        graphics.setColor(-103830);
        graphics.fillRect(l + 50, i1 + 6 + 2, j1, 3);
        // The icon is drawn after the bars so it overlaps their left end.
        graphics.drawImage(explodeImage, l, i1, 20);
        int k1 = 41;
        int l1 = 16;
        // Same scaling for ammo, against a 54 px track.
        int i2 = ballDir * player.ammo;
        graphics.setColor(-15461356);
        graphics.fillRect(k1 + 11, l1 + 0, 54, 4);
        graphics.setColor(-16084992);
        graphics.fillRect(k1 + 11, l1 + 0, i2, 4);
        graphics.setColor(-13573608);
        graphics.fillRect(k1 + 11, l1 + 0 + 1, i2, 2);
        graphics.drawImage(energyBarImage, k1, l1, 20);
        // && binds before ||. Phase 1 always shows the score box, while phase 0 shows it only on
        // levels above 1 other than 9.
        if (GameConfig.level > 1 && GameConfig.level != 9 || GameConfig.phase == 1) {
            // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the image's right edge sits on the
            // screen edge.
            graphics.drawImage(bonusImage, GameConfig.screenWidth, 0, 24);
            // Subtraction binds before >>, so this centres the icon in the rightmost 29 px. For
            // example, width 17 gives x = screenWidth - 29 + 6.
            int j2 = (GameConfig.screenWidth - 29 + (29 - bonusImage2.getWidth() >> 1));
            int k2 = (bonusImage.getHeight() - bonusImage2.getHeight() >> 1);
            graphics.drawImage(bonusImage2, j2, k2, 20);
            if ((GameConfig.level == 2 || GameConfig.level == 8) && GameConfig.phase == 0) {
                graphics.drawImage(bonusImage, GameConfig.screenWidth, bonusImage.getHeight(), 24);
                if (GameConfig.level == 2) {
                    int l2 = (GameConfig.screenWidth - 29 + (29 - bonusImage3.getWidth() >> 1));
                    int i3 = bonusImage.getHeight() + (bonusImage.getHeight() - bonusImage3.getHeight() >> 1);
                    graphics.drawImage(bonusImage3, l2, i3, 20);
                } else if (GameConfig.level == 8) {
                    int l2 = (GameConfig.screenWidth - 29 + (29 - bonusImage4.getWidth() >> 1));
                    int j3 = bonusImage.getHeight() + (bonusImage.getHeight() - bonusImage4.getHeight() >> 1);
                    graphics.drawImage(bonusImage4, l2, j3, 20);
                }
            }
            host.textRenderer.setFont(GameClock.font);
            String s = "";
            String s1 = new StringBuffer().append(player.score).toString();
            int k3 = 2;
            int l3 = host.textRenderer.stringWidth(s1);
            // Centres the score in 38 px starting at the left edge of bonusImage. For example,
            // text width 20 adds 9.
            int i4 = (GameConfig.screenWidth - bonusImage.getWidth() + (38 - l3 >> 1));
            // Centres one text line in a 19 px row, then shifts it 2 px down.
            int j4 = ((19 - GameConfig.lineHeight) >> 1) + k3;
            host.textRenderer.drawString(graphics, s1, i4, j4, 20);
            // The second counter row exists only on levels 2 and 8 in phase 0, matching the icons
            // drawn above. It shows bonusValue out of 9 or fadeStep out of 15.
            if ((GameConfig.level == 2 || GameConfig.level == 8) && GameConfig.phase == 0) {
                String s2 = null;
                if (GameConfig.level == 2) {
                    s2 = new StringBuffer().append(bonusValue).append("/").append(9).toString();
                } else if (GameConfig.level == 8) {
                    s2 = new StringBuffer().append(fadeStep).append("/").append(15).toString();
                }
                int i5 = host.textRenderer.stringWidth(s2);
                int j5 = (GameConfig.screenWidth - bonusImage.getWidth() + (38 - i5 >> 1));
                host.textRenderer.drawString(graphics, s2, j5 + 1, bonusImage.getHeight() + j4, 20);
            }
        }
    }

    public void drawButton( Graphics graphics )
    {

        // This level list must match updateBarLayout, or the bar is drawn with values that were
        // not updated for this level.
        switch (GameConfig.level) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                graphics.setColor(buttonBorderColor);
                // The border extends 2 px beyond the button on every side.
                Shapes.fillRect(graphics, buttonX - 2, buttonY - 2, buttonWidth2 + 4, buttonHeight + 4);
                graphics.setColor(buttonColor);
                Shapes.fillRect(graphics, buttonX, buttonY, buttonWidth2, buttonHeight);
                graphics.setColor(buttonShadowColor);
                Shapes.fillRect(graphics, barX, barY, barWidth, barHeight);
                // The icon's vertical middle sits on barY, the top of the bar.
                graphics.drawImage(buttonImage, buttonX - 2, barY - (buttonImage.getHeight() >> 1), 20);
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

        switch (GameConfig.level) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                // The bar grows upward from baseY as distance rises. For example, baseY 200,
                // distance 300 and divisor 3 give barY 100 and height 100. A barDivisor of 0
                // throws ArithmeticException.
                barY = baseY - distance / barDivisor;
                barHeight = baseY - barY;
                break;

            default:
                break;
        }
    }
}
