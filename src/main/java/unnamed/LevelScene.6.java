package unnamed;
import java.util.Vector;

/**
 * Level scene driving the player, two kinds of enemy lane movement, enemy shots and the markers
 * spawned by distance; all timers count milliseconds from Resources.frameDelta.
 */
public class LevelScene extends BaseCanvas {
	public int laneGravity = 250;
	public int baseSpeed = 15;

	public byte mode;
	public boolean ballLaunched;
	public boolean needsRedraw;
	public boolean launchReady; // Steers the player left
	public Bag dropList;
	public Actor player;
	public Box leftWall; // Left wall dimensions
	public Box rightWall; // Right wall dimensions
	public Animation animB;
	public Vector effects; // Active markers
	public boolean gameOver; // Steers the player right
	// Spawning
	public int distance;

	public int fireDelay, cursorPos; // Spawning indexes
	public int gapX, gapY; // Spawning intervals

	public int dropSpeed;
	public boolean flagA; // Toggles spawning location

	public Sprite[] bossFrames;
	public Animation bossAnim;
	public int hoverIndex;
	public int ballState = 1, pressIndex;
	public int maxSpeedLevel, hitCount2;
	// Enemies
	public Actor[] enemies;
	public int bulletWidth, bulletHeight;

	public boolean specialActive;

	// Updates enemies that patrol the left and right halves of the screen
	public void updateLaneMovement() {
		int iEnemy;
		// Player counts as left when its horizontal centre is left of the midpoint; screenWidth
		// 240, x 100, width 30 gives centre 115 < 120.
		boolean isLeft = player.box.x + (player.box.width >> 1) < Config2.screenWidth >> 1;
		// Only enemies showing animation 8 are switched: the one on the player's half starts
		// patrolling, the other stops. Indexes 0 and 1 must both exist.
		if (isLeft) {
			if (enemies[0].active && enemies[0].sprite.getAnimation() == 8) {
				enemies[0].entered = true;
			}
			if (enemies[1].active && enemies[1].sprite.getAnimation() == 8) {
				enemies[1].entered = false;
			}
		} else {
			if (enemies[1].active && enemies[1].sprite.getAnimation() == 8) {
				enemies[1].entered = true;
			}
			if (enemies[0].active && enemies[0].sprite.getAnimation() == 8) {
				enemies[0].entered = false;
			}
		}
		// Enemy 0 patrols from the left wall's inner edge to the midpoint, enemy 1 from the
		// midpoint to the right wall; each reverses and is clamped at its bounds.
		for (iEnemy = enemies.length - 1; iEnemy >= 0; iEnemy--) {
			if (enemies[iEnemy].active) {
				if (enemies[iEnemy].state != 2 && enemies[iEnemy].entered) {
					if (iEnemy == 0) {
						if (enemies[iEnemy].direction == 1) {
							enemies[iEnemy].box.x -= enemies[iEnemy].speed;
							if (enemies[iEnemy].box.x < leftWall.x + leftWall.width) {
								enemies[iEnemy].box.x = leftWall.x + leftWall.width;
								enemies[iEnemy].direction = 2;
							}
						} else {
							enemies[iEnemy].box.x += enemies[iEnemy].speed;
							if (enemies[iEnemy].box.x + enemies[iEnemy].box.width >= Config2.screenWidth >> 1) {
								enemies[iEnemy].box.x = (Config2.screenWidth >> 1) - enemies[iEnemy].box.width;
								enemies[iEnemy].direction = 1;
							}
						}
					} else if (enemies[iEnemy].direction == 1) {
						enemies[iEnemy].box.x -= enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x < Config2.screenWidth >> 1) {
							enemies[iEnemy].box.x = Config2.screenWidth >> 1;
							enemies[iEnemy].direction = 2;
						}
					} else {
						enemies[iEnemy].box.x += enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x + enemies[iEnemy].box.width > rightWall.x) {
							enemies[iEnemy].box.x = rightWall.x - enemies[iEnemy].box.width;
							enemies[iEnemy].direction = 1;
						}
					}
					enemies[iEnemy].sprite.advance(Resources.frameDelta);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					// Animation 10 plays once; on its last frame at tick 0 the sprite returns to
					// the animation numbered by kind.
					if (enemies[iEnemy].sprite.getAnimation() == 10 && enemies[iEnemy].sprite.getFrame() == enemies[iEnemy].sprite.getFrameCount() - 1
							&& enemies[iEnemy].sprite.getTick() == 0) {
						enemies[iEnemy].sprite.setAnimation(enemies[iEnemy].kind);
						enemies[iEnemy].sprite.setFrame(0);
						enemies[iEnemy].sprite.setTick(0);
					}
					// Only state 0 enemies build shotTimer; every 1500 ms one bullet fires,
					// bottom-aligned with the enemy, and animation 10 starts.
					if (enemies[iEnemy].state == 0) {
						enemies[iEnemy].shotTimer += Resources.frameDelta;
						if (enemies[iEnemy].shotTimer >= 1500) {
							enemies[iEnemy].shotTimer = 0;

							enemies[iEnemy].sprite.setAnimation(10);
							enemies[iEnemy].sprite.setFrame(0);
							enemies[iEnemy].sprite.setTick(0);

							Particle particle = new Particle();
							particle.box.width = bulletWidth;
							particle.box.height = bulletHeight;
							particle.box.x = enemies[iEnemy].box.x + 2;
							particle.box.y = enemies[iEnemy].box.y + enemies[iEnemy].box.height - bulletHeight;
							particle.speed = 6;

							enemies[iEnemy].shots.addElement(particle);
						}
					}
				} else if (enemies[iEnemy].state == 2) {
					enemies[iEnemy].overlaySprite.advance(Resources.frameDelta);
					enemies[iEnemy].overlaySprite.setY(enemies[iEnemy].box.y);
					enemies[iEnemy].sprite.advance(Resources.frameDelta);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					// A state 2 enemy is reset only after its bullets are gone and the overlay
					// animation ends, so shots in flight keep moving.
					if (enemies[iEnemy].shots.size() <= 0 && enemies[iEnemy].overlaySprite.getFrame() == enemies[iEnemy].overlaySprite.getFrameCount() - 1
							&& enemies[iEnemy].overlaySprite.getTick() == 0) {
						enemies[iEnemy].reset();
						enemies[iEnemy].overlaySprite.setX(-100);
						enemies[iEnemy].overlaySprite.setY(-Config2.screenHeight);
					}
				}
				// State 1 lasts 200 ms, then returns to 0 so the enemy can shoot again.
				if (enemies[iEnemy].state == 1) {
					enemies[iEnemy].stateTimer += Resources.frameDelta;
					if (enemies[iEnemy].stateTimer >= 200) {
						enemies[iEnemy].stateTimer = 0;
						enemies[iEnemy].state = 0;
					}
				}
				if (enemies[iEnemy].shots.size() > 0) {
					for (int aEnemy = 0; aEnemy < enemies[iEnemy].shots.size(); aEnemy++) {
						Particle particle = (Particle) enemies[iEnemy].shots.elementAt(aEnemy);
						// Bullets move by their own speed plus the player's verticalSpeed, so they
						// scroll with the level.
						particle.box.y += particle.speed + player.verticalSpeed;
						if (particle.box.y > Config2.screenHeight) {
							enemies[iEnemy].shots.removeElementAt(aEnemy);
						} else {
							// Only a state 0 player takes hits; state 1 gives 1800 ms without
							// damage (see updatePlayer).
							if (player.active && player.state == 0 && overlaps(particle.box, player.box)) {
								enemies[iEnemy].shots.removeElementAt(aEnemy);
								hitCount2++;
								// Shield absorbs a hit before hitPoints do.
								if (player.shield > 0) {
									player.shield--;
								} else {
									player.hitPoints--;
								}
								if (player.hitPoints <= 0) {
									player.state = 2;
									player.speed = 0;
									player.verticalSpeed = 0;
									// ballState 0 drops the scroll speed, which updateScrollSpeed
									// then raises one level per 200 ms.
									ballState = 0;
									if (player.overlaySprite.getImage() == null) {
										player.overlaySprite.setImage(animB);
									}

									player.overlaySprite.setAnimation(0);
									player.overlaySprite.setFrame(0);
									player.overlaySprite.setX(player.box.x);
									player.overlaySprite.setY(player.box.y);
									player.overlaySprite.setTick(0);
								} else {
									player.state = 1;
									player.verticalSpeed = 0;
									ballState = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	// Updates enemies scrolling down the screen
	public void updateLanesDescending() {
		for (int iEnemy = enemies.length - 1; iEnemy >= 0; iEnemy--) {
			if (enemies[iEnemy].active) {
				if (enemies[iEnemy].state != 2) {
					int aEnemy = 0;
					// Per unit of enemy verticalSpeed the defaults pass 15 * 250 = 3750 to
					// MathUtil.scale.
					int speedY = MathUtil.scale(baseSpeed * enemies[iEnemy].verticalSpeed * laneGravity);
					enemies[iEnemy].box.y += speedY + player.verticalSpeed;
					if (enemies[iEnemy].direction == 1) {
						enemies[iEnemy].box.x -= enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x < leftWall.x + leftWall.width) {
							enemies[iEnemy].box.x = leftWall.x + leftWall.width;
							enemies[iEnemy].direction = 2;
						}
					} else if (enemies[iEnemy].direction == 2) {
						enemies[iEnemy].box.x += enemies[iEnemy].speed;
						if (enemies[iEnemy].box.x + enemies[iEnemy].box.width > rightWall.x) {
							enemies[iEnemy].box.x = rightWall.x - enemies[iEnemy].box.width;
							enemies[iEnemy].direction = 1;
						}
					}
					enemies[iEnemy].sprite.advance(Resources.frameDelta);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					// An enemy leaving the bottom is recorded, reset, parked at (-100,
					// -screenHeight) and replaced by a new spawn.
					if (enemies[iEnemy].box.y >= Config2.screenHeight) {
						dropList.recordDrop(enemies[iEnemy].scoreKey);
						enemies[iEnemy].reset();
						enemies[iEnemy].sprite.setX(-100);
						enemies[iEnemy].sprite.setY(-Config2.screenHeight);
						if (Config2.gameMode == 0) {
							spawnEnemies2();
						} else {
							spawnEnemies();
						}
					} else {
						// entered turns true once the enemy's bottom edge reaches y 0; shooting
						// starts only then.
						if (!enemies[iEnemy].entered) {
							if (enemies[iEnemy].box.y + enemies[iEnemy].box.height >= 0) {
								enemies[iEnemy].entered = true;
							}
						}
						if (enemies[iEnemy].entered) {
							if (enemies[iEnemy].kind == 5 && enemies[iEnemy].sprite.getAnimation() == 8) {
								if (enemies[iEnemy].sprite.getFrame() == enemies[iEnemy].sprite.getFrameCount() - 1 && enemies[iEnemy].sprite.getTick() == 0) {
									enemies[iEnemy].sprite.setAnimation(enemies[iEnemy].kind);
									enemies[iEnemy].sprite.setFrame(0);
									enemies[iEnemy].sprite.setTick(0);
								}
							}
							if (enemies[iEnemy].canShoot && enemies[iEnemy].state == 0) {
								enemies[iEnemy].shotTimer += Resources.frameDelta;
								// Every 700 ms one shot uses up shotsLeft; at 0, canShoot is
								// cleared for good.
								if (enemies[iEnemy].shotTimer >= 700) {
									enemies[iEnemy].shotTimer = 0;
									if (enemies[iEnemy].shotsLeft > 0) {
										if (enemies[iEnemy].kind == 5) {
											if (mode == 0) {
												enemies[iEnemy].sprite.setAnimation(9);
											} else {
												enemies[iEnemy].sprite.setAnimation(8);
											}
											enemies[iEnemy].sprite.setFrame(0);
											enemies[iEnemy].sprite.setTick(0);
										}
										enemies[iEnemy].shotsLeft--;
										Particle particle = new Particle();
										particle.box.width = bulletWidth;
										particle.box.height = bulletHeight;
										particle.box.x = enemies[iEnemy].box.x + 7;
										particle.box.y = enemies[iEnemy].box.y + enemies[iEnemy].box.height;
										particle.speed = 6;
										enemies[iEnemy].shots.addElement(particle);
									} else {
										enemies[iEnemy].canShoot = false;
									}
								}
							}
						}
						// Ball collision is checked only for live enemies still on screen.
						resolveBallCollision(iEnemy);
					}
				} else if (enemies[iEnemy].state == 2) {
					// A dying enemy keeps scrolling by its raw verticalSpeed plus the player's.
					enemies[iEnemy].box.y += enemies[iEnemy].verticalSpeed + player.verticalSpeed;
					enemies[iEnemy].overlaySprite.advance(Resources.frameDelta);
					enemies[iEnemy].overlaySprite.setY(enemies[iEnemy].box.y);
					enemies[iEnemy].sprite.advance(Resources.frameDelta);
					enemies[iEnemy].sprite.setX(enemies[iEnemy].box.x);
					enemies[iEnemy].sprite.setY(enemies[iEnemy].box.y);

					// Kinds other than 5 are removed when the overlay ends; kind 5 also waits
					// until its shots list is empty.
					if (enemies[iEnemy].kind != 5) {
						if (enemies[iEnemy].overlaySprite.getFrame() == enemies[iEnemy].overlaySprite.getFrameCount() - 1
								&& enemies[iEnemy].overlaySprite.getTick() == 0) {
							if (enemies[iEnemy].dropType == 2) {
								dropItem(iEnemy);
							}
							dropList.recordDrop(enemies[iEnemy].scoreKey);
							enemies[iEnemy].reset();
							enemies[iEnemy].overlaySprite.setX(-100);
							enemies[iEnemy].overlaySprite.setY(-Config2.screenHeight);
							if (Config2.gameMode == 0) {
								spawnEnemies2();
							} else {
								spawnEnemies();
							}
						}
					} else if (enemies[iEnemy].shots.size() <= 0 && enemies[iEnemy].overlaySprite.getFrame() == enemies[iEnemy].overlaySprite.getFrameCount() - 1
							&& enemies[iEnemy].overlaySprite.getTick() == 0) {
						if (enemies[iEnemy].dropType == 2) {
							dropItem(iEnemy);
						}
						dropList.recordDrop(enemies[iEnemy].scoreKey);
						enemies[iEnemy].reset();
						enemies[iEnemy].overlaySprite.setX(-100);
						enemies[iEnemy].overlaySprite.setY(-Config2.screenHeight);
						if (Config2.gameMode == 0) {
							spawnEnemies2();
						} else {
							spawnEnemies();
						}
					}
				}
				if (enemies[iEnemy].state == 1) {
					enemies[iEnemy].stateTimer += Resources.frameDelta;
					if (enemies[iEnemy].stateTimer >= 200) {
						enemies[iEnemy].stateTimer = 0;
						enemies[iEnemy].state = 0;
					}
				}
				if (enemies[iEnemy].shots != null) {
					// Iterating backwards lets removeElementAt run without shifting unvisited
					// elements.
					for (int aEnemy = enemies[iEnemy].shots.size() - 1; aEnemy >= 0; aEnemy--) {
						Particle particle = (Particle) enemies[iEnemy].shots.elementAt(aEnemy);
						particle.box.y += particle.speed + player.verticalSpeed;
						if (particle.box.y > Config2.screenHeight) {
							enemies[iEnemy].shots.removeElementAt(aEnemy);
						} else {
							if (player.active && player.state == 0 && overlaps(particle.box, player.box)) {
								hitCount2++;
								enemies[iEnemy].shots.removeElementAt(aEnemy);
								if (player.shield > 0) {
									player.shield--;
								} else {
									player.hitPoints--;
								}
								if (player.hitPoints <= 0) {
									player.state = 2;
									player.speed = 0;
									player.verticalSpeed = 0;
									ballState = 0;
									if (player.overlaySprite.getImage() == null) {
										player.overlaySprite.setImage(animB);
									}

									player.overlaySprite.setAnimation(0);
									player.overlaySprite.setFrame(0);
									player.overlaySprite.setX(player.box.x);
									player.overlaySprite.setY(player.box.y);
									player.overlaySprite.setTick(0);
								} else {
									player.state = 1;
									// A non-fatal hit from this enemy type restarts scrolling at
									// level 2, not 0.
									player.verticalSpeed = 2;
									ballState = 2;
								}
							}
						}
					}
				}
			}
		}
	}


	// Spawns a marker each time enough distance has been covered
	public void spawnIncoming() {
		int spawnType = -1;
		switch (Config2.gameMode) {
			case 0:
				switch (Config2.stage) {
				case 1:
				case 9:
					// Each call spawns at most one marker: (distance + dropSpeed) / gapY counts
					// intervals covered, and one spawns whenever that count passes cursorPos. For
					// example gapY 500, distance 1200 and dropSpeed 0 give 2, so with cursorPos 1
					// a marker spawns and cursorPos becomes 2. gapY and gapX must be nonzero or
					// the division throws.
					if ((distance + dropSpeed) / gapY > cursorPos) {
						// flagA flips on every spawn, so successive markers alternate between the
						// left and right halves.
						if (flagA) {
							flagA = false;
						} else {
							flagA = true;
						}
						cursorPos++;
						spawnType = 1;
					}
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
				case 10:
					// A gapY interval takes priority; the gapX check only runs in a call where no
					// type 1 marker spawned.
					if ((distance + dropSpeed) / gapY > cursorPos) {
						if (flagA) {
							flagA = false;
						} else {
							flagA = true;
						}
						cursorPos++;
						spawnType = 1;
					} else {
						if ((distance + dropSpeed) / gapX > fireDelay) {
							if (flagA) {
								flagA = false;
							} else {
								flagA = true;
							}
							fireDelay++;
							spawnType = 2;
						}
					}
					break;
				case 7:
				case 11:
					if ((distance + dropSpeed) / gapX > fireDelay) {
						if (flagA) {
							flagA = false;
						} else {
							flagA = true;
						}
						fireDelay++;
						spawnType = 2;
					}
					break;
				}
				break;
			case 1:
				// In gameMode 1 nothing spawns once spareLives reaches 0.
				if (Config2.spareLives > 0) {
					if ((distance + dropSpeed) / gapY > cursorPos) {
						if (flagA) {
							flagA = false;
						} else {
							flagA = true;
						}
						cursorPos++;
						spawnType = 1;
					} else {
						if ((distance + dropSpeed) / gapX > fireDelay) {
							if (flagA) {
								flagA = false;
							} else {
								flagA = true;
							}
							fireDelay++;
							spawnType = 2;
						}
					}
				}
				break;
		}
		if (spawnType != -1) {
			Marker marker = new Marker();
			if (marker.sprite.getImage() == null) {
				marker.sprite.setImage(bossAnim);
			}

			switch (spawnType) {
			case 1:
				marker.kind = 1;
				marker.box.width = bossFrames[1].frameWidth;
				marker.box.height = bossFrames[1].frameHeight;
				if (flagA) {
					// Left half spans leftWall.width + 10 to the midpoint; right half spans
					// midpoint + 10 to rightWall.x - 20.
					marker.box.x = randomRange(leftWall.width + 10, Config2.screenWidth >> 1);
				} else {
					marker.box.x = randomRange((Config2.screenWidth >> 1) + 10, rightWall.x - 20);
				}
				// Markers start half a screen above the top edge and scroll in.
				marker.box.y = -(Config2.screenHeight >> 1);
				effects.addElement(marker);
				break;
			case 2:
				marker.kind = 2;
				marker.box.width = bossFrames[3].frameWidth;
				marker.box.height = bossFrames[3].frameHeight;
				if (flagA) {
					marker.box.x = randomRange(leftWall.width + 10, Config2.screenWidth >> 1);
				} else {
					marker.box.x = randomRange((Config2.screenWidth >> 1) + 10, rightWall.x - 20);
				}
				marker.box.y = -(Config2.screenHeight >> 1);
				effects.addElement(marker);
				break;
			case 3:
				marker.kind = 3;
				marker.box.width = bossFrames[2].frameWidth;
				marker.box.height = bossFrames[2].frameHeight;
				if (flagA) {
					marker.box.x = randomRange(leftWall.width + 10, Config2.screenWidth >> 1);
				} else {
					marker.box.x = randomRange((Config2.screenWidth >> 1) + 10, rightWall.x - 20);
				}
				marker.box.y = -(Config2.screenHeight >> 1);
				effects.addElement(marker);
				break;
			}
		}
	}
	// Drops a marker where the given enemy was destroyed
	public void dropItem(int enemyIndex) {
		Marker effect = new Marker();
		if (effect.sprite.getImage() == null) {
			effect.sprite.setImage(bossAnim);
		}
		// An effectKind outside 1–3 adds no marker.
		switch (enemies[enemyIndex].effectKind) {
		case 1:
			effect.kind = 1;
			effect.box.width = bossFrames[1].frameWidth;
			effect.box.height = bossFrames[1].frameHeight;
			// Marker is centred on the enemy, then clamped between leftWall.width and rightWall.x;
			// enemy x 50, width 40, marker width 20 gives 60.
			effect.box.x = enemies[enemyIndex].box.x + ((enemies[enemyIndex].box.width - effect.box.width) >> 1);
			if (effect.box.x + effect.box.width > rightWall.x) {
				effect.box.x = rightWall.x - effect.box.width;
			} else if (effect.box.x < leftWall.width) {
				effect.box.x = leftWall.width;
			}
			// Marker top sits 1.5 enemy heights above the enemy's top; y 100, height 20 gives 70.
			effect.box.y = enemies[enemyIndex].box.y - enemies[enemyIndex].box.height - (enemies[enemyIndex].box.height >> 1);
			effects.addElement(effect);
			break;
		case 2:
			effect.kind = 2;
			effect.box.width = bossFrames[0].frameWidth;
			effect.box.height = bossFrames[0].frameHeight;
			effect.box.x = enemies[enemyIndex].box.x + ((enemies[enemyIndex].box.width - effect.box.width) >> 1);
			if (effect.box.x + effect.box.width > rightWall.x) {
				effect.box.x = rightWall.x - effect.box.width;
			} else if (effect.box.x < leftWall.width) {
				effect.box.x = leftWall.width;
			}
			effect.box.y = enemies[enemyIndex].box.y - enemies[enemyIndex].box.height - (enemies[enemyIndex].box.height >> 1);
			effects.addElement(effect);
			break;
		case 3:
			effect.kind = 3;
			effect.box.width = bossFrames[2].frameWidth;
			effect.box.height = bossFrames[2].frameHeight;
			effect.box.x = enemies[enemyIndex].box.x + ((enemies[enemyIndex].box.width - effect.box.width) >> 1);
			if (effect.box.x + effect.box.width > rightWall.x) {
				effect.box.x = rightWall.x - effect.box.width;
			} else if (effect.box.x < leftWall.width) {
				effect.box.x = leftWall.width;
			}
			effect.box.y = enemies[enemyIndex].box.y - enemies[enemyIndex].box.height - (enemies[enemyIndex].box.height >> 1);
			effects.addElement(effect);
			break;
		}
	}

	// Updates the player
	public void updatePlayer() {
		// A state 2 player neither moves nor advances distance, but shots still update below.
		if (player.state != 2) {
			if (player.kind == 2) {
				// For kind 2, turning passes through direction 4 (centred, animation 0), so
				// reversing takes two frames. needsRedraw holds off animation changes while a
				// one-shot animation plays.
				if (launchReady) {
					if (player.direction == 2) {
						player.direction = 4;
						if (!needsRedraw) {
							player.sprite.setAnimation(0);
							player.sprite.setFrame(0);
						}
					} else if (player.direction == 4) {
						player.direction = 1;
						if (!needsRedraw) {
							player.sprite.setAnimation(1);
							player.sprite.setFrame(0);
						}
					}
				} else if (gameOver) {
					if (player.direction == 1) {
						player.direction = 4;
						if (!needsRedraw) {
							player.sprite.setAnimation(0);
							player.sprite.setFrame(0);
						}
					} else if (player.direction == 4) {
						player.direction = 2;
						if (!needsRedraw) {
							player.sprite.setAnimation(2);
							player.sprite.setFrame(0);
						}
					}
				} else {
					player.direction = 4;
					if (!needsRedraw && player.sprite.getAnimation() != 0) {
						player.sprite.setAnimation(0);
						player.sprite.setFrame(0);
					}
				}
				if (player.direction == 1) {
					player.box.x -= player.speed;
					if (player.box.x < leftWall.x + leftWall.width) {
						player.box.x = leftWall.x + leftWall.width;
					}
				} else if (player.direction == 2) {
					player.box.x += player.speed;
					if (player.box.x + player.box.width > rightWall.x) {
						player.box.x = rightWall.x - player.box.width;
					}
				}
				player.sprite.advance(Resources.frameDelta);
				player.sprite.setX(player.box.x);
				player.sprite.setY(player.box.y);
				// Animations 3–8 play once, then switch to the animation for the current direction
				// and clear needsRedraw.
				if (player.sprite.getAnimation() == 3 || player.sprite.getAnimation() == 4 || player.sprite.getAnimation() == 5 || player.sprite.getAnimation() == 6
						|| player.sprite.getAnimation() == 7 || player.sprite.getAnimation() == 8) {
					if (player.sprite.getFrame() == player.sprite.getFrameCount() - 1 && player.sprite.getTick() == 0) {
						if (player.direction == 4) {
							player.sprite.setAnimation(0);
							player.sprite.setFrame(0);
						} else if (player.direction == 1) {
							player.sprite.setAnimation(1);
							player.sprite.setFrame(0);
						} else if (player.direction == 2) {
							player.sprite.setAnimation(2);
							player.sprite.setFrame(0);
						}
						needsRedraw = false;
					}
				}
			} else {
				if (launchReady) {
					player.direction = 1;
				} else if (gameOver) {
					player.direction = 2;
				} else {
					player.direction = 4;
				}
				if (player.direction == 1) {
					player.box.x -= player.speed;
					if (player.box.x < leftWall.x + leftWall.width) {
						player.box.x = leftWall.x + leftWall.width;
					}
				} else if (player.direction == 2) {
					player.box.x += player.speed;
					if (player.box.x + player.box.width > rightWall.x) {
						player.box.x = rightWall.x - player.box.width;
					}
				}
			}
			// Scroll speed is refreshed before distance grows, so this frame's speed counts.
			updateScrollSpeed();
			distance += player.verticalSpeed;
		}
		// Stage 11 in gameMode 0 uses updateShots; every other case uses updateShotsRect.
		if (Config2.gameMode == 0) {
			if (Config2.stage == 11) {
				updateShots();
			} else {
				updateShotsRect();
			}
		} else {
			updateShotsRect();
		}
		if (player.state == 0) {
			if (ballLaunched) {
				// specialActive is a 200 ms cooldown after each fireShot while ballLaunched holds.
				if (player.canShoot && !specialActive) {
					fireShot();
					specialActive = true;
				}
			}
			if (specialActive) {
				hoverIndex += Resources.frameDelta;
				if (hoverIndex >= 200) {
					hoverIndex = 0;
					specialActive = false;
				}
			}
		} else if (player.state == 1) {
			player.stateTimer += Resources.frameDelta;
			// State 1 lasts 1800 ms, then the player can be hit again.
			if (player.stateTimer >= 1800) {
				player.stateTimer = 0;
				player.state = 0;
			}
		}
	}

	// Updates the scroll speed
	public void updateScrollSpeed() {
		// ballState 2 with defaults passes 15 * 2 * 250 = 7500 to MathUtil.scale. ballState rises
		// by one every 200 ms until it reaches maxSpeedLevel.
		int iSpeed = baseSpeed * ballState;
		player.verticalSpeed = (MathUtil.scale(iSpeed * laneGravity));
		if (ballState < maxSpeedLevel) {
			pressIndex += Resources.frameDelta;
			if (pressIndex >= 200) {
				ballState++;
				pressIndex = 0;
			}
		}
	}

}
