/*
 * Holds the state of one moving visual effect: position, velocity, age and timing counters, the
 * characters it flies from and toward, and precomputed point paths. A caller first runs a setup
 * method (launchAt, setTarget, setSpeedTo, initVelocity, setupArc, setupRing or buildWaypoints) to
 * derive velocities, headings or point arrays from a start and an aim. Per-frame methods (step,
 * advanceMove, snapTo, homeToward, advanceTarget) then use velX/velY, age and duration to move
 * toward that goal. The static and Sprite-taking methods repeat the same math on a Sprite's
 * fields, so sub-particles can move on their own. frameForDistance and the byte tables turn a
 * heading in degrees into an animation frame, and the drawing helpers read age to choose frames
 * and flicker.
 */
package game12;

public class Projectile
{
	/**
	 * Returns null for a negative id; otherwise it looks up the image named "e_" plus the id (5
	 * gives "e_5") under "/eff/" through ImageCache with cache12.
	 */
	public static GameImage loadEffectResource(int paramInt)
	{
		if (paramInt < 0)
			return null;
		String strDesc = (new StringBuffer("e_")).append(paramInt).toString();
		
		String path = "/eff/";

		GameImage image = ImageCache.getImageByName((byte)12, path, strDesc, ImageCache.cache12).image;
		
		return image;
	}
	
	public int effectId = -1;
	
	/**
	 * age counts ticks in step; it is compared with delay before any motion or emission, and with
	 * duration to end the effect.
	 */
	public int state = 0;
	
	/**
	 * Age at which the effect counts as finished; homeToward ends an effect by setting age equal
	 * to it.
	 */
	public int duration;
	
	public int delay;
	
	public int posX;
	
	public int posY;
	
	public int layer;

	public int originX;
	
	public int originY;

	public int faceRight;
	
	public int faceLeft;
	
	public int level;

	public int age;
	
	public int frameIndex;
	
	public int baseFrame;
	
	public int flipFrame;
	
	public int velX;
	
	public int velY;
	
	public int speed;
	
	public int percent;
	
	public int toX;

	public int toY;
	
	public int radius;
	
	public int offsetX;
	
	public int offsetY;
	
	public int offsetZ;
	
	public int moveX;
	
	public int moveY;
	
	public int angle;
	
	private int jumpDuration;
	
	public int status;
	
	public int startTime = 0;
	
	public Character owner;
	
	private Character lastTarget;
	
	public Character target;
	
	public Character otherChar;
	
	public boolean inited;
	
	public boolean looping = false;
	
	public boolean bRotated;
	
	public boolean fired;

	public boolean draw;
	
	public boolean bEnd = false;

	public FrameSprite sprite;
	
	public FrameSprite trailSprite;

	public FrameSprite impactSprite;
	
	/**
	 * Main waypoints from buildWaypoints, with coordinates scaled by 1000.
	 */
	public ItemList PATH = new ItemList("EffectSkill VecEff");
	
	/**
	 * Branch points from buildWaypoints; a point whose x is -1 closes one branch.
	 */
	public ItemList PATH_SUB = new ItemList("EffectSkill VecSubEff");
	
	/**
	 * QuestRecord entries that advanceTarget walks in order, indexed by targetCount.
	 */
	public ItemList TARGETS = new ItemList("vec_ObjBeFire");
	
	public short type;
	
	/**
	 * Homing step counter, reset by initVelocity and capped against duration in homeToward.
	 */
	private int stepCount = 0;
	
	/**
	 * Fixed-point speed, 256 times speed, which homeToward can raise late in the flight.
	 */
	private int speedScale;
	
	public int durationMax;
	
	public int affectSkill;
	
	public int affectType;

	public int path11_len = 0;

	public int path12_len = 0;

	public int path12_cur;

	public int path11_delta;

	public int path12_delta;
	
	public int health;
	
	public int minLevel;
	
	byte[] depthTable = new byte[8];
	{
		depthTable[2] = 5;
		depthTable[3] = 5;
		depthTable[4] = 3;
		depthTable[5] = 3;
		depthTable[6] = 6;
		depthTable[7] = 6;
	}
	byte[] weightTable = { 2, 2, 4, 4, 1, 1, 7, 7 };
	byte[][] pairTable = {new byte[2], { 0, 7 }, { -12, 0 }, { -12, 7 }, { -7, 7 }, { 0, 7 }, { -7, -5 }, { 0, -5 }};

	private int anchorX;

	private int anchorY;
	
	public int cellId;
	
	int pathLen;
	
	int pathStep;
	
	public int targetCount;
	
	private int arcCenterX;
	
	public int arcCenterY;
	
	private int arcAngle;
	
	private int arcStep;
	
	private int arcSteps;
	
	private int direction;
	
	public int[] arcX;
	
	public int[] arcY;
	
	private int ringRadius;
	
	private int ringCenterX;
	
	private int ringCenterY;
	
	private int ringAngle;
	
	private int ringStep;
	
	private int ringCount;
	
	public int[] ringX;
	
	public int[] ringY;

	public boolean safe;
	
	public Projectile()
	{
	}
	
	public void paint(ScaledGraphics paramt)
	{
	}
	
	public void paintLayer(ScaledGraphics paramt, byte paramByte)
	{
	}

	/**
	 * Emits only once age reaches delay, and then on frames where the global frameCounter is a
	 * multiple of interval; interval must not be zero, since % by zero throws.
	 */
	public final void emitEvery(int effect, int x, int y, int interval, int paramInt2, int face)
	{
		if (age < delay)
			return;
		if (MainGameScreen.frameCounter % interval == 0)
			GameScreen.addEffect(effect, x, y, 1, face);
	}

	public void step()
	{

		// One plain tick: age advances and the position moves by one whole velocity step.
		age++;
		posX += velX;
		posY += velY;
		
	}
	
	/**
	 * For each record in the given list whose character resolves, finds the first TARGETS record
	 * for the same charId and copies position plus fresh arrays of rewardIds and items into it;
	 * the break stops at that first match.
	 */
	public final void copyMatchingEffects(ItemList paramhThread)
	{
		Character localhN1 = null;
		Character localhN2 = null;
		QuestRecord eRes1 = null;
		QuestRecord effectRes = null;
		for (int i = 0; i < paramhThread.size(); i++)
		{
			eRes1 = (QuestRecord)paramhThread.get(i);
			if ((localhN1 = QuestRecord.findQuest(paramhThread, i)) == null)
				continue;
			if (eRes1 == null)
				continue;
			for (int j = 0; j < TARGETS.size(); j++)
			{
				effectRes = (QuestRecord)TARGETS.get(j);
				if ((localhN2 = QuestRecord.findQuest(TARGETS, j)) == null)
					continue;
				if (effectRes == null)
					continue;
				// Same character: copy its effect data
				if (localhN1.charId == localhN2.charId)
				{
					effectRes.posX = eRes1.posX;
					effectRes.posY = eRes1.posY;
					effectRes.rewardIds = new int[eRes1.rewardIds.length];
					effectRes.items = new Actor[eRes1.items.length];
					// Both arrays are filled by the length of rewardIds.
					for (int k = 0; k < effectRes.rewardIds.length; k++)
					{
						effectRes.rewardIds[k] = eRes1.rewardIds[k];
						effectRes.items[k] = eRes1.items[k];
					}
					break;
				}
			}
		}
	}
	
	public void reset()
	{
	}

	/**
	 * Maps a heading in degrees to a frame: headings of 15 or less, or above 345, give 12.
	 * Otherwise the index is (angle-15)/15+1, so 90 gives index 6 and frame 6, and 180 gives index
	 * 12, which angleTable leaves at 0. Inside 16..345 the index stays at most 23, within the
	 * table.
	 */
	public final int frameForDistance(int paramInt)
	{
		byte frame = 0x0C;
		if ((paramInt > 15) && (paramInt <= 345))
		{
			int i;
			if ((i = (paramInt - 15) / 15 + 1) > 24)
				i = 24;
			frame = this.angleTable[i];
		}
		return frame;
	}

	// Gets direction from attack angle
	private byte[] angleTable = new byte[24];
	{
		angleTable[0] = 12;
		angleTable[1] = 11;
		angleTable[2] = 10;
		angleTable[3] = 9;
		angleTable[4] = 8;
		angleTable[5] = 07;
		angleTable[6] = 06;
		angleTable[7] = 05;
		angleTable[8] = 04;
		angleTable[9] = 03;
		angleTable[10] = 02;
		angleTable[11] = 01;
		angleTable[13] = 23;
		angleTable[14] = 22;
		angleTable[15] = 21;
		angleTable[16] = 20;
		angleTable[17] = 19;
		angleTable[18] = 18;
		angleTable[19] = 17;
		angleTable[20] = 16;
		angleTable[21] = 15;
		angleTable[22] = 14;
		angleTable[23] = 13;
	}
	
	/**
	 * Per-direction multiplier that drawDirectional applies to its frame step; entries not set
	 * stay 0.
	 */
	public byte[] frameStep = new byte[24];
	{
		frameStep[2] = 02;
		frameStep[3] = 01;
		frameStep[4] = 01;
		frameStep[5] = 02;
		frameStep[8] = 02;
		frameStep[9] = 01;
		frameStep[10] = 01;
		frameStep[11] = 02;
		frameStep[14] = 02;
		frameStep[15] = 01;
		frameStep[16] = 01;
		frameStep[17] = 02;
		frameStep[20] = 02;
		frameStep[21] = 01;
		frameStep[22] = 01;
		frameStep[23] = 02;
	}
	
	/**
	 * Per-direction value passed as the fourth argument of drawFrame in drawDirectional.
	 */
	public byte[] frameSpeeds = new byte[24];
	{
		frameSpeeds[0] = 2;
		frameSpeeds[1] = 2;
		frameSpeeds[2] = 3;
		frameSpeeds[3] = 3;
		frameSpeeds[4] = 3;
		frameSpeeds[5] = 4;
		frameSpeeds[6] = 5;
		frameSpeeds[7] = 5;
		frameSpeeds[8] = 5;
		frameSpeeds[9] = 5;
		frameSpeeds[10] = 5;
		frameSpeeds[11] = 1;
		frameSpeeds[17] = 7;
		frameSpeeds[18] = 6;
		frameSpeeds[19] = 6;
		frameSpeeds[20] = 6;
		frameSpeeds[21] = 6;
		frameSpeeds[22] = 6;
		frameSpeeds[23] = 2;
	}

	/**
	 * dir indexes the 24-entry tables, so it must lie in 0..23. Sprites with more than 6 frames
	 * use step 1 plus an offset of 0, 3 or 6 that grows with age/3 - delay. For example, 9 frames,
	 * dir 3, age 30 and delay 0 give 1*1 + 6 = frame 7. Sprites with 4 to 6 frames switch between
	 * offset 0 and 3 every three ticks.
	 */
	public final void drawDirectional(ScaledGraphics g, FrameSprite fSprite, int dir, int x, int y, int paramInt, boolean flag)
	{
		if (fSprite == null)
			return;
		int step;
		if ((step = fSprite.frameCount / 3) < 1)
			step = 1;
		int offset;
		if (fSprite.frameCount > 6)
		{
			step = 1;
			if (age / 3 - delay > 8)
				offset = 6;
			else if (age / 3 - delay > 4)
				offset = 3;
			else
				offset = 0;
		}
		else if (fSprite.frameCount > 3)
			offset = age / 3 % 2 == 0 ? 0 : 3;
		else
			offset = age % step;
		int frame = step * frameStep[dir] + offset;
		// Sprites with fewer than 3 frames ignore the direction and cycle by age.
		if (fSprite.frameCount < 3)
			frame = age / 3 % fSprite.frameCount;
		fSprite.drawFrame(frame, x, y, frameSpeeds[dir], 3, g);
	}

	/**
	 * maxTurn is raised to at least 10 so the branch range (5, maxTurn-4) keeps a top above 5. The
	 * step count grows with distance over 15 plus a random term.
	 */
	public final void buildWaypoints(int startX, int startY, int endX, int endY, boolean flag, int maxTurn)
	{
		int drift = 0;
		
		if (maxTurn < 10)
			maxTurn = 10;
		
		int count = Character.distance(startX, startY, endX, endY) / 15 + MathUtil.random(3);

		int j = MathUtil.random(2);

		int baseAngle = MathUtil.angleTo(endX - startX, endY - startY);

		// Waypoint coordinates are stored scaled by 1000
		for (int i = 0; i < count; i++)
		{
			Sprite localSprite = new Sprite();
			// The first waypoint is the start; when count is 0 or 1 the end point is never added.
			if (i == 0)
			{
				localSprite.x = startX*1000;
				localSprite.y = startY*1000;
			}
			else
			{
				Sprite msp = (Sprite)PATH.get(i - 1);
				// k is this segment's length, multiplied into the trig value and added to the
				// scaled coordinates.
				int k = 20 + MathUtil.randomInt(10);
				
				int distance = 0;
				distance = Character.distance(msp.x/1000, msp.y/1000, endX, endY);
				// Finishes early once the previous point is within 25 of the end, or at the last
				// index, so the path then always ends exactly on the end point.
				if (distance < 25 || i == count - 1)
				{
					localSprite.x = endX*1000;
					localSprite.y =  endY*1000;
					PATH.add(localSprite);
					return;
				}
				// drift sums each deviation from the straight bearing; once it passes maxTurn the
				// next turn goes back the other way, otherwise turns alternate sides by the parity
				// of i against the random j.
				int i1 = baseAngle;
				if (MathUtil.abs(drift) > maxTurn)
					if (drift > 0)
						i1 -= MathUtil.randomRange(5, maxTurn);
					else
						i1 += MathUtil.randomRange(5, maxTurn);
				else if (i % 2 == j)
					i1 -= MathUtil.randomRange(5, maxTurn);
				else
					i1 += MathUtil.randomRange(5, maxTurn);
				drift += i1 - baseAngle;
				int dir = MathUtil.normalizeAngle(i1);
				localSprite.x = msp.x + MathUtil.cos(dir) * k;
				localSprite.y = msp.y + MathUtil.sin(dir) * k;
				
				int fork = MathUtil.random(6);
				if (fork < 5)
				{
					// Side branch; its last point gets x == -1 to mark the end
					PATH_SUB.add(localSprite);
					new Sprite();
					
					// The branch starts from the same Sprite object that is later added to PATH,
					// so the branch joins the main bolt there.
					Sprite lastP = localSprite;
					
					int wpCount = MathUtil.randomRange(3, 7);
					for (int l = 0; l < wpCount; l++)
					{
						int dx = 5 + MathUtil.randomInt(3);
						int i5 = dir;
						if (l % 2 == j)
							i5 -= MathUtil.randomRange(5, maxTurn - 4);
						else
							i5 += MathUtil.randomRange(5, maxTurn - 4);
						i5 = MathUtil.normalizeAngle(i5);
						
						Sprite mPathSub = new Sprite();
						mPathSub.x = lastP.x + MathUtil.cos(i5) * dx;
						mPathSub.y = lastP.y + MathUtil.sin(i5) * dx;

						PATH_SUB.add(mPathSub);
						lastP = mPathSub;
					}
					
					// The final branch point is marked with x = -1 and appended a second time, so
					// drawWaypoints skips the joins between branches.
					lastP.x = -1;
					PATH_SUB.add(lastP);
				}
			}
			PATH.add(localSprite);	
						
		}
	}
	
	/**
	 * Draws on three of every five ages (age%5 of 0, 1 or 3), which makes the bolt flicker. Each
	 * main segment is four rows: color at y-1 and y+2, white at y and y+1.
	 */
	public final void drawWaypoints(ScaledGraphics paramt, int color, int c2)
	{
		if(age%5<2 || age%5==3){
		Sprite msp0;
		Sprite msp1;
		for (int i = 1; i < PATH.size(); ++i)
		{
			msp0 = (Sprite)PATH.get(i-1);
			msp1 = (Sprite)PATH.get(i);
			paramt.setColor(color);
			paramt.drawThickLine(msp0.x/1000,msp0.y/1000-1,msp1.x/1000,msp1.y/1000-1);
			paramt.drawThickLine(msp0.x/1000,msp0.y/1000+2,msp1.x/1000,msp1.y/1000+2);
			paramt.setColor(0xFFFFFFFF);
			paramt.drawThickLine(msp0.x/1000,msp0.y/1000,msp1.x/1000,msp1.y/1000);
			paramt.drawThickLine(msp0.x/1000,msp0.y/1000+1,msp1.x/1000,msp1.y/1000+1);
		}
		
		for (int i = 1; i < PATH_SUB.size(); ++i)
		{
			msp0 = (Sprite)PATH_SUB.get(i-1);
			msp1 = (Sprite)PATH_SUB.get(i);
			// Segments that touch a -1 marker are skipped, so separate branches are not joined.
			if(msp1.x==-1||msp0.x==-1) continue;
			paramt.setColor(color);
			paramt.drawThickLine(msp0.x/1000,msp0.y/1000,msp1.x/1000,msp1.y/1000);
			paramt.drawThickLine(msp0.x/1000,msp0.y/1000+1,msp1.x/1000,msp1.y/1000+1);
		}
		
		return;
		}
	}
	
	/**
	 * For a missile the heading is one of four random right angles; otherwise it follows the
	 * facing of target, which must then be non-null (facing 0 gives 0, any other gives 180).
	 */
	public final void initVelocity(boolean missile, Character target)
	{
		if (missile)
		{
			switch (MathUtil.random(4))
			{
			case 0 : angle = 90; break;
			case 1 : angle = 270; break;
			case 2 : angle = 180; break;
			case 3 : angle = 0; break;
			}
		}
		else if (target.facing == 0) 
			angle = 0;
		else 
			angle = 180;
		// The short cast holds only for speed up to 127; 128 gives 256*128 = 32768, which wraps to
		// -32768.
		speedScale = (short)(256 * speed);
		velX = 0;
		velY = 0;
		
		stepCount = 0;
		
		moveX = speedScale * MathUtil.cos(angle) >> 10;
		moveY = speedScale * MathUtil.sin(angle) >> 10;
	}
	
	/**
	 * Static counterpart of initVelocity on a Sprite: weight holds the heading, loopCount the
	 * speed scale taken from frame, state the step counter, and duration the x move. When not a
	 * missile, a k outside 0..3 leaves weight unchanged.
	 */
	public static void setAngleFor(boolean missile, int k, Sprite mSprite)
	{
		if (mSprite == null)
			return;
		if (missile)
		{
			switch (MathUtil.random(4))
			{
			case 0 : mSprite.weight = 90; break;
			case 1 : mSprite.weight = 270; break;
			case 2 : mSprite.weight = 180; break;
			case 3 : mSprite.weight = 0; break;
			}
		}
		else switch (k)
		{
			case 0 : mSprite.weight = 90; break;
			case 1 : mSprite.weight = 270; break;
			case 2 : mSprite.weight = 180; break;
			case 3 : mSprite.weight = 0; break;
		}
		mSprite.loopCount = (short)(256 * mSprite.frame);
		mSprite.velocityX = 0;
		mSprite.velocityY = 0;
		mSprite.state = 0;
		mSprite.duration = mSprite.loopCount * MathUtil.cos(mSprite.weight) >> 10;
	}
	
	/**
	 * Does nothing before startTime. It ends the flight by setting age to duration when the target
	 * is gone or dead, when time runs out, when both offsets to the target's vertical center fall
	 * below 10, or when stepCount passes duration.
	 */
	public final void homeToward(int startTime)
	{
		if (age < startTime)
			return;
		if ((target == null) || (target.dead) || (age >= duration) || (target.removed))
		{
			age = duration;
			return;
		}
		int j = target.posX - posX;
		int k = target.posY - target.height / 2 - posY;
		stepCount += 1;
		if (((MathUtil.abs(j) < 10) && (MathUtil.abs(k) < 10)) || (stepCount > duration))
		{
			age = duration;
			return;
		}
		int i = MathUtil.angleTo(j, k);
		// The heading turns only when the bearing is within 90 degrees of it or the target is more
		// than 64 px away (4096 = 64²), so an overshot target close by does not spin the missile.
		// Each turn is at most 15 degrees, taken the short way: angle 350 and bearing 10 give -340
		// < -180, so +15 and a new heading of 5.
		if ((Math.abs(i - angle) < 90) || (j * j + k * k > 4096))
		{
			if (Math.abs(i - angle) < 15)
				angle = i;
			else if (((i - angle >= 0) && (i - angle < 180)) || (i - angle < -180))
				angle = MathUtil.normalizeAngle(angle + 15);
			else 
				angle = MathUtil.normalizeAngle(angle - 15);
		}
		// After two thirds of duration the speed scale gains 3096 per call while below 8192.
		if ((age > duration * 2 / 3) && (speedScale < 8192))
			speedScale += 3096;
		moveX = (speedScale * MathUtil.cos(angle) >> 10);
		moveY = (speedScale * MathUtil.sin(angle) >> 10);
		// Each axis moves by the remaining offset plus the move component, shifted right by 10.
		j += moveX;
		posX += (j >> 10);
		k += moveY;
		posY += (k >> 10);
	}
	
	/**
	 * Static counterpart of homeToward on a Sprite: age and stamina act as age and duration, state
	 * as stepCount, weight as angle, loopCount as speedScale, and duration/sequence as
	 * moveX/moveY.
	 */
	public static void homeParticle(int startTime, Character target, Sprite mSprite)
	{
		if (mSprite == null)
			return;
		if (mSprite.age < startTime)
			return;
		if ((target == null) || (target.dead) || (mSprite.age >= mSprite.stamina) || (target.removed))
		{
			mSprite.age = mSprite.stamina;
			return;
		}
		int j = target.posX - mSprite.x;
		int k = target.posY - target.height / 2 - mSprite.y;
		mSprite.state += 1;
		if (((MathUtil.abs(j) < 10) && (MathUtil.abs(k) < 10)) || (mSprite.state > mSprite.stamina))
		{
			mSprite.age = mSprite.stamina;
			return;
		}
		int i = MathUtil.angleTo(j, k);
		if ((Math.abs(i - mSprite.weight) < 90) || (j * j + k * k > 4096))
		{
			if (Math.abs(i - mSprite.weight) < 15)
				mSprite.weight = i;
			else if (((i - mSprite.weight >= 0) && (i - mSprite.weight < 180)) || (i - mSprite.weight < -180))
				mSprite.weight = MathUtil.normalizeAngle(mSprite.weight + 15);
			else 
				mSprite.weight = MathUtil.normalizeAngle(mSprite.weight - 15);
		}
		if ((mSprite.age > mSprite.stamina * 2 / 3) && (mSprite.loopCount < 8192))
			mSprite.loopCount += 3096;

		mSprite.duration = (mSprite.loopCount * MathUtil.cos(mSprite.weight) >> 10);
		mSprite.sequence = (mSprite.loopCount * MathUtil.sin(mSprite.weight) >> 10);
		j += mSprite.duration;
		mSprite.x += (j >> 10);
		k += mSprite.sequence;
		mSprite.y += (k >> 10);
	}
	
	/**
	 * Before startFrame the frame follows the owner's facing: 12 for facing 0, and
	 * frameForDistance(180), which is 0, otherwise.
	 */
	public final void advanceMove(int destX, int destY, int startFrame, int stopFrame)
	{
		if (age < startFrame)
		{
			if (owner.facing == 0)
				this.frameIndex = frameForDistance(0);
			else 
				this.frameIndex = frameForDistance(180);
			return;
		}
		this.frameIndex = this.baseFrame;
		// Each axis snaps to its destination and stops once the gap is smaller than one velocity
		// step; otherwise it advances by that step.
		if (MathUtil.abs(posX - destX) < MathUtil.abs(velX))
		{
			posX = destX;
			velX = 0;
		}
		else
		{
			posX += velX;
		}
		
		if (MathUtil.abs(posY - destY) < MathUtil.abs(velY))
		{
			posY = destY;
			velY = 0;
		}
		else
		{
			posY += velY;
		}
		
		// Arrival means both gaps are under speed. With a target, the impact effect is spawned at
		// its vertical center and reset() runs. Without one, the fired flag is cleared so the
		// effect spawns only once.
		if ((MathUtil.abs(posX - destX) < MathUtil.abs(speed)) && (MathUtil.abs(posY - destY) < MathUtil.abs(speed)) && (stopFrame >= 0))
		{
			if (target != null)
			{
				GameScreen.addEffect(stopFrame, target.posX, target.posY - target.height / 2, 0, 0);
				this.reset();
			}
			else if (fired)
			{
				fired = false;
				GameScreen.addEffect(stopFrame, posX, posY, 0, 0);
			}
		}
	}
	
	/**
	 * Sprite variant of advanceMove. The x goal is read from maxHp and the y goal from attack, as
	 * setTarget stores them; x snaps to destX and y snaps to attack.
	 */
	public final void advanceSprite(int destX, int destY, int startFrame, Sprite mSprite)
	{
		if (mSprite == null)
			return;
		if (mSprite.age < -1)
		{
			if (owner.facing == 0)
				mSprite.range = frameForDistance(0);
			else
				mSprite.range = frameForDistance(180);
			return;
		}
		mSprite.range = 0;
		if (MathUtil.abs(mSprite.x - mSprite.maxHp) < MathUtil.abs(mSprite.velocityX))
		{
			mSprite.x = destX;
			mSprite.velocityX = 0;
		}
		else
			mSprite.x += mSprite.velocityX;
		if (MathUtil.abs(mSprite.y - mSprite.attack) < MathUtil.abs(mSprite.velocityY))
		{
			mSprite.y = mSprite.attack;
			mSprite.velocityY = 0;
		}
		else
			mSprite.y += mSprite.velocityY;
	}
	
	/**
	 * Unlike advanceMove, a zero velocity on an axis snaps that axis straight to the target.
	 */
	public final void snapTo(int x, int y)
	{
		if (age < delay)
			return;
		if ((MathUtil.abs(velX) > 0) && (MathUtil.abs(posX - x) >= MathUtil.abs(velX)))
			posX += velX;
		else
		{
			posX = x;
			velX = 0;
		}
		if ((MathUtil.abs(velY) > 0) && (MathUtil.abs(posY - y) >= MathUtil.abs(velY)))
			posY += velY;
		else
		{
			posY = y;
			velY = 0;
		}
	}
	
	/**
	 * speed is a distance per step and must not be zero. The step count k1 is the length over
	 * speed, at least 1, and velocity is the delta over k1. For x=100, y=0 and speed 10, a length
	 * of 100 gives k1=10: velX=10, velY first becomes 1, and the clamp below brings it back to 0.
	 */
	public final void launchAt(int speed, Character aim)
	{
		int x = 0;
		int y = 0;
		
		this.speed = speed;
		// A null aim flies toward the stored originX/originY; otherwise the aim's vertical center
		// becomes the new origin.
		if (aim != null)
		{
			x = aim.posX - posX;
			y = aim.posY - aim.height / 2 - posY;
			originX = aim.posX;
			originY = aim.posY - aim.height / 2;
		}
		else
		{
			x = originX - posX;
			y = originY - posY;
		}
		
		if (posX > originX)
		{
			faceRight = 2;
			faceLeft = 0;
		}
		else
		{
			faceRight = 0;
			faceLeft = 2;
		}
		int i = MathUtil.angleTo(x, y);
		frameIndex = frameForDistance(i);
		baseFrame = frameIndex;

		int j1 = Character.length(x, y);
		int k1;
		if ((k1 = j1 / this.speed) == 0)
			k1 = 1;
		
		velX = (x / k1);
		velY = (y / k1);
		// A component that divided down to 0 is forced to ±1 so it still moves; any negative delta
		// passes the x < k1 test.
		if ((velX == 0) && (x < k1))
			velX = (x < 0 ? -1 : 1);
		if ((velY == 0) && (y < k1))
			velY = (y < 0 ? -1 : 1);
		// A step never passes the whole remaining delta.
		if (MathUtil.abs(velX) > MathUtil.abs(x))
			velX = x;
		if (MathUtil.abs(velY) > MathUtil.abs(y))
			velY = y;
	}
	
	/**
	 * Returns mSprite, or null when none was given, in which case the projectile's own duration
	 * and velocity are set instead. The destination is the aim's center (also stored in
	 * maxHp/attack), else the sprite's stored goal, else the origin. For dx=30, dy=40 and speed
	 * 10, a length of 50 gives dist 5 and steps of 6 and 8.
	 */
	public final Sprite setTarget(int speed, Character aim, boolean flag, Sprite mSprite)
	{
		int dx = 0;
		int dy = 0;
		
		int sx = (mSprite != null) ? mSprite.x : posX;
		int sy = (mSprite != null) ? mSprite.y : posY;
		if (aim != null)
		{
			dx = aim.posX - sx;
			dy = aim.posY - aim.height / 2 - sy;
			if (mSprite != null)
			{
				mSprite.maxHp = aim.posX;
				mSprite.attack = (aim.posY - aim.height / 2);
			}
		}
		else if (mSprite != null)
		{
			dx = mSprite.maxHp - sx;
			dy = mSprite.attack - sy;
		}
		else
		{
			dx = originX - sx;
			dy = originY - sy;
		}

		if (mSprite != null)
		{
			if (mSprite.x > mSprite.maxHp)
				mSprite.defense = 2;
			else
				mSprite.defense = 0;
			if (flag)
				mSprite.range = frameForDistance(MathUtil.angleTo(dx, dy));
		}

		// Zero deltas become 1, so each step stays non-zero and keeps its sign.
		if (dy == 0)
			dy = 1;
		if (dx == 0)
			dx = 1;
		int dist;
		if ((dist = Character.length(dx, dy) / speed) == 0)
			dist = 1;
		int stepX = dx / dist;
		int stepY = dy / dist;
		if (MathUtil.abs(stepX) > MathUtil.abs(dx))
			stepX = dx;
		if (MathUtil.abs(stepY) > MathUtil.abs(dy))
			stepY = dy;
		if (mSprite != null)
		{
			mSprite.velocityX = stepX;
			mSprite.velocityY = stepY;
			mSprite.stamina = dist;
			mSprite.ticks = speed;
		}
		else
		{
			duration = dist;
			velX = stepX;
			velY = stepY;
		}
		return mSprite;
	}
	
	/**
	 * Here speed is the number of steps, not a per-step distance: dx=100, dy=20 and speed 5 give
	 * steps of 20 and 4, and the floor below raises 4 to 10.
	 */
	public final void setSpeedTo(int speed, int x, int y)
	{
		int dx = x - posX;
		int dy = y - posY;
		if (posX > x)
		{
			faceRight = 2;
			faceLeft = 0;
		}
		else
		{
			faceRight = 0;
			faceLeft = 2;
		}
		if (dy == 0)
			dy = 1;
		if (dx == 0)
			dx = 1;
		int stepX = dx / speed;
		int stepY = dy / speed;
		if (MathUtil.abs(stepX) > MathUtil.abs(dx))
			stepX = dx;
		if (MathUtil.abs(stepY) > MathUtil.abs(dy))
			stepY = dy;
		// The vertical step is never below 10, toward the target.
		if (MathUtil.abs(stepY) < 10)
			stepY = dy < 0 ? -10 : 10;
		velX = stepX;
		velY = stepY;
	}

	/**
	 * The first call fixes the anchor, but a later call re-anchors while either anchor coordinate
	 * is 0. Every third age it stacks y/frameHeight+1 copies of frame 0 upward from the anchor.
	 * For y=100 and frameHeight 40 that is 3 copies, centered 20, 60 and 100 above it, with
	 * fSprite3 drawn at the anchor on copy index 1.
	 */
	public final void drawEmitter(ScaledGraphics g, FrameSprite fSprite, int x, int y, FrameSprite fSprite3)
	{
		if ((anchorX == 0) || (anchorY == 0))
		{
			anchorX = x;
			anchorY = y;
		}
		if (age % 3 == 0)
		{
			for (int i = 0; i < y / fSprite.frameHeight + 1; i++)
			{
				fSprite.drawFrame(0, anchorX, anchorY - fSprite.frameHeight / 2 - fSprite.frameHeight * i, 0, 3, g);
				if ((fSprite3 != null) && (i == y / fSprite.frameHeight - 1))
					fSprite3.drawFrame(age / 2 % fSprite3.frameCount, anchorX, anchorY, 0, 33, g);
			}
		}
		// Toggles the background pause every seventh age, and at age 10 spawns effect 29 if the
		// anchor lies inside the main panel.
		if (age % 7 == 0)
			BackgroundRenderer.togglePause();
		if ((age == 10) && MainGameScreen.mainPanel.contains(anchorX, anchorY))
			GameScreen.addEffect(29, anchorX, anchorY, 0, faceRight);
	}

	/**
	 * targetCount must be below TARGETS.size(). A record whose character is not found passes null
	 * to launchAt, which then flies to the stored origin.
	 */
	public final void advanceTarget(int speed)
	{
		QuestRecord localeQ = (QuestRecord)TARGETS.get(targetCount);
		Character localHN = Character.find(localeQ.id, localeQ.type);
		launchAt(speed, localHN);
		if (targetCount == 0)
		{
			if (owner.facing == 0)
				flipFrame = frameForDistance(0);
			else
				flipFrame = frameForDistance(180);
			lastTarget = owner;
		}
		else
		{
			// flipFrame uses lastTarget as it stood before this call (the owner on the second
			// call); lastTarget then moves to the record just before the current one.
			if (lastTarget.facing == 0)
				flipFrame = frameForDistance(0);
			else
				flipFrame = frameForDistance(180);
			localeQ = (QuestRecord)TARGETS.get(targetCount - 1);
			lastTarget = Character.find(localeQ.id, localeQ.type);
		}
		target = localHN;
		targetCount += 1;
	}
	
	/**
	 * jumpDuration is the radius, half the start-to-end length. The number of arc points is 15
	 * above radius 90, 5 below 40, and 10 otherwise. direction is -1 for a leftward jump and 1
	 * otherwise, and it sets the sweep sign of the arc.
	 */
	public final void setupArc(int startX, int startY, int endX, int endY)
	{
		int dx = 0;
		int dy = 0;
		
		dx = endX - startX;
		dy = endY - startY;
		jumpDuration = Character.length(dx, dy) / 2;
		speed = 10;
		if (MathUtil.abs(jumpDuration) > 90)
			speed = 15;
		else if (MathUtil.abs(jumpDuration) < 40)
			speed = 5;
		if (startX > endX)
		{
			faceRight = 2;
			faceLeft = 0;
			direction = -1;
		}
		else
		{
			faceRight = 0;
			faceLeft = 2;
			direction = 1;
		}
		int i = MathUtil.angleTo(dx, dy);
		frameIndex = frameForDistance(i);
		int j = startX + dx / 2;
		int k = startY + dy / 2;
		setArcVars(i, j, k);
	}
	
	// Points on a half circle around the midpoint of the jump
	private void setArcVars (int startAngle, int x, int y)
	{
		arcCenterX = x;
		arcCenterY = y;
		arcSteps = speed;
		arcAngle = 360 - startAngle;
		arcStep = 180 / arcSteps;
		arcX = new int[arcSteps];
		arcY = new int[arcSteps];
		int i = 0;
		int j = 0;
		for (int k = 0; k < arcX.length; k++)
		{
			i = MathUtil.abs(jumpDuration * MathUtil.cos(arcAngle) / 1024);
			j = MathUtil.abs(jumpDuration * MathUtil.sin(arcAngle) / 1024);
			if (arcAngle < 90)
			{
				arcX[k] = (arcCenterX + i);
				arcY[k] = (arcCenterY - j);
			}
			else if ((arcAngle >= 90) && (arcAngle < 180))
			{
				arcX[k] = (arcCenterX - i);
				arcY[k] = (arcCenterY - j);
			}
			else if ((arcAngle >= 180) && (arcAngle < 270))
			{
				arcX[k] = (arcCenterX - i);
				arcY[k] = (arcCenterY + j);
			}
			else
			{
				arcX[k] = (arcCenterX + i);
				arcY[k] = (arcCenterY + j);
			}
			arcAngle = MathUtil.normalizeAngle(arcAngle + arcStep * direction);
		}
	}
	
	/**
	 * count must be positive, since it divides 360. The winding sign comes from direction, which
	 * only setupArc sets; while it is still 0 the angle never advances and every point lands at
	 * (cx+r, cy). The quadrant signs work as in setArcVars.
	 */
	public final void setupRing(int count, int cx, int cy, int r, int slope)
	{
		ringCenterX = cx;
		ringCenterY = cy;
		ringCount = count;
		ringRadius = r;

		ringAngle = 360;
		ringStep = 360 / ringCount;
		ringX = new int[ringCount];
		ringY = new int[ringCount];
		int i = 0;
		int j = 0;
		for (int i1 = 0; i1 < ringX.length; i1++)
		{
			i = MathUtil.abs(ringRadius * MathUtil.cos(ringAngle) / 1024);
			j = MathUtil.abs(ringRadius * MathUtil.sin(ringAngle) / 1024);
			if (ringAngle < 90)
			{
				ringX[i1] = (ringCenterX + i);
				ringY[i1] = (ringCenterY - j);
			}
			else if ((ringAngle >= 90) && (ringAngle < 180))
			{
				ringX[i1] = (ringCenterX - i);
				ringY[i1] = (ringCenterY - j);
			}
			else if ((ringAngle >= 180) && (ringAngle < 270))
			{
				ringX[i1] = (ringCenterX - i);
				ringY[i1] = (ringCenterY + j);
			}
			else
			{
				ringX[i1] = (ringCenterX + i);
				ringY[i1] = (ringCenterY + j);
			}
			ringAngle = MathUtil.normalizeAngle(ringAngle + ringStep * direction);
		}
	}
}
