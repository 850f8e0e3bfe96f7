/*
 * Sets up and runs the combat side of a lane-based shooter screen. initLevel clears the per-level
 * counters, picks timing and the number of enemy slots from Game.level, and builds the player. It
 * then creates the enemy slots and calls spawnWave to fill them. Enemies are put into one of four
 * lanes taken from freeLanes, or at fixed spots, and get their stats from setupEnemy (by
 * Game.stage) or configureSprite. fireBullet appends shots to player.bullets, and collideBullets
 * or collideBulletsSimple move them, drop the ones that leave the top or hit something, and record
 * kills through countKill. The other methods read player, enemies and freeLanes, so initLevel has
 * to run first.
 */
package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Screen {
    public Host host;
    public Game game;
    public int tick;
    public Frame[] hudFrames;
    public int menuIndex;
    public int frameCount;
    public Frame[] enemyFrames;
    public int selection;
    public Pickup[] pickups;
    public int pickupCount;
    public int[] scores;
    public int scrollOffset;
    public Frame[] frameSprites;
    public Animation backImage;
    public Actor player;
    /**
     * Gap between the bottom of the player sprite and the bottom of the screen; initPlayer sets it
     * to 0, so the player sits on the bottom edge.
     */
    public int bottomMargin;
    /**
     * Set per level in initPlayer and copied into each player bullet's speed, so it is the number
     * of pixels a shot climbs per collide call.
     */
    public int delay;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean firePressed;
    /**
     * Lane numbers 1 to 4 not yet taken; the spawn code removes each lane it hands out, so enemies
     * placed from this list never share a lane.
     */
    public ByteList freeLanes;
    public Cell background;
    public Animation chipLayer;
    public Animation coinLayer;
    public Animation centerPanel;
    public Image bulletImage;
    public Image buttonImage;
    /**
     * While true, fireBullet adds no new bullet; fireBullet sets it on every shot and clears it
     * here only when ammo has run out.
     */
    public boolean animating;
    public int timer;
    public Actor[] enemies;
    /**
     * Indexed by enemy kind; used to centre an enemy in its lane and to size its bounds, together
     * with spriteHeights.
     */
    public int[] spriteWidths;
    public int[] spriteHeights;
    public int levelScore;
    public int score;
    public Particle particle;
    public Cell targetArea;
    public Particle[] particles;
    public Cell leftArea;
    public Cell rightArea;
    /**
     * Set by initLevel to 62 divided by the player's starting health.
     */
    public int healthStep;
    public int barHeight;
    public byte difficulty;
    public int basicKills;
    public int blueKills;
    public int orangeKills;
    public int dirtyKills;
    public int sentinelKills;
    public int purpleKills;
    public int phoenixKills;
    /**
     * Created only for timed levels, with capacity 5 and growth of 5.
     */
    public Vector pending;
    public int elapsedTime;
    public int spawnTimer;
    public int shotTimer;
    public int shotDelay;
    public int spawnDelay;
    public int scrollLimit;
    public int hitCount;
    public int wave;
    public int comboCount;
    public int enemyCount;
    public boolean timed;
    public int specialKills;
    public boolean firstHint = true;
    public boolean secondHint = true;
    public boolean playerHit;
    public int shotsFired;
    /**
     * Scratch hitbox reused by collideBullets for every enemy test; only its x and y are written
     * there, so its size is whatever it already holds.
     */
    public Cell bounds = new Cell();
    public int blinkRate = 7;
    public int blinkTimer;
    public int flashTimer;
    /**
     * initPlayer overwrites this default with 2.
     */
    public int playerSpeed = 1;

    /**
     * Resets the per-level state, then applies the level table, creates the player and enemy slots
     * and spawns the first wave; every counter and flag that a level depends on is cleared here
     * before the switch.
     */
    private void initLevel()
    {
        this.shotsFired = 0;
        Game.levelComplete = false;
        this.playerHit = false;
        this.timer = 0;
        this.score = 0;
        this.flashTimer = 0;
        this.hitCount = 0;
        this.leftPressed = false;
        this.rightPressed = false;
        this.firePressed = false;
        this.animating = false;
        this.blinkTimer = 0;
        this.basicKills = 0;
        this.blueKills = 0;
        this.orangeKills = 0;
        this.dirtyKills = 0;
        this.sentinelKills = 0;
        this.specialKills = 0;
        this.purpleKills = 0;
        this.phoenixKills = 0;
        this.wave = 0;
        this.elapsedTime = 0;
        this.spawnTimer = 0;
        this.shotTimer = 0;
        this.shotDelay = 0;
        this.spawnDelay = 0;
        this.comboCount = 0;
        this.timed = false;
        this.particle = new Particle();
        this.particle.reset();
        this.targetArea = new Cell();
        this.leftArea = new Cell();
        this.rightArea = new Cell();
        // One and a half screen heights, for example 320 + 160 = 480.
        this.scrollLimit = Game.height + (Game.height >> 1);
        this.frameCount = 0;

        // per-level timing and number of enemy slots
        switch (Game.level)
        {
            case 0:
            {
                // Only level 0 turns the two hint flags back on.
                this.firstHint = true;
                this.secondHint = true;
                this.timed = false;
                this.enemyCount = 2;
                break;
            }

            case 1:
            {
                this.timed = true;
                this.spawnDelay = 4000;
                this.enemyCount = 3;
                break;
            }

            case 2:
            {
                this.timed = true;
                this.spawnDelay = 3000;
                this.shotDelay = 2200;
                this.enemyCount = 3;
                break;
            }

            case 3:
            {
                this.timed = true;
                this.spawnDelay = 4000;
                this.shotDelay = 2200;
                this.enemyCount = 2;
                break;
            }

            case 4:
            {
                this.timed = true;
                this.spawnDelay = 3000;
                this.shotDelay = 2200;
                this.enemyCount = 3;
                break;
            }

            case 5:
            {
                this.timed = true;
                this.spawnDelay = 3000;
                this.shotDelay = 2200;
                this.enemyCount = 4;
                break;
            }

            case 6:
            {
                this.timed = true;
                this.spawnDelay = 2300;
                this.shotDelay = 2200;
                this.enemyCount = 4;
                break;
            }

            case 7:
            {
                this.timed = true;
                this.shotDelay = 1500;
                this.enemyCount = 1;
                break;
            }

            case 8:
            {
                this.timed = true;
                this.spawnDelay = 3000;
                this.shotDelay = 2200;
                this.enemyCount = 3;
                break;
            }

            case 9:
            {
                this.timed = true;
                this.spawnDelay = 2000;
                this.shotDelay = 0;
                this.enemyCount = 3;
                break;
            }

            case 10:
            {
                this.timed = true;
                this.spawnDelay = 3000;
                this.shotDelay = 2200;
                this.enemyCount = 3;
                break;
            }

            case 11:
            {
                this.timed = true;
                this.enemyCount = 1;
                this.shotDelay = 1100;
                break;
            }
        }

        if (this.timed)
        { this.pending = new Vector(5, 5); }

        // initPlayer reads frameSprites[0], coinLayer and backImage, so these must already be set
        // when it runs, and the health step below reads the health that initPlayer assigns.
        buildSpriteRows();
        initLayout();
        initPlayer();
        layoutBar();

        // Integer division by starting health: 5 gives 12, 3 gives 20, 1 gives 62.
        this.healthStep = 62 / this.player.health;
        this.barHeight = 10;

        // the four lanes enemies can be placed in
        this.freeLanes = new ByteList(4);
        this.freeLanes.add((byte) 1);
        this.freeLanes.add((byte) 2);
        this.freeLanes.add((byte) 3);
        this.freeLanes.add((byte) 4);

        // Each slot gets a fresh, inactive Actor, and spawnWave activates every slot whose active
        // flag is false.
        this.enemies = new Actor[this.enemyCount];
        for (int index = 0; index < this.enemyCount; index++)
        {
            this.enemies[index] = new Actor();
        }

        // The first wave comes from spawnWave, which chooses kinds by Game.level rather than by
        // Game.stage.
        spawnWave();
    }

    /**
     * Builds a new player Actor, centred at the bottom of the screen, and gives it the per-level
     * weapon state, bullet speed and health.
     */
    private void initPlayer()
    {
        this.playerHit = false;

        this.bottomMargin = 0;
        this.player = new Actor();
        this.player.kind = this.difficulty;
        this.player.pattern = 4;
        this.player.state = 0;
        // Centres horizontally: with width 240 and a sprite 32 wide, x = 120 - 16 = 104; y puts
        // the sprite's bottom on the screen's bottom because bottomMargin is 0.
        this.player.bounds.x = (Game.width >> 1) - (this.frameSprites[0].width >> 1);
        this.player.bounds.y = Game.height - this.bottomMargin - this.frameSprites[0].height;
        this.player.bounds.width = this.frameSprites[0].width;
        this.player.bounds.height = this.frameSprites[0].height;
        // Movement mode 3 is the default; level 7 overrides it with 4 below.
        this.player.moveMode = 3;
        this.player.speed = 2;
        this.playerSpeed = 2;
        this.player.active = true;
        // The player's explosion always uses coinLayer.
        this.player.explosion.animation = this.coinLayer;


    	// Level 0 sets no power or ammo, and level 1 sets power 5 but leaves the player unarmed;
    	// any field a case does not set keeps what the new Actor holds.
    	switch (Game.level)
    	{
    		case 0:
    		{
                this.player.armed = false;
    			this.delay = 9;
    			this.player.health = 5;
    			break;
    		}
    		
        	case 1:
    		{
	            this.player.armed = false;
    			this.delay = 11;
    			this.player.health = 1;
	            this.player.power = 5;
    			break;
    		}
	            
    		case 2:
	    	{
	            this.player.armed = true;
	            this.delay = 9;
	            this.player.health = 5;
	            this.player.power = 0;
				this.player.ammo = 10;
	            break;
	    	}
	    		
    		case 3:
	    	{
		        this.player.armed = true;
		        this.delay = 11;
		        this.player.health = 5;
		        this.player.power = 5;
				this.player.ammo = 12;
				break;
	    	}
	    	
    		case 4:
    		{
	    		this.player.power = 0;
				this.player.ammo = 6;
	            this.player.armed = true;
		        this.delay = 9;
		        this.player.health = 5;
		        break;
    		}

	    	case 5:
	    	case 6:
   			case 8:
	    	{
	    		this.player.power = 0;
				this.player.ammo = 6;
	            this.player.armed = true;
		        this.delay = 7;
		        this.player.health = 3;
		        break;
	    	}
	    	
   			case 7:
   			{
   				this.player.power = 3;
				this.player.ammo = 6;
                this.player.armed = true;
   				this.delay = 7;
   				this.player.health = 5;
   				this.player.moveMode = 4;
   				break;
   			}
   			
   			case 9:
   			{
				this.player.power = 0;
				this.player.ammo = 0;
	            this.player.armed = false;
		        this.delay = 9;
		        this.player.health = 3;
				break;
   			}
	    	
   			case 10:
   			{
   			    this.player.power = 2;
   			    this.player.ammo = 6;
	            this.player.armed = true;
   			    this.delay = 7;
   			    this.player.health = 3;
   			    break;
   			}
   			
   			case 11:
   			{
				this.player.power = 5;
				this.player.ammo = 6;
	            this.player.armed = true;
   				this.delay = 9;
   				this.player.health = 5;
   				break;
   			}
    	}

        // The bullet list exists only for an armed player, and both collide methods skip the
        // player when it is null.
        if (this.player.armed)
        { this.player.bullets = new Vector(5, 5);  }

        // kind comes from difficulty; only kind 2 gets an animated sprite, using backImage if it
        // has none, and it starts in sequence 0 at the player's position.
        if (this.player.kind == 2)
        {
	        if(this.player.sprite.animation == null)
	            this.player.sprite.animation = this.backImage;
	        this.player.sprite.setSequence(0);
	        this.player.sprite.setFrame(0);
	        this.player.sprite.setX(this.player.bounds.x);
	        this.player.sprite.setY(this.player.bounds.y);
        }
    }

    
    /**
     * Fires one shot only when ammo is above 0 and animating is false; each shot counts in
     * shotsFired, uses one ammo and sets animating, so a further shot waits until animating is
     * cleared. When ammo is 0, the player is disarmed instead.
     */
    private void fireBullet()
    {
    	if( this.player.ammo > 0 )
	    {
	    	if(!this.animating)
	    	{
	            // shotsFired counts shots fired.
	            this.shotsFired++;
	            this.player.ammo--;
	            this.animating = true;

	            // Kind 2 switches the sprite from pose 0, 1 or 2 to firing pose 3, 4 or 5, and the
	            // muzzle x depends on the pose. For example, with player x 100, a bullet 4 wide
	            // and pose 1, x = 100 + 12 + 2 = 114.
	            if( this.player.kind == 2 )
	            {
	                Bullet bullet = new Bullet();
	                bullet.bounds.width = this.bulletImage.getWidth();
	                bullet.bounds.height = this.bulletImage.getHeight();
			        bullet.speed = (byte)this.delay;
	                if( this.player.sprite.sequence == 0 )
	                {
						this.player.sprite.setSequence(3);
						this.player.sprite.setFrame(0);
						
						bullet.bounds.y = this.player.bounds.y - bullet.bounds.height;
						bullet.bounds.x = this.player.bounds.x + 16 + (this.bulletImage.getWidth() >> 1);
					}					        
	                else if( this.player.sprite.sequence == 1 )
	                {
						this.player.sprite.setSequence(4);
						this.player.sprite.setFrame(0);
								
						bullet.bounds.x = this.player.bounds.x + 12 + (this.bulletImage.getWidth() >> 1);
						bullet.bounds.y = this.player.bounds.y - bullet.bounds.height;
					}
					else if( this.player.sprite.sequence == 2 )
	                {
						this.player.sprite.setSequence(5);
						this.player.sprite.setFrame(0);
								
						bullet.bounds.x = this.player.bounds.x + 15 + (this.bulletImage.getWidth() >> 1);
						bullet.bounds.y = this.player.bounds.y - bullet.bounds.height;
					}
	                // Returning here keeps the generic bullet below from being added as well.
	                this.player.bullets.addElement(bullet);
	                return;
	            }
	            Bullet bullet = new Bullet();
	            bullet.bounds.width = this.bulletImage.getWidth();
	            bullet.bounds.height = this.bulletImage.getHeight();
	            // Subtraction binds before the shift, so this adds half of (button width - bullet
	            // width). For example, x 104, width 32, button 16 and bullet 4 give 104 + 16 + 6 =
	            // 126.
	            bullet.bounds.x = this.player.bounds.x + (this.player.bounds.width >> 1) + (this.buttonImage.getWidth() - this.bulletImage.getWidth() >> 1);
        		// Starts the bullet above the button image with a 5-pixel gap, fully above the
        		// player's top edge.
        		bullet.bounds.y = this.player.bounds.y - this.buttonImage.getHeight() - bullet.bounds.height - 5;
	            bullet.speed = (byte)this.delay;
	            this.player.bullets.addElement(bullet);
	    	}
	        return;
	    }
	    // Reached only with no ammo left; clearing animating here is the only place this method
	    // resets it.
	    this.player.armed = false;
	    this.animating = false;
    }


    /**
     * Moves every player bullet up and tests it against an offset hitbox of each active enemy in
     * state 0. The loop runs backwards so that removeElementAt(index) shifts only entries that
     * have already been visited.
     */
    private void collideBullets()
    {
    	if (this.player.bullets != null)
		{
			for (int index = this.player.bullets.size() - 1; index >= 0; index--)
			{
				Bullet bullet = (Bullet)this.player.bullets.elementAt(index);
				// A bullet climbs speed pixels per call, for example y 100 with speed 9 becomes
				// 91; once y goes below 0 it is removed in the else branch.
				bullet.bounds.y -= bullet.speed;
				if( bullet.bounds.y >= 0)
				{
				    for (int i = this.enemies.length - 1; i >= 0; i--)
    	              if ( this.enemies[i].active && this.enemies[i].state == 0)
    	              {
    	                // The hitbox's top-left is 34 right and 27 down from the enemy's top-left,
    	                // so this method tests a region inside the sprite rather than its full
    	                // bounds.
    	                this.bounds.x = this.enemies[i].bounds.x + 34;
    	                this.bounds.y = this.enemies[i].bounds.y + 27;
    	
                  		if (GameScreen2.intersects(bullet.bounds, this.bounds))
                  		{
                    		// The bullet is removed at once, and the break below stops it from
                    		// being tested against another enemy after removal.
                    		this.player.bullets.removeElementAt(index);
                    	
                    		this.enemies[i].health--;
                    		if (this.enemies[i].health <= 0)
                    		{
                        		// A kill sets phase 2 and state 2 and stops movement, so the enemy
                        		// stays where it is while its explosion plays, and countKill
                        		// records it by kind.
                        		this.enemies[i].phase = 2;
                        		countKill(this.enemies[i].kind);
                        		this.enemies[i].state = 2;
                        		this.enemies[i].moveMode = 0;
                        		this.enemies[i].speed = 0;
                        
                        		// Whatever animation the explosion had, it ends up as centerPanel
                        		// sequence 1, restarted from frame 0 and timer 0 at the enemy's
                        		// position.
                        		if( this.enemies[i].explosion.animation == null
                        		 || this.enemies[i].explosion.animation != this.centerPanel )
                            		this.enemies[i].explosion.animation = this.centerPanel;
                        
                        		this.enemies[i].explosion.setSequence(1);
                        		this.enemies[i].explosion.setFrame(0);
                        		this.enemies[i].explosion.setX(this.enemies[i].bounds.x);
                        		this.enemies[i].explosion.setY(this.enemies[i].bounds.y);
                        		this.enemies[i].explosion.setTimer(0);
                    		}
                    		else
                        		this.enemies[i].state = 1;
                    		break;
                		}
    	            }
    	        }
        		// bullet out of screen
        		else
        		{
	                this.player.bullets.removeElementAt(index);
        		}
        	}
        }
    }

    /**
     * Works like collideBullets, but tests each bullet against the enemy's own bounds and picks
     * the explosion animation and sequence by enemy kind.
     */
    private void collideBulletsSimple()
    {
        if( this.player.bullets != null )
        {
	        for(int j = this.player.bullets.size() - 1; j >= 0; j--)
		    {
		        Bullet bullet =(Bullet)this.player.bullets.elementAt(j);
		        bullet.bounds.y -= bullet.speed;
	            if( bullet.bounds.y >= 0)
	            {
	            	for (int i = this.enemies.length - 1; i >= 0; i--)
				    {
				        if(this.enemies[i].active && this.enemies[i].state == 0)
				        {
				            if(GameScreen2.intersects(bullet.bounds, this.enemies[i].bounds))
				            {
				                // remove bullet from vector
				                this.player.bullets.removeElementAt(j);
						
				                this.enemies[i].health--;
				                if( this.enemies[i].health <= 0 )
				                {
				                    this.enemies[i].phase = 2;
				                    countKill(this.enemies[i].kind);
				                    this.enemies[i].state = 2;
				                    this.enemies[i].moveMode = 0;
				                    this.enemies[i].speed = 0;
				                    
				                    Animation explosionAnimation = this.enemies[i].explosion.animation;
				                    // Kinds 1 and 10 explode with centerPanel and all other kinds
				                    // with coinLayer; only kind 10 uses sequence 1, so kind 1
				                    // plays sequence 0 of centerPanel.
				                    if (this.enemies[i].kind == 1
				                     || this.enemies[i].kind == 10)
				                    {
										if( explosionAnimation == null
					                     || explosionAnimation != this.centerPanel  )
				                			this.enemies[i].explosion.animation = this.centerPanel;
									}
				                    else
				                    {
				                        if( explosionAnimation == null
				                         || explosionAnimation != this.coinLayer  )
				                            this.enemies[i].explosion.animation = this.coinLayer;
				                    }
			                    
				                    if(this.enemies[i].kind == 10)
				                        this.enemies[i].explosion.setSequence(1);
				                    else
				                        this.enemies[i].explosion.setSequence(0);
				                    
				                    this.enemies[i].explosion.setFrame(0);
				                    this.enemies[i].explosion.setX(this.enemies[i].bounds.x);
				                    this.enemies[i].explosion.setY(this.enemies[i].bounds.y);
				                    this.enemies[i].explosion.setTimer(0);
				                }
				                else
				                    this.enemies[i].state = 1;
				                // One bullet damages at most one enemy, because it has already
				                // been removed from the list.
				                break;
				            }
				        }
				    }
				}
				else
				{
				    // bullet out of screen
				    this.player.bullets.removeElementAt(j);
				}
		    }
		}
    }

    /**
     * Records a kill by kind: kinds 0, 6 and 7 add to basicKills and kind 1 to sentinelKills;
     * kinds 2, 3, 4, 5 and 8 add to their own counter and to specialKills. Any other kind, such as
     * 9 or 10, changes no counter.
     */
    private void countKill(byte kind)
    {
		switch(kind)
		{
	    	case 0:
	    	case 6:
	    	case 7:
			{
		        this.basicKills++;
		        break;
	    	}

			case 1:
			{
		        this.sentinelKills++; 
				break;
			}

			case 2:
			{
		        this.purpleKills++; 
				this.specialKills++; 
				break;
			}

			case 3:
			{
		        this.blueKills++; 
				this.specialKills++; 
				break;
			}

			case 4:
			{
				 this.orangeKills++; 
				 this.specialKills++; 
				 break;
			}

			case 5:
			{
				 this.dirtyKills++; 
				 this.specialKills++; 
				 break;
			}

            case 8:
            {
                this.specialKills++;
                this.phoenixKills++;
                break;
            }
		}
    }
    
    /**
     * Matches the first two branches of countKill: kinds 0, 6 and 7 add to basicKills, kind 1 adds
     * to sentinelKills, and every other kind is ignored.
     */
    private void countShot(byte kind)
    {
    	switch(kind)
		{
	    case 0:
	    case 6:
	    case 7:
	    	{
		        this.basicKills++;
		        break;
	    	}
		
		case 1:
			{
		        this.sentinelKills++; 
				break;
			}
		}
    }

    /**
     * Sets the movement and combat stats of the enemy in slot, by Game.stage and then by kind. A
     * kind with no case for the current stage, or any stage other than 0 to 2, leaves the slot's
     * fields unchanged.
     */
    private void setupEnemy(int kind, int slot)
    {
    	switch (Game.stage)
    	{
    		case 0:
    		{
		   		switch (kind)
		   		{
		   			// In stage 0 only kind 4 moves in mode 2 and carries weapon 1; kinds 0 and 6
		   			// use pattern 3 and kind 7 uses pattern 1, each at speed 3 or 4.
		   			case 4:
		 				this.enemies[slot].pattern = 1;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 2;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
		        		this.enemies[slot].weapon = 1;
						break;
					
					case 0:
					case 6:
						this.enemies[slot].pattern = 3;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
						break;
											
					case 7:
		 				this.enemies[slot].pattern = 1;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
						break;
				}
	
				break;
			}

    		case 1:
    		{
		   		switch (kind)
		   		{
					case 0:
					case 7:
						this.enemies[slot].pattern = 3;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
						break;

					// Kind 1 has a fixed speed of 3 and health 2, so its first hit leaves it in
					// state 1 instead of killing it.
					case 1:
						this.enemies[slot].pattern = 3;
		        		this.enemies[slot].speed = 3;
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 2;
		        		this.enemies[slot].power = 2;
						break;

		   			case 4:
		 				this.enemies[slot].pattern = 1;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 2;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
		        		this.enemies[slot].weapon = 1;
						break;

					// Kind 5 in stage 1 is armed, with its own bullet list, 15 ammo and weapon 2;
					// the stage 2 case below arms it the same way but sets no weapon.
					case 5:
						this.enemies[slot].pattern = 3;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
				     	this.enemies[slot].armed = true;
				     	this.enemies[slot].bullets = new Vector(5, 5);
				     	this.enemies[slot].ammo = 15;
				     	this.enemies[slot].weapon = 2;
						break;

					case 6:
		 				this.enemies[slot].pattern = 1;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
						break;
				}

				break;
    		}
												
    		case 2:
			{
		   		switch (kind)
		   		{
					case 1:
						this.enemies[slot].pattern = 3;
		        		this.enemies[slot].speed = 3;
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 2;
		        		this.enemies[slot].power = 2;
						break;
						
					case 3:
					{
						// Pattern 1, 2 or 3; patterns 1 and 2 move in mode 2 and pattern 3 in mode
						// 0, which overrides the 0 assigned just before.
						this.enemies[slot].pattern = (byte)GameScreen2.randomInRange(1, 3);	// 1, 2, 3
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 0;
		        		if (this.enemies[slot].pattern != 3)
		             		this.enemies[slot].moveMode = 2;
						else
		                	this.enemies[slot].moveMode = 0;
		        
		        		this.enemies[slot].power = 1;
		        		this.enemies[slot].health = 1;
						break;
					}
		
					// In stage 2, kind 4 also draws a random pattern but always moves in mode 2.
					case 4:
					{
						this.enemies[slot].pattern = (byte)GameScreen2.randomInRange(1, 3);	// 1, 2, 3
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 2;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
						break;
					}
					case 5:
						this.enemies[slot].pattern = 1;
		        		this.enemies[slot].speed = GameScreen2.randomInRange(3, 4);
		        		this.enemies[slot].moveMode = 0;
		        		this.enemies[slot].health = 1;
		        		this.enemies[slot].power = 1;
				     	this.enemies[slot].armed = true;
				     	this.enemies[slot].bullets = new Vector(5, 5);
				     	this.enemies[slot].ammo = 15;

						break;
					}

				break;
			}
		}    
    }
    
    /**
     * Activates every inactive slot, picks its kind from a Game.stage table, takes a random free
     * lane, places it above the screen and applies setupEnemy. freeLanes is checked for emptiness
     * only once, before the loop, while each activated slot removes one lane.
     */
    private void spawnEnemies()
    {
		if (!this.freeLanes.isEmpty())
		{
            byte[] kinds;

			for (int index = 0;  index < this.enemies.length; index++)
			{
               if (!this.enemies[index].active) // inactive
                {
                    this.enemies[index].active = true;
                    this.enemies[index].state = 0;

            		switch (Game.stage)
            		{
            			case 0:
		            	{
							// Unset entries stay 0, so the table is 0, 6, 4, 7 and the random
							// index picks one of those four kinds.
							kinds = new byte[4]; 
							kinds[1] = 6;
							kinds[2] = 4;
							kinds[3] = 7;
							
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];

            				break;
            			}

            			case 1:
		            	{
							kinds = new byte[6]; 
							kinds[1] = 4; kinds[2] = 1;
							kinds[3] = 6; kinds[4] = 7; kinds[5] = 5;
								
							// Stage 1 draws from 0, 4, 1, 6, 7 and 5.
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];
							break;
            			}

            			case 2:
		            	{
							// Kinds 4 and 5 each fill two of the six entries, so they have twice
							// as many entries as 1 or 3; a stage outside 0 to 2 leaves the slot's
							// kind as it was.
							kinds = new byte[] 
							{
								4, 1, 5,
								4, 5,
								3
							};
							
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];

            				break;
            			}
					}

					// pick a free lane
					int pick = GameScreen2.randomInRange(0, this.freeLanes.size - 1);
					// Removing the picked lane keeps the next slot in this loop from landing in
					// the same column.
					this.enemies[index].lane = this.freeLanes.get(pick);
					this.freeLanes.removeAt(pick);
                    
					// Centres the sprite in its lane column: with background.x 20, width 50, lane
					// 3 and a sprite 30 wide, x = 20 + 100 + 25 - 15 = 130.
					this.enemies[index].bounds.x  = this.background.x + (this.enemies[index].lane - 1) * this.background.width;
					this.enemies[index].bounds.x += (this.background.width >> 1) - (this.spriteWidths[this.enemies[index].kind] >> 1);
					// Starts each slot further above the screen by half a screen height per index:
					// with height 320, slot 0 starts at -320 and slot 2 at -640.
					this.enemies[index].bounds.y = -(Game.height + index*(Game.height >> 1));
					this.enemies[index].bounds.width = this.spriteWidths [this.enemies[index].kind];
					this.enemies[index].bounds.height = this.spriteHeights[this.enemies[index].kind];

					setupEnemy(this.enemies[index].kind, index);

					// A slot that already has an animation keeps it, so reused slots go on using
					// their earlier animation instead of chipLayer.
					if( this.enemies[index].sprite.animation == null )
						this.enemies[index].sprite.animation = this.chipLayer;
        
					// The sprite sequence number equals the enemy kind.
					this.enemies[index].sprite.setSequence( this.enemies[index].kind );
					this.enemies[index].sprite.setFrame(0);
					this.enemies[index].sprite.setX(this.enemies[index].bounds.x);
					this.enemies[index].sprite.setY(this.enemies[index].bounds.y);
					this.enemies[index].sprite.setTimer(0);
				}
			}
		}
    }
    
    /**
     * Fills every inactive slot like spawnEnemies, but chooses kinds by Game.level, places level 3
     * and kinds 9 and 10 at fixed spots, and calls configureSprite instead of setupEnemy.
     */
    private void spawnWave()
	{
		if ( !this.freeLanes.isEmpty() )
		{
            byte[] kinds;
			
			for( int index = 0; index < this.enemies.length; index++)
			{
				if(!this.enemies[index].active)
				{
					this.enemies[index].active = true;
					this.enemies[index].state = 0;

            		switch (Game.level)
            		{
            			case 2:
						{
							// The kind tables use unset entries as kind 0: level 0 draws from 0,
							// 6, 7, level 1 from 0, 1, 6, 7 and level 4 from 0, 6, 7, 1, 5.
							kinds = new byte[] {4, 5};
			        		this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];
			
							break;
            			}

            			case 0:
		            	{
							kinds = new byte[3]; 
							kinds[1] = 6;
							kinds[2] = 7;
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];

            				break;
            			}

            			case 1:
		            	{
							kinds = new byte[4]; 
							kinds[1] = 1;
							kinds[2] = 6;
							kinds[3] = 7;
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];
							break;
            			}

	            		case 4:
						{
							kinds = new byte[5];
							kinds[1] = 6;
							kinds[2] = 7;
							kinds[3] = 1;
							kinds[4] = 5;
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];
							break;
						}

						case 5:
						{
							// Kind 5 fills three of the seven entries for level 5, and it fills
							// two of the seven for level 9 below.
							kinds = new byte[7];
							kinds[1] = 5;
							kinds[2] = 6;
							kinds[3] = 5;
							kinds[4] = 7;
							kinds[5] = 5;
							kinds[6] = 3;
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];
							break;
						}
						
            			case 6:
            			case 8:
			            case 10:
		            	{
							kinds = new byte[] {1, 5, 3};
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];

            				break;
            			}
			            
			            // Levels 11, 3 and 7 always use one fixed kind (9, 8 and 10 in turn), and
			            // level 3 also clears the enemy's enabled flag.
			            case 11:
		            	{
							this.enemies[index].kind = 9;
            				break;
            			}
			            
			            case 3:
		            	{
			            	this.enemies[index].enabled = false;
							this.enemies[index].kind = 8;
            				break;
            			}
			            
			            case 7:
		            	{
							this.enemies[index].kind = 10;
            				break;
            			}

	            		case 9:
						{
							kinds = new byte[7];
							kinds[1] = 6;
							kinds[2] = 5;
							kinds[3] = 1;
							kinds[4] = 7;
							kinds[5] = 5;
							kinds[6] = 3;
							this.enemies[index].kind = kinds[GameScreen2.randomInRange(0, kinds.length - 1)];
							break;
						}
						
            		}
        
					// Level 3 uses fixed lanes instead of a random pick. removeAt takes a
					// position, as with pick below, so it removes the entry at position lane - 1
					// of the list as it stands at that moment.
					if (Game.level == 3)
					{
						// fixed lanes: the first enemy in lane 1, the others in lane 3
						if( index == 0 )
						{
							this.enemies[index].lane = 1;
						}
						else
						{
							this.enemies[index].lane = 3;
						}
						
						this.freeLanes.removeAt(this.enemies[index].lane - 1);

						// place enemy to the top
						this.enemies[index].bounds.x  = this.background.x + (this.enemies[index].lane - 1) * this.background.width;
						this.enemies[index].bounds.x += (this.background.width >> 1) - (this.spriteWidths[this.enemies[index].kind] >> 1);

						// Level 3 enemies start on screen at one eighth of the height (40 for
						// 320), sized from spriteWidths[5] and spriteHeights[5], while x is
						// centred using the width for their own kind.
						this.enemies[index].bounds.y = (Game.height >> 3);
						this.enemies[index].bounds.width = this.spriteWidths[5];
						this.enemies[index].bounds.height = this.spriteHeights[5];
					}
				
					else if (this.enemies[index].kind == 10)
					{
						// Kind 10 is centred horizontally using spriteWidths[0]: width 240 and a
						// sprite 40 wide give x = 100, with y at one eighth of the height.
						this.enemies[index].bounds.x = (Game.width - this.spriteWidths[0]) >> 1;
						this.enemies[index].bounds.y = (Game.height >> 3);
						this.enemies[index].bounds.width = this.spriteWidths[0];
						this.enemies[index].bounds.height = this.spriteHeights[0];
		            
					}
			        
					else if(this.enemies[index].kind == 9)
					{
						// Kind 9 is centred the same way but starts at the very top, y = 0, and
						// takes no lane.
						this.enemies[index].bounds.x = (Game.width - this.spriteWidths[0]) >> 1;
						this.enemies[index].bounds.y = 0;
						this.enemies[index].bounds.width = this.spriteWidths[0];
						this.enemies[index].bounds.height = this.spriteHeights[0];
				    }
					else
					{
						// Every other kind takes a random free lane and starts above the screen,
						// staggered by slot index as in spawnEnemies.
						int pick = GameScreen2.randomInRange(0, this.freeLanes.size - 1);
						this.enemies[index].lane = this.freeLanes.get(pick);
						this.freeLanes.removeAt(pick);
		            
						// place enemy to the top
						this.enemies[index].bounds.x  = this.background.x + (this.enemies[index].lane - 1) * this.background.width;
						this.enemies[index].bounds.x += (this.background.width >> 1) - (this.spriteWidths[this.enemies[index].kind] >> 1);
						this.enemies[index].bounds.y = -(Game.height + index * (Game.height >> 1));
						this.enemies[index].bounds.width = this.spriteWidths [this.enemies[index].kind];
						this.enemies[index].bounds.height = this.spriteHeights[this.enemies[index].kind];
					}
			
					// Stats for this wave come from configureSprite, given the kind and the slot
					// index.
					configureSprite(this.enemies[index].kind, index);
			
					if( this.enemies[index].sprite.animation == null )
						this.enemies[index].sprite.animation = this.chipLayer;
			        
					// Kinds 9 and 10 play sequence 0 of their animation, and every other kind
					// plays the sequence numbered by its kind.
					if (this.enemies[index].kind == 10 || this.enemies[index].kind == 9)
					    this.enemies[index].sprite.setSequence(0);
					else
						this.enemies[index].sprite.setSequence(this.enemies[index].kind);
					
					this.enemies[index].sprite.setFrame(0);
					this.enemies[index].sprite.setX(this.enemies[index].bounds.x);
					this.enemies[index].sprite.setY(this.enemies[index].bounds.y);
					this.enemies[index].sprite.setTimer(0);
		    	}
		    }
		}
	}
}
