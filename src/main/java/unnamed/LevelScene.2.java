package unnamed;
import java.util.Vector;

// Level scene logic: refills the left and right rows, builds the wall layout,
// and releases or destroys the scene's pools and objects.
public class LevelScene extends BaseCanvas {
    public Config2 game;
    public int tileHeight;
    public Sprite[] altImages;
    public int blockTypeCount;
    public Slot[] links;
    public int linkCount;
    public int[] blockWidths;
    public int[] blockHeights;
    public Bag dropList;
    public byte mode;
    public int distance;
    public Actor[] enemies;
    public int spawnInterval;
    public int stepSize;
    public Ball ball;
    public Box scratchBox;
    public Sprite[] entryImages;
    public int colorCount;
    public int lives;
    public int bricksLeft;
    public Ball[] bricks;
    public Ball[] bricks2;
    public Bag leftPool;
    public Bag rightPool;
    public boolean landscape;
    public Box leftWall;
    public Box rightWall;
    public Vector effects;
    public int comboCount2;

    /**
     * Drops the left-row entry at start by shifting every later entry down one slot, then fills
     * the last slot with a new entry stacked above the one before it. bricksLeft must be at least
     * 2, because the new entry is placed relative to slot bricksLeft - 2.
     */
    public void refillLeftRow(int start)
    {
    	switch(mode)
    	{
			case 0:
			{
				for (int i = start; i < bricksLeft - 1; i++) 
				{
					bricks[i].active = bricks[i + 1].active;
					bricks[i].enabled = bricks[i + 1].enabled;
					bricks[i].kind = bricks[i + 1].kind;
					bricks[i].box.x = bricks[i + 1].box.x;
					bricks[i].box.y = bricks[i + 1].box.y;
					bricks[i].box.width = bricks[i + 1].box.width;
					bricks[i].box.height = bricks[i + 1].box.height;
				}

				// Kinds are drawn without replacement: the drawn kind is removed from leftPool,
				// and this method never refills the pool, so the pool must still hold a kind on
				// every call.
				int r = randomRange(0, leftPool.size() - 1);
				bricks[bricksLeft - 1].kind = leftPool.byteAt(r);
				leftPool.removeAt(r);
				bricks[bricksLeft - 1].active = true;

				bricks[bricksLeft - 1].box.width = entryImages[bricks[bricksLeft - 1].kind].width;
				bricks[bricksLeft - 1].box.height = entryImages[bricks[bricksLeft - 1].kind].height;

				// Kind 1 sits at the fixed x of 14, while other kinds are right-aligned against
				// the inner edge of leftWall.
				if (bricks[bricksLeft - 1].kind == 1) 
				{
					bricks[bricksLeft - 1].box.x = 14;
				} 
				else 
				{
					bricks[bricksLeft - 1].box.x = (leftWall.x + leftWall.width) - entryImages[bricks[bricksLeft - 1].kind].width;
				}
				if (landscape) 
				{
					// In landscape each entry is centred in a half-lane of lives >> 1, but entries
					// stay a full lives apart, so the two half-lane subtractions step up one whole
					// band.
					int minus = (((lives >> 1) - bricks[bricksLeft - 2].box.height) >> 1);
					bricks[bricksLeft - 1].box.y = bricks[bricksLeft - 2].box.y - minus - (lives >> 1) - (lives >> 1) + (((lives >> 1) - bricks[bricksLeft - 1].box.height) >> 1);
				} 
				else 
				{
					// Lane height is lives. Subtracting the centring gap from prev.y gives the top
					// of the previous lane, subtracting lives moves up one lane, and the new entry
					// is then centred in it. Example: lives 320, previous y 110 and height 100,
					// new height 60 gives y = 110 - 110 - 320 + 130 = -190.
					int minus = ((lives - bricks[bricksLeft - 2].box.height) >> 1);
					bricks[bricksLeft - 1].box.y = bricks[bricksLeft - 2].box.y - minus - lives + ((lives - bricks[bricksLeft - 1].box.height) >> 1);
				}
				// If the ball is inactive or of the other kind, enabled keeps whatever the last
				// slot already held, because the shift loop never writes that slot.
				if (ball.active && ball.kind == 0) 
				{
					if (overlaps(bricks[bricksLeft - 1].box, ball.box)) 
					{
						bricks[bricksLeft - 1].enabled = false;
					} 
					else 
					{
						bricks[bricksLeft - 1].enabled = true;
					}
				}
				break;
			}
			case 1:
			case 2:
			{
				for (int i = start; i < bricksLeft - 1; i++) 
				{
					bricks[i].active = bricks[i + 1].active;
					bricks[i].enabled = bricks[i + 1].enabled;
					bricks[i].kind = bricks[i + 1].kind;
					bricks[i].box.x = bricks[i + 1].box.x;
					bricks[i].box.y = bricks[i + 1].box.y;
					bricks[i].box.width = bricks[i + 1].box.width;
					bricks[i].box.height = bricks[i + 1].box.height;
				}

				int r = randomRange(0, leftPool.size() - 1);
				bricks[bricksLeft - 1].kind = leftPool.byteAt(r);
				leftPool.removeAt(r);
				
				bricks[bricksLeft - 1].active = true;
				bricks[bricksLeft - 1].box.width = entryImages[bricks[bricksLeft - 1].kind].width;
				bricks[bricksLeft - 1].box.height = entryImages[bricks[bricksLeft - 1].kind].height;

				// Kinds 0 and 3 are pulled a further 5 to 10 pixels left of the inner edge given
				// by blockWidths[0].
				if (bricks[bricksLeft - 1].kind == 0 || bricks[bricksLeft - 1].kind == 3) 
				{
					bricks[bricksLeft - 1].box.x = blockWidths[0] - entryImages[bricks[bricksLeft - 1].kind].width - randomRange(5, 10);
				} 
				else 
				{
					bricks[bricksLeft - 1].box.x = blockWidths[0] - entryImages[bricks[bricksLeft - 1].kind].width;
				}
				if (landscape) 
				{
					int minus = (((lives >> 1) - bricks[bricksLeft - 2].box.height) >> 1);
					bricks[bricksLeft - 1].box.y = bricks[bricksLeft - 2].box.y - minus - (lives >> 1) - (lives >> 1) + (((lives >> 1) - bricks[bricksLeft - 1].box.height) >> 1);
				} 
				else 
				{
					int minus = ((lives - bricks[bricksLeft - 2].box.height) >> 1);
					bricks[bricksLeft - 1].box.y = bricks[bricksLeft - 2].box.y - minus - lives + ((lives - bricks[bricksLeft - 1].box.height) >> 1);
				}
				if (ball.active && ball.kind == 1) 
				{
					// scratchBox is overwritten with the ball's box, with y measured as distance -
					// ball.box.y, before the overlap test.
					scratchBox.x = ball.box.x;
					scratchBox.y = distance - ball.box.y;
					scratchBox.width = ball.box.width;
					scratchBox.height = ball.box.height;
					
					if (overlaps(bricks[bricksLeft - 1].box, scratchBox)) 
					{
						bricks[bricksLeft - 1].enabled = false;
					} 
					else 
					{
						bricks[bricksLeft - 1].enabled = true;
					}
				}
				break;
			}
			case 3:
			{
				for (int i = start; i < bricksLeft - 1; i++) 
				{
					bricks[i].active = bricks[i + 1].active;
					bricks[i].enabled = bricks[i + 1].enabled;
					bricks[i].kind = bricks[i + 1].kind;
					bricks[i].box.x = bricks[i + 1].box.x;
					bricks[i].box.y = bricks[i + 1].box.y;
					bricks[i].box.width = bricks[i + 1].box.width;
					bricks[i].box.height = bricks[i + 1].box.height;
				}

				// Mode 3 kinds are only 0 or 1 and serve as offsets into altImages from index 2.
				byte r = (byte)randomRange(0, 1);
				bricks[bricksLeft - 1].kind = r;
				bricks[bricksLeft - 1].active = true;
				bricks[bricksLeft - 1].box.width = altImages[bricks[bricksLeft - 1].kind + 2].width;
				bricks[bricksLeft - 1].box.height = altImages[bricks[bricksLeft - 1].kind + 2].height;
				comboCount2++;
				// The parity of comboCount2 alternates new entries between the left and right
				// halves. Example: with screenWidth 240, x falls in 10..120 on even counts and in
				// 130..(240 - width) on odd ones.
				if (comboCount2 % 2 == 0) 
				{
					bricks[bricksLeft - 1].box.x = randomRange(10, Config2.screenWidth >> 1);
				} 
				else 
				{
					bricks[bricksLeft - 1].box.x = randomRange((Config2.screenWidth >> 1) + 10, Config2.screenWidth - bricks[bricksLeft - 1].box.width);
				}
				int minus = ((((lives >> 1) - bricks[bricksLeft - 2].box.height) >> 1));
				bricks[bricksLeft - 1].box.y = bricks[bricksLeft - 2].box.y - minus - (lives >> 1) - (lives >> 1) + (((lives >> 1) - bricks[bricksLeft - 1].box.height) >> 1);
				break;
			}
    	}
	}

	/**
	 * Mirrors refillLeftRow for bricks2 and rightPool. There is no mode 3 case, so in mode 3 this
	 * changes nothing.
	 */
	public void refillRightRow(int start)
	{
		switch(mode)
		{
			case 0:
			{
				for (int i = start; i < bricksLeft - 1; i++) 
				{
					this.bricks2[i].active = this.bricks2[i + 1].active;
					this.bricks2[i].enabled = this.bricks2[i + 1].enabled;
					this.bricks2[i].kind = this.bricks2[i + 1].kind;
					this.bricks2[i].box.x = this.bricks2[i + 1].box.x;
					this.bricks2[i].box.y = this.bricks2[i + 1].box.y;
					this.bricks2[i].box.width = this.bricks2[i + 1].box.width;
					this.bricks2[i].box.height = this.bricks2[i + 1].box.height;
				}

				int r = randomRange(0, rightPool.size() - 1);
				byte rr = rightPool.byteAt(r);
				this.bricks2[bricksLeft - 1].kind = rr;
				rightPool.removeAt(r);
				bricks2[bricksLeft - 1].active = true;

				this.bricks2[bricksLeft - 1].box.width = entryImages[this.bricks2[bricksLeft - 1].kind].width;
				this.bricks2[bricksLeft - 1].box.height = entryImages[this.bricks2[bricksLeft - 1].kind].height;

				if (this.bricks2[bricksLeft - 1].kind == 1) 
				{
					// Kind 1 is placed at screenWidth - 14, mirroring the left row's x of 14.
					this.bricks2[bricksLeft - 1].box.x = Config2.screenWidth - 14;
				} 
				else 
				{
					this.bricks2[bricksLeft - 1].box.x = Config2.screenWidth - scratchBox.width;
				}
				if (landscape) 
				{
					int minus = (((lives >> 1) - bricks2[bricksLeft - 2].box.height) >> 1);
					// The right row has no extra half-lane offset, so in landscape its entries sit
					// in the upper half of each lives band while the left row sits in the lower
					// half.
					this.bricks2[bricksLeft - 1].box.y = bricks2[bricksLeft - 2].box.y - minus - lives + (((lives >> 1) - bricks2[bricksLeft - 1].box.height) >> 1);
				} 
				else 
				{
					int minus = ((lives - bricks2[bricksLeft - 2].box.height) >> 1);
					this.bricks2[bricksLeft - 1].box.y = bricks2[bricksLeft - 2].box.y - minus - lives + ((lives - bricks2[bricksLeft - 1].box.height) >> 1);
				}
				if (ball.active && ball.kind == 1) 
				{
					if (overlaps(this.bricks2[bricksLeft - 1].box, ball.box)) 
					{
						this.bricks2[bricksLeft - 1].enabled = false;
					} 
					else 
					{
						bricks2[bricksLeft - 1].enabled = true;
					}
				}
				break;
			}
			case 1:
			case 2:
			{
				for (int i = start; i < bricksLeft - 1; i++) 
				{
					this.bricks2[i].active = this.bricks2[i + 1].active;
					this.bricks2[i].enabled = this.bricks2[i + 1].enabled;
					this.bricks2[i].kind = this.bricks2[i + 1].kind;
					this.bricks2[i].box.x = this.bricks2[i + 1].box.x;
					this.bricks2[i].box.y = this.bricks2[i + 1].box.y;
					this.bricks2[i].box.width = this.bricks2[i + 1].box.width;
					this.bricks2[i].box.height = this.bricks2[i + 1].box.height;
				}

				int r = randomRange(0, rightPool.size() - 1);
				byte rr = rightPool.byteAt(r);
				this.bricks2[bricksLeft - 1].kind = rr;
				rightPool.removeAt(r);
				bricks2[bricksLeft - 1].active = true;

				this.bricks2[bricksLeft - 1].box.width = entryImages[this.bricks2[bricksLeft - 1].kind].width;
				this.bricks2[bricksLeft - 1].box.height = entryImages[this.bricks2[bricksLeft - 1].kind].height;

				if (this.bricks2[bricksLeft - 1].kind == 0 || this.bricks2[bricksLeft - 1].kind == 3) 
				{
					// Kinds 0 and 3 are pushed 5 to 10 pixels right of the inner edge.
					this.bricks2[bricksLeft - 1].box.x = Config2.screenWidth - blockWidths[0] + randomRange(5, 10);
				} 
				else 
				{
					this.bricks2[bricksLeft - 1].box.x = Config2.screenWidth - blockWidths[0];
				}
				if (landscape) 
				{
					int minus = (((lives >> 1) - bricks2[bricksLeft - 2].box.height) >> 1);
					this.bricks2[bricksLeft - 1].box.y = bricks2[bricksLeft - 2].box.y - minus - lives + (((lives >> 1) - bricks2[bricksLeft - 1].box.height) >> 1);
				} 
				else 
				{
					int minus = ((lives - bricks2[bricksLeft - 2].box.height) >> 1);
					this.bricks2[bricksLeft - 1].box.y = bricks2[bricksLeft - 2].box.y - minus - lives + ((lives - bricks2[bricksLeft - 1].box.height) >> 1);
				}
				if (ball.active && ball.kind == 0) 
				{
					scratchBox.x = ball.box.x;
					scratchBox.y = distance - ball.box.y;
					scratchBox.width = ball.box.width;
					scratchBox.height = ball.box.height;
					if (overlaps(this.bricks2[bricksLeft - 1].box, scratchBox)) 
					{
						this.bricks2[bricksLeft - 1].enabled = false;
					} 
					else 
					{
						this.bricks2[bricksLeft - 1].enabled = true;
					}
				}
				break;
			}
		}
	}

	/**
	 * Builds the wall links and both entry rows for the current mode, replacing any earlier
	 * arrays. Modes 0 to 2 also recreate both kind pools.
	 */
	public void buildLayout()
	{
		if (mode == 3) 
		{
			// Links cover the screen plus spare ones above it. Example: screenHeight 320 with
			// height 64 gives 5 + 2 = 7 links, and height 60 gives 5 + 3 = 8.
			if (Config2.screenHeight % altImages[1].height == 0) 
			{
				linkCount = (Config2.screenHeight / altImages[1].height) + 2;
			} 
			else 
			{
				linkCount = (Config2.screenHeight / altImages[1].height) + 3;
			}
			links = new Slot[linkCount];

			// generate wall blocks for level
			for (int i = 0; i < linkCount; i++) 
			{
				int left = 1;
				int right = 1;

				links[i] = new Slot();
				links[i].left.state = 1;
				links[i].left.imageIndex = left;
				links[i].left.bounds.x = 0;
				if (i == 0) 
				{
					// Links stack upward from the screen bottom: the first sits flush with the
					// bottom and each later one sits directly above the previous one.
					links[i].left.bounds.y = Config2.screenHeight - altImages[left].height;
				} 
				else 
				{
					links[i].left.bounds.y = links[i - 1].left.bounds.y - altImages[left].height;
				}
				links[i].left.bounds.width = altImages[left].width;
				links[i].left.bounds.height = altImages[left].height;

				links[i].right.state = 1;
				links[i].right.imageIndex = right;
				links[i].right.bounds.x = Config2.screenWidth - altImages[right].width;
				if (i == 0) 
				{
					links[i].right.bounds.y = Config2.screenHeight - altImages[right].height;
				} 
				else 
				{
					links[i].right.bounds.y = links[i - 1].right.bounds.y - altImages[right].height;
				}
				links[i].right.bounds.width = altImages[right].width;
				links[i].right.bounds.height = altImages[right].height;
			}
		} 
		else 
		{
			stepSize = tileHeight;

			// The spawn interval is 100 steps of one tile height.
			spawnInterval = stepSize * 100;
			if (Config2.screenHeight % tileHeight == 0) 
			{
				linkCount = (Config2.screenHeight / blockHeights[0]) + 2;
			} 
			else 
			{
				linkCount = (Config2.screenHeight / blockHeights[0]) + 3;
			}
			links = new Slot[linkCount];

			// generate wall blocks for level
			for (int i = 0; i < linkCount; i++) 
			{
				links[i] = new Slot();

				// The re-roll loops below end only if at least two indices are possible, so
				// blockTypeCount must be at least 2, or at least 3 in mode 0.
				int max = blockTypeCount - 1;
				int min = 0;
				
				if (mode == 0) 
				{
					// Mode 0 never picks the last block type.
					max = blockTypeCount - 2;
				}
				int left = randomRange(min, max);

				// left block
				if (i > 0) 
				{
					// Re-rolls until left differs from the link below it.
					while (left == links[i - 1].left.imageIndex) 
					{
						left = randomRange(min, max);
					}
				}

				// right block
				int right = randomRange(min, max);
				if (i > 0) 
				{
					while (right == links[i - 1].right.imageIndex) 
					{
						right = randomRange(min, max);
					}
				}

				// check for equals between left and right blocks
				while (left == right) 
				{
					right = randomRange(min, max);
				}

				links[i].left.state = 1;
				links[i].left.imageIndex = left;
				links[i].left.bounds.x = 0;
				if (i == 0) 
				{
					links[i].left.bounds.y = Config2.screenHeight - blockHeights[left];
				} 
				else 
				{
					links[i].left.bounds.y = links[i - 1].left.bounds.y - blockHeights[left];
				}
				links[i].left.bounds.width = blockWidths[left];
				links[i].left.bounds.height = blockHeights[left];

				links[i].right.state = 1;
				links[i].right.imageIndex = right;
				links[i].right.bounds.x = Config2.screenWidth - blockWidths[right];
				if (i == 0) 
				{
					links[i].right.bounds.y = Config2.screenHeight - blockHeights[right];
				} 
				else 
				{
					links[i].right.bounds.y = links[i - 1].right.bounds.y - blockHeights[right];
				}
				links[i].right.bounds.width = blockWidths[right];
				links[i].right.bounds.height = blockHeights[right];
			}
		}

		switch(mode)
		{
			case 3:
			{
				// Worked example: screenHeight 320 gives lives 80 and 320 / 80 = 4, so bricksLeft
				// is 5. With screenHeight 322 the remainder is non-zero, so it is 6.
				lives = Config2.screenHeight >> 2;
				this.bricksLeft = Config2.screenHeight / lives;
				if (Config2.screenHeight % lives == 0) 
				{
					bricksLeft = (Config2.screenHeight / lives) + 1;
				} 
				else 
				{
					bricksLeft = (Config2.screenHeight / lives) + 2;
				}
				bricks = new Ball[bricksLeft];

				// generate rows
				for (int i = 0; i < bricksLeft; i++) 
				{
					bricks[i] = new Ball();
					byte r = (byte)randomRange(0, 1);
					bricks[i].kind = r;
					bricks[i].active = true;
					bricks[i].enabled = true;
					bricks[i].box.width = altImages[bricks[i].kind + 2].width;
					bricks[i].box.height = altImages[bricks[i].kind + 2].height;

					if (i % 2 == 0) 
					{
						bricks[i].box.x = randomRange(10, Config2.screenWidth >> 1);
					} 
					else 
					{
						bricks[i].box.x = randomRange((Config2.screenWidth >> 1) + 10, Config2.screenWidth - bricks[i].box.width);
					}
					bricks[i].box.y = lives - ((i + 1) * lives) + (lives >> 1) + (((lives >> 1) - bricks[i].box.height) >> 1);
				}
				break;
			}
			case 1:
			case 2:
			{
				// The lane height equals the screen height, so bricksLeft always comes out as 2
				// (screenHeight / screenHeight = 1, remainder 0, plus 1).
				lives = Config2.screenHeight;
				// Landscape is used when the screen is taller than entryImages[4], so entryImages
				// needs at least five entries.
				if (lives > entryImages[4].height) 
				{
					landscape = true;
				} 
				else 
				{
					landscape = false;
				}
				bricksLeft = Config2.screenHeight / lives;
				if (Config2.screenHeight % lives == 0) 
				{
					bricksLeft = (Config2.screenHeight / lives) + 1;
				} 
				else 
				{
					bricksLeft = (Config2.screenHeight / lives) + 2;
				}
				bricks = new Ball[bricksLeft];
				bricks2 = new Ball[bricksLeft];
				// Each pool holds every kind from 0 to colorCount - 1 exactly once. Building both
				// rows takes bricksLeft kinds from each pool.
				leftPool = new Bag(colorCount);
				rightPool = new Bag(colorCount);
				for (byte i = 0; i < colorCount; i++) 
				{
					leftPool.addByte(i);
					rightPool.addByte(i);
				}

				// generate rows
				for (int i = 0; i < bricksLeft; i++) 
				{
					bricks[i] = new Ball();
					int r = randomRange(0, leftPool.size() - 1);
					bricks[i].kind = leftPool.byteAt(r);
					leftPool.removeAt(r);
					bricks[i].active = true;
					bricks[i].enabled = true;
					bricks[i].box.width = entryImages[bricks[i].kind].width;
					bricks[i].box.height = entryImages[bricks[i].kind].height;

					if (bricks[i].kind == 0 || bricks[i].kind == 3) 
					{
						bricks[i].box.x = blockWidths[0] - entryImages[bricks[i].kind].width - randomRange(5, 10);
					} 
					else 
					{
						bricks[i].box.x = blockWidths[0] - entryImages[bricks[i].kind].width;
					}

					if (landscape) 
					{
						// Example: lives 240 and height 40 give y = 0 + 120 + 40 = 160 for i 0 and
						// -80 for i 1. The matching right entries get 40 and -200.
						bricks[i].box.y = lives - ((i + 1) * lives) + (lives >> 1) + (((lives >> 1) - bricks[i].box.height) >> 1);
					} 
					else 
					{
						bricks[i].box.y = Config2.screenHeight - ((i + 1) * lives) + ((lives - bricks[i].box.height) >> 1);
					}

					// right row
					bricks2[i] = new Ball();
					int r1 = randomRange(0, rightPool.size() - 1);
					byte rr = rightPool.byteAt(r1);
					// Pool values are distinct, so while more than one remains, some kind differs
					// from the left entry and the loop ends. With one left, it is taken even if it
					// matches.
					if (rightPool.size() > 1) 
					{
						while (rr == bricks[i].kind) 
						{
							r1 = randomRange(0, rightPool.size() - 1);
							rr = rightPool.byteAt(r1);
						}
					}
					bricks2[i].kind = rr;
					rightPool.removeAt(r1);
					bricks2[i].active = true;
					bricks2[i].enabled = true;
					bricks2[i].box.width = entryImages[bricks2[i].kind].width;
					bricks2[i].box.height = entryImages[bricks2[i].kind].height;

					if (bricks2[i].kind == 0 || bricks2[i].kind == 3) 
					{
						bricks2[i].box.x = Config2.screenWidth - blockWidths[0] + randomRange(5, 10);
					} 
					else 
					{
						bricks2[i].box.x = Config2.screenWidth - blockWidths[0];
					}

					if (landscape) 
					{
						bricks2[i].box.y = lives - ((i + 1) * lives) + (((lives >> 1) - bricks2[i].box.height) >> 1);
					} 
					else 
					{
						bricks2[i].box.y = Config2.screenHeight - ((i + 1) * lives) + ((lives - bricks2[i].box.height) >> 1);
					}
				}
				break;
			}
			case 0:
			{
				// As in modes 1 and 2, bricksLeft always comes out as 2 here.
				lives = Config2.screenHeight;
				landscape = true;

				bricksLeft = Config2.screenHeight / lives;
				if (Config2.screenHeight % lives == 0) 
				{
					bricksLeft = (Config2.screenHeight / lives) + 1;
				} 
				else 
				{
					bricksLeft = (Config2.screenHeight / lives) + 2;
				}

				bricks = new Ball[bricksLeft];
				bricks2 = new Ball[bricksLeft];

				leftPool = new Bag(colorCount);
				rightPool = new Bag(colorCount);
				for (byte i = 0; i < colorCount; i++) 
				{
					leftPool.addByte(i);
					rightPool.addByte(i);
				}

				// generate rows
				for (int i = 0; i < bricksLeft; i++) 
				{
					bricks[i] = new Ball();
					int r = randomRange(0, leftPool.size() - 1);
					bricks[i].kind = leftPool.byteAt(r);
					leftPool.removeAt(r);

					bricks[i].active = true;
					bricks[i].enabled = true;
					bricks[i].box.width = entryImages[bricks[i].kind].width;
					bricks[i].box.height = entryImages[bricks[i].kind].height;

					// Mode 0 has no random inset: both rows sit flush with the inner edge.
					bricks[i].box.x = blockWidths[0] - entryImages[bricks[i].kind].width;

					if (landscape) 
					{
						bricks[i].box.y = lives - ((i + 1) * lives) + (lives >> 1) + (((lives >> 1) - bricks[i].box.height) >> 1);
					} 
					else 
					{
						bricks[i].box.y = Config2.screenHeight - ((i + 1) * lives) + ((lives - bricks[i].box.height) >> 1);
					}

					// right row
					bricks2[i] = new Ball();
					int r1 = randomRange(0, rightPool.size() - 1);
					byte rr = rightPool.byteAt(r1);
					if (rightPool.size() > 1) 
					{
						while (rr == bricks[i].kind) 
						{
							r1 = randomRange(0, rightPool.size() - 1);
							rr = rightPool.byteAt(r1);
						}
					}
					bricks2[i].kind = rr;
					rightPool.removeAt(r1);
					bricks2[i].active = true;
					bricks2[i].enabled = true;
					bricks2[i].box.width = entryImages[bricks2[i].kind].width;
					bricks2[i].box.height = entryImages[bricks2[i].kind].height;

					bricks2[i].box.x = Config2.screenWidth - blockWidths[0];

					if (landscape) 
					{
						bricks2[i].box.y = lives - ((i + 1) * lives) + (((lives >> 1) - bricks2[i].box.height) >> 1);
					} 
					else 
					{
						bricks2[i].box.y = Config2.screenHeight - ((i + 1) * lives) + ((lives - bricks2[i].box.height) >> 1);
					}
				}
				break;
			}
		}
	}

	/**
	 * Every element is released before its array is dropped, so every slot must be non-null. Each
	 * field is cleared after its checked release, so a second call does nothing.
	 */
	public void releaseBuffers()
	{
		if (links != null) 
		{
			for (int i = 0; i < links.length; i++) 
			{
				links[i].release();
				links[i] = null;
			}
			links = null;
		}
		if (bricks != null) 
		{
			for (int i = 0; i < bricks.length; i++) 
			{
				bricks[i].release();
				bricks[i] = null;
			}
			bricks = null;
		}
		if (bricks2 != null) 
		{
			for (int i = 0; i < bricks2.length; i++) 
			{
				bricks2[i].release();
				bricks2[i] = null;
			}
			bricks2 = null;
		}
		if (leftPool != null) 
		{
			leftPool.removeAllElements();
			leftPool = null;
		}
		if (rightPool != null) 
		{
			rightPool.removeAllElements();
			rightPool = null;
		}
	}

	/**
	 * Afterwards links, both rows and both pools are null, so buildLayout must run again before
	 * either refill method. Every enemies slot must be non-null.
	 */
	public void destroy()
	{
		if (ball != null) 
		{
			ball = null;
		}
		if (scratchBox != null) 
		{
			scratchBox = null;
		}
		if (leftWall != null) 
		{
			leftWall = null;
		}
		if (rightWall != null) 
		{
			rightWall = null;
		}
		if (dropList != null) 
		{
			dropList.removeAllElements();
			dropList = null;
		}
		if (effects != null) 
		{
			effects.removeAllElements();
			effects = null;
		}
		if (enemies != null) 
		{
			for (int i = 0; i < enemies.length; i++) 
			{
				enemies[i].release();
				enemies[i] = null;
			}
			enemies = null;
		}

		releaseRows();
		releaseBuffers();
	}
}
