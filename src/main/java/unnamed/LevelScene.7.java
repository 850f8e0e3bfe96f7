package unnamed;

public class LevelScene extends GameObject {
    public GameClock host;
    public static Layout menu;
    public int menuState;
    public int previousMenuState;
    public Row[] tiles;
    public int tileCount;
    public int tileWidth;
    public int tileHeight;
    public int tileType;
    public SpriteSheet[] sheets;
    public int obstacleTypeCount;
    public Slot[] obstacles;
    public int obstacleCount;
    public int[] obstacleWidths;
    public int[] obstacleHeights;
    public Lane player;
    public ImageSet deathImage;
    public ImageSet altDeathImage;
    public byte levelMode;
    public int score;
    public Lane[] enemies;
    public int bonusInterval;
    public int bonusCount;
    public Ball bonus;
    public int pickupCount;
    public Ball[] leftPickups;
    public Ball[] rightPickups;
    public ScoreBoard leftBoard;
    public ScoreBoard rightBoard;
    public int collectedCount;
    public int hitCount;
    public int clearedCount;
    /**
     * Pose is 1 at start, 0 once the player dies, and 2 after a hit the player survives.
     */
    public int playerPose = 1;

    public void checkLevelComplete() {
        // A level ends once its goal holds. Every goal leads to screen 13 through endLevel and
        // then clearLevel. Score goals need strictly more than the threshold, and a level with no
        // case here never completes.
        switch (GameConfig.level) {
            case 0:
                if (score > 7500) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 1:
                if (score > 10000) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 2:
                if (collectedCount >= 9) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 3:
                // Level 3 needs enemies to hold at least two entries; levels 7 and 11 check only
                // the first.
                if (!enemies[0].active && !enemies[1].active) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 4:
            case 5:
            case 6:
            case 9:
                if (score > 12500) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 7:
                if (!enemies[0].active) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 8:
                if (clearedCount >= 15) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 10:
                if (score > 15000) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            case 11:
                if (!enemies[0].active) {
                    GameConfig.nextScreen = 13;
                    endLevel();
                    clearLevel();
                }
                break;
            default:
                break;
        }
    }

	public void checkPlayerCollisions() {
		for (int i = enemies.length - 1; i >= 0; i--) {
		    // Enemies already in state 2 are skipped, and a hit enemy is set to state 2 below, so
		    // one contact is counted only once.
		    if (enemies[i].active && enemies[i].state != 2 && enemies[i].hittable && intersects(player.bounds, enemies[i].bounds)) {
		        hitCount = hitCount + 1;
		        // Power absorbs a hit before health does, and only the part power cannot cover
		        // reaches health. Power 3 against enemy power 5 leaves power at -2 and takes 2
		        // from health. Power stays negative, so later hits go straight to health.
		        if (player.power > 0) {
		            player.power -= enemies[i].power;
		            if (player.power < 0) {
		                player.health += player.power;
		            }
		        } else player.health -= enemies[i].power;
		        if (player.health <= 0) {
		            player.state = 2;
		            player.animation = 0;
		            playerPose = 0;
		            player.frame = 0;
		            player.effect.setX(player.bounds.x);
		            player.effect.setY(player.bounds.y);
		            player.effect.setFrame(0);
		            player.effect.setFrameTime(0);
		            player.effect.setTransform(0);
		        }
		        else {
		            player.state = 1;
		            player.animation = 2;
		            playerPose = 2;
		        }
		        // Cause 1 marks removal by touching the player; removal by overlapping another
		        // enemy uses cause 3.
		        enemies[i].removalCause = 1;
		        recordScore(enemies[i].kind);
		        enemies[i].state = 2;
		        enemies[i].health = 0;
		        enemies[i].frame = 0;
		        enemies[i].animation = 0;
		        ImageSet sprite = null;
		        sprite = enemies[i].effect.getImage();
		        // Kind 1 uses altDeathImage and every other kind uses deathImage. The image is
		        // assigned only when the effect does not already hold it.
		        if (enemies[i].kind == 1) {
		            if (sprite == null || sprite != altDeathImage) {
		                enemies[i].effect.setImage(altDeathImage);
		            }
		        }
		        else {
		            if (sprite == null || sprite != deathImage) {
		                enemies[i].effect.setImage(deathImage);
		            }
		        }
		        sprite = null;
		        enemies[i].effect.setFrame(0);
		        enemies[i].effect.setFrameTime(0);
		        // The effect is placed at the enemy's current bounds, so the death animation plays
		        // where the contact happened.
		        enemies[i].effect.setX(enemies[i].bounds.x);
		        enemies[i].effect.setY(enemies[i].bounds.y);
		        enemies[i].effect.setTransform(0);
		    }
		}
	}

	/* resolves overlaps between the enemy at the given index and the other enemies */
	public void resolveBeatCollision(int i) {
		for(int j = enemies.length - 1; j >= 0; j--) {
			// Enemy i is tested against every other enemy not in state 2, whatever state i itself
			// is in. Each overlapping pair costs both enemies one health per call.
			if(j != i && enemies[j].state != 2 && intersects(enemies[i].bounds, enemies[j].bounds)) {
				// For directions 1 and 2, the enemy moved to the right of the other ends with
				// direction 2 and the one moved to the left ends with direction 1. The moved x is
				// set flush to the other's edge so the pair no longer overlaps. An enemy moving in
				// direction 3 is never moved, only damaged.
				switch(enemies[i].direction){
				case 1:
					if(enemies[j].direction == 2) {
						enemies[i].direction = 2;
						enemies[i].bounds.x = enemies[j].bounds.x + enemies[j].bounds.width;
						// The sprite x is kept in step with bounds.x here; the effect is
						// repositioned only when an enemy dies.
						enemies[i].sprite.setX(enemies[i].bounds.x);
						enemies[j].direction = 1;
					} else if(enemies[j].direction == 1) {
						if(enemies[j].bounds.x < enemies[i].bounds.x) {
							enemies[i].direction = 2;
							enemies[i].bounds.x = enemies[j].bounds.x + enemies[j].bounds.width;
							enemies[i].sprite.setX(enemies[i].bounds.x);
						} else {
							enemies[j].direction = 2;
							enemies[j].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
							enemies[j].sprite.setX(enemies[j].bounds.x);
						}
					} else if(enemies[j].direction == 3) {
						if(enemies[j].bounds.x < enemies[i].bounds.x) {
							enemies[i].direction = 2;
							enemies[i].bounds.x = enemies[j].bounds.x + enemies[j].bounds.width;
							enemies[i].sprite.setX(enemies[i].bounds.x);
						} else {
							enemies[i].bounds.x = enemies[j].bounds.x - enemies[i].bounds.width;
							enemies[i].sprite.setX(enemies[i].bounds.x);
						}
					}
					enemies[i].health--;
					enemies[j].health--;
					break;

				case 2:
					if(enemies[j].direction == 1) {
						enemies[i].direction = 1;
						enemies[i].bounds.x = enemies[j].bounds.x - enemies[i].bounds.width;
						enemies[i].sprite.setX(enemies[i].bounds.x);
						enemies[j].direction = 2;
					} else if(enemies[j].direction == 3) {
						if(enemies[j].bounds.x < enemies[i].bounds.x) {
							enemies[i].bounds.x = enemies[j].bounds.x + enemies[j].bounds.width;
							enemies[i].sprite.setX(enemies[i].bounds.x);
						} else {
							enemies[i].direction = 1;
							enemies[i].bounds.x = enemies[j].bounds.x - enemies[i].bounds.width;
							enemies[i].sprite.setX(enemies[i].bounds.x);
						}
					} else if(enemies[j].direction == 2) {
						if(enemies[j].bounds.x < enemies[i].bounds.x) {
							enemies[j].direction = 1;
							enemies[j].bounds.x = enemies[i].bounds.x - enemies[j].bounds.width;
							enemies[j].sprite.setX(enemies[j].bounds.x);
						} else {
							enemies[i].direction = 1;
							enemies[i].bounds.x = enemies[j].bounds.x - enemies[i].bounds.width;
							enemies[i].sprite.setX(enemies[i].bounds.x);
						}
					}
					enemies[i].health--;
					enemies[j].health--;
					break;

				case 3:
					enemies[i].health--;
					enemies[j].health--;
					break;

				default:
					break;
				}
				// A survivor is set to state 1. Health at or below zero starts the death effect
				// with removal cause 3.
				if(enemies[i].health <= 0) {
					enemies[i].removalCause = 3;
					enemies[i].state = 2;
					enemies[i].frame = 0;
					enemies[i].animation = 0;
					ImageSet sprite = null;
					sprite = enemies[i].effect.getImage();
					if(enemies[i].kind == 1) {
						if(sprite == null || sprite != altDeathImage)
							enemies[i].effect.setImage(altDeathImage);
					} else
					if(sprite == null || sprite != deathImage)
						enemies[i].effect.setImage(deathImage);
					sprite = null;
					enemies[i].effect.setFrame(0);
					enemies[i].effect.setFrameTime(0);
					enemies[i].effect.setX(enemies[i].bounds.x);
					enemies[i].effect.setY(enemies[i].bounds.y);
					enemies[i].effect.setTransform(0);
				} else {
					enemies[i].state = 1;
				}
				if(enemies[j].health <= 0) {
					enemies[j].removalCause = 3;
					enemies[j].state = 2;
					enemies[j].frame = 0;
					enemies[j].animation = 0;
					ImageSet sprite = null;
					sprite = enemies[j].effect.getImage();
					if(enemies[j].kind == 1) {
						if(sprite == null || sprite != altDeathImage)
							enemies[j].effect.setImage(altDeathImage);
					} else
					if(sprite == null || sprite != deathImage)
						enemies[j].effect.setImage(deathImage);
					sprite = null;
					enemies[j].effect.setFrame(0);
					enemies[j].effect.setFrameTime(0);
					enemies[j].effect.setX(enemies[j].bounds.x);
					enemies[j].effect.setY(enemies[j].bounds.y);
					enemies[j].effect.setTransform(0);
				} else {
					enemies[j].state = 1;
				}
			}
		}
	}

    public void scrollTiles(int delta) {
        // This runs from the end because removeTile shifts later tiles down one slot. Those tiles
        // were already moved this frame and are not visited again.
        for (int i = tileCount - 1; i >= 0; i--) {
            tiles[i].area.y += delta;
            // A tile is recycled once its top edge reaches the bottom of the screen.
            if (tiles[i].area.y  >= GameConfig.screenHeight) {
                removeTile(i);
            }
        }
    }

    public void scrollObstacles(int delta) {
        for (int i = obstacleCount - 1; i >= 0; i--) {
            obstacles[i].left.area.y += delta;
            // In mode 0 the bonus hit box follows the type 7 block it was placed on.
            if (levelMode == 0 && bonus.active && obstacles[i].left.type == 7) {
                bonus.hitBox.y = obstacles[i].left.area.y;
            }
            if (obstacles[i].left.area.y  >= GameConfig.screenHeight) {
                spawnTopObstacle(i);
            }
            obstacles[i].right.area.y += delta;
            if (levelMode == 0 && bonus.active && obstacles[i].right.type == 7) {
                bonus.hitBox.y = obstacles[i].right.area.y;
            }
            if (obstacles[i].right.area.y > GameConfig.screenHeight) {
                spawnBottomObstacle(i);
            }
        }
        // Mode 3 moves only the left pickups and frees no scoreboard slot.
        if (levelMode == 3) {
            for (int i = pickupCount - 1; i >= 0; i--) {
                if (leftPickups[i].active) {
                    leftPickups[i].hitBox.y += delta;
                    if (leftPickups[i].hitBox.y > GameConfig.screenHeight) {
                        leftPickups[i].reset();
                        refillLeftRow(i);
                    }
                }
            }
        } else {
            for (int i = pickupCount - 1; i >= 0; i--) {
                if (leftPickups[i].active) {
                    leftPickups[i].hitBox.y += delta;
                    if (leftPickups[i].hitBox.y > GameConfig.screenHeight) {
                        // A pickup that leaves the screen returns its slot to the board before it
                        // is reset and its row is refilled.
                        leftBoard.release(leftPickups[i].side);
                        leftPickups[i].reset();
                        refillLeftRow(i);
                    }
                    if (rightPickups[i].active) {
                        rightPickups[i].hitBox.y += delta;
                        if (rightPickups[i].hitBox.y > GameConfig.screenHeight) {
                            rightBoard.release(rightPickups[i].side);
                            rightPickups[i].reset();
                            refillRightRow(i);
                        }
                    }
                }
            }
        }
    }

    public void spawnTopObstacle(int obstacleIndex) {
        // This uses the same recycling as removeTile, on the left column only. Later entries shift
        // down, and the last slot becomes a new obstacle stacked above its neighbour.
        // obstacleCount must be at least 2.
        for (int i = obstacleIndex; i < obstacleCount - 1; i++) {
            obstacles[i].left.type = obstacles[i + 1].left.type;
            obstacles[i].left.area.x = obstacles[i + 1].left.area.x;
            obstacles[i].left.area.y = obstacles[i + 1].left.area.y;
            obstacles[i].left.area.width = obstacles[i + 1].left.area.width;
            obstacles[i].left.area.height = obstacles[i + 1].left.area.height;
        }
        // Mode 3 always uses type 1, sized from its sprite sheet frame.
        if (levelMode == 3) {
            int type = 1;
            obstacles[obstacleCount - 1].left.type = type;
            obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
            obstacles[obstacleCount - 1].left.area.width = sheets[type].frameWidth;
            obstacles[obstacleCount - 1].left.area.height = sheets[type].frameHeight;
            obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - obstacles[obstacleCount - 1].left.area.height;
        }
        else if (levelMode != 0) {
            int type = randomRange(0, obstacleTypeCount - 1);
            obstacles[obstacleCount - 1].left.type = type;
            obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
            obstacles[obstacleCount - 1].left.area.width = obstacleWidths[type];
            obstacles[obstacleCount - 1].left.area.height = obstacleHeights[type];
            obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - obstacleHeights[type];
        }
        else {
            // The random pick leaves out the highest type index; type 7 is given only to a bonus
            // block.
            int type = randomRange(0, obstacleTypeCount - 2);
            boolean ballSpawned = false;
            // chance to spawn hit block - up or down
            if (!bonus.active && ((score / bonusInterval) > bonusCount)) {
                bonusCount += 1;
                bonus.side = (byte)randomRange(0, 1);
                if (bonus.side == 0) {
                    ballSpawned = true;
                    bonus.active = true;
                    type = 7;
                    obstacles[obstacleCount - 1].left.type = type;
                    obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
                    obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - obstacleHeights[type];
                    obstacles[obstacleCount - 1].left.area.width = obstacleWidths[type];
                    obstacles[obstacleCount - 1].left.area.height = obstacleHeights[type];
                    bonus.hitBox.x = obstacles[obstacleCount - 1].left.area.x;
                    bonus.hitBox.y = obstacles[obstacleCount - 1].left.area.y;
                    bonus.hitBox.width = obstacleWidths[type];
                    bonus.hitBox.height = obstacleHeights[type];
                }
                else {
                    // Side 1 belongs to spawnBottomObstacle, so the count is rolled back and the
                    // bonus reset. The bonus then stays due for the next spawn in either column.
                    bonusCount -= 1;
                    bonus.reset();
                }
            }
            if (!ballSpawned) {
                obstacles[obstacleCount - 1].left.type = type;
                obstacles[obstacleCount - 1].left.area.x = obstacles[obstacleCount - 2].left.area.x;
                obstacles[obstacleCount - 1].left.area.width = obstacleWidths[type];
                obstacles[obstacleCount - 1].left.area.height = obstacleHeights[type];
                obstacles[obstacleCount - 1].left.area.y = obstacles[obstacleCount - 2].left.area.y - obstacleHeights[type];
            }
        }
    }

    public void spawnBottomObstacle(int obstacleIndex) {
        for (int i = obstacleIndex; i < obstacleCount - 1; i++) {
            obstacles[i].right.type = obstacles[i + 1].right.type;
            obstacles[i].right.area.x = obstacles[i + 1].right.area.x;
            obstacles[i].right.area.y = obstacles[i + 1].right.area.y;
            obstacles[i].right.area.width = obstacles[i + 1].right.area.width;
            obstacles[i].right.area.height = obstacles[i + 1].right.area.height;
        }
        if (levelMode == 3) {
            int type = 1;
            obstacles[obstacleCount - 1].right.type = type;
            // The right column is aligned to the right screen edge by subtracting the width from
            // screenWidth.
            obstacles[obstacleCount - 1].right.area.x = GameConfig.screenWidth - sheets[type].frameWidth;
            obstacles[obstacleCount - 1].right.area.width = sheets[type].frameWidth;
            obstacles[obstacleCount - 1].right.area.height = sheets[type].frameHeight;
            obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - sheets[type].frameHeight;
        }
        else if (levelMode != 0) {
            int type = randomRange(0, obstacleTypeCount - 1);
            obstacles[obstacleCount - 1].right.type = type;
            obstacles[obstacleCount - 1].right.area.x = GameConfig.screenWidth - obstacleWidths[type];
            obstacles[obstacleCount - 1].right.area.width = obstacleWidths[type];
            obstacles[obstacleCount - 1].right.area.height = obstacleHeights[type];
            obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - obstacleHeights[type];
        }
        else {
            int type = randomRange(0, obstacleTypeCount - 2);
            boolean ballSpawned = false;
            // chance to spawn hit block - up or down
            if (!bonus.active && ((score / bonusInterval) > bonusCount)) {
                bonusCount += 1;
                bonus.side = (byte)randomRange(0, 1);
                // This mirrors spawnTopObstacle: this column places the bonus only on side 1.
                if (bonus.side == 1) {
                    ballSpawned = true;
                    bonus.active = true;
                    type = 7;
                    obstacles[obstacleCount - 1].right.type = type;
                    obstacles[obstacleCount - 1].right.area.x = GameConfig.screenWidth - obstacleWidths[type];
                    obstacles[obstacleCount - 1].right.area.width = obstacleWidths[type];
                    obstacles[obstacleCount - 1].right.area.height = obstacleHeights[type];
                    obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - obstacleHeights[type];
                    bonus.hitBox.x = obstacles[obstacleCount - 1].right.area.x;
                    bonus.hitBox.y = obstacles[obstacleCount - 1].right.area.y;
                    bonus.hitBox.width = obstacleWidths[type];
                    bonus.hitBox.height = obstacleHeights[type];
                }
                else {
                    bonusCount -= 1;
                    bonus.reset();
                }
            }
            if (!ballSpawned) {
                obstacles[obstacleCount - 1].right.type = type;
                obstacles[obstacleCount - 1].right.area.x = GameConfig.screenWidth - obstacleWidths[type];
                obstacles[obstacleCount - 1].right.area.width = obstacleWidths[type];
                obstacles[obstacleCount - 1].right.area.height = obstacleHeights[type];
                obstacles[obstacleCount - 1].right.area.y = obstacles[obstacleCount - 2].right.area.y - obstacleHeights[type];
            }
        }
    }

    public void removeTile(int tileIndex) {
        // The tile count never changes: tiles after the removed one shift down and the last slot
        // is reused. At least two tiles are needed.
        for (int i = tileIndex; i < tileCount - 1; i++) {
            tiles[i].type = tiles[i + 1].type;
            tiles[i].area.x = tiles[i + 1].area.x;
            tiles[i].area.y = tiles[i + 1].area.y;
            tiles[i].area.width = tiles[i + 1].area.width;
            tiles[i].area.height = tiles[i + 1].area.height;
        }
        tiles[tileCount - 1].type = tileType;
        tiles[tileCount - 1].area.width = tileWidth;
        tiles[tileCount - 1].area.height = tileHeight;
        // The new tile sits directly above the previous last tile, so the strip has no gaps. With
        // that tile at y -40 and a height of 40, the new y is -80.
        tiles[tileCount - 1].area.y = tiles[tileCount - 2].area.y - tiles[tileCount - 1].area.height;
        tiles[tileCount - 1].area.x = tiles[tileCount - 2].area.x;
    }

    public void setState(int menuState, boolean resetMenu) {
        // A value of -1 forces a full reset to state 0 with its cursor reset, and
        // previousMenuState ends as 0.
        if (menuState == -1) {
            previousMenuState = 0;
            menuState = 0;
            this.menuState = 0;
            resetMenu = true;
        }
        previousMenuState = this.menuState;
        this.menuState = menuState;
        menu.setType(7);
        menu.setScroll(0);
        if (resetMenu) {
            // The cursor reset is optional, so a menu that is returned to can keep its last
            // selection.
            menu.cursors[menuState].reset();
        }
        menu.setSpacing(5);
        switch (menuState) {
            case 0:
                // soundItem is read here, so the sound entry shows whichever of the two sound
                // actions processAction last stored. Entry 2 keeps row 0.
                int[] menuItems = {23, 24, GameConfig.soundItem, 16, 25};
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
                // The wrap width leaves marginX free on both sides.
                GameClock.wrapper.wrap(host.textFont, GameClock.strings.get(47), GameConfig.screenWidth - (Layout.marginX << 1));
                Layout.textHeight = GameClock.wrapper.getHeight();
                // This centres the wrapped text in the height above the margin. A screen height of
                // 320, a margin of 20 and a text height of 100 give a top of 100.
                Layout.textTop = ((GameConfig.screenHeight - GameConfig.margin - Layout.textHeight) >> 1);
                menu.build(menuState, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;

            case 2:
                // This counts the text lines that fit in the body after a margin above and below.
                // A body of 280, a margin of 10 and a line height of 20 give 13 rows.
                int rows = (menu.bodyArea.height - (GameConfig.margin << 1)) / GameConfig.lineHeight;
                String text = new StringBuffer(String.valueOf(GameClock.strings.get(27))).append("\n").append("\n")
                        .append(GameConfig.altHelp ? GameClock.strings.get(29) : GameClock.strings.get(28)).toString();
                host.helpText.setText(text, rows);
                menu.build(menuState, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;

            case 3:
                GameClock.wrapper.wrap(host.textFont, GameClock.strings.get(48), GameConfig.screenWidth - (Layout.marginX << 1));
                Layout.textHeight = GameClock.wrapper.getHeight();
                Layout.textTop = ((GameConfig.screenHeight - GameConfig.margin - Layout.textHeight) >> 1);
                menu.build(menuState, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;

            default:
                break;
        }
    }

    public void processAction() {
        boolean preventTransition = false;
        switch (menuState) {
            case 0:
                // Actions -1 and -2 do nothing here, but they still reach the transition check
                // below.
                if (menu.items[menu.cursors[menuState].index].action == -1 || menu.items[menu.cursors[menuState].index].action == -2) {
                    break;
                }
                switch (menu.items[menu.cursors[menuState].index].action) {
                case 10:
                    // Action 10 turns sound off and action 11 turns it on. Each stores the other
                    // as soundItem, so the entry flips when the menu is rebuilt.
                    GameConfig.soundItem = 11;
                    GameClock.soundEnabled = false;
                    host.applySound();
                    break;

                case 11:
                    GameConfig.soundItem = 10;
                    GameClock.soundEnabled = true;
                    host.applySound();
                    // The sample is played only after sound is enabled and applied.
                    host.playSound((byte)1);
                    break;

                case 23:
                    // This entry leaves the menu state as it is and switches to screen 3.
                    preventTransition = true;
                    GameConfig.session.reset();
                    GameConfig.nextScreen = 3;
                    break;
                }
                break;

            case 1:
                GameConfig.nextScreen = 1;
                GameConfig.screenArg = 2;
                GameConfig.screenStep = 0;
                break;

            case 3:
                resetLevel();
                Progress.stage = 0;
                GameConfig.progress = 0;
                openMenu(1, true);
                break;
        }
        // The cursor is reset only when the next state differs from the current one.
        if (!preventTransition && menu.hasNext(menuState)) {
            int prevState = menuState;
            int newState = menu.getNext(prevState);
            boolean reset = newState != prevState;
            setState(newState, reset);
        }
    }

    public void updateState() {
        // Going back passes false, so the previous menu keeps its cursor where it was.
        if(menu.hasPrevious(menuState))
            setState(menu.getPrevious(menuState), false);
    }

}
