package game12;

public final class LaneManager {

	/**
	 * Lane picker panel.
	 * <p>
	 * Draws a bordered panel with one marker per lane. Released markers drop
	 * to the bottom of the panel and settle there; an effect attached to a
	 * settled lane is ticked and drawn in place. Once every lane has settled
	 * and no effect is left, {@link #reset()} is called after a short pause.
	 */
	private int left, top, width, height;
	private int cellSize;
	private int laneCount;
	private int idleTicks;
	public static byte kind;
	public static long deadline;
	private static GameImage borderTile, headerImage;
	private ItemList lanes;
	private boolean frozen; // When set, every lane is released once an attached effect finishes
	public static FrameSprite marker;
	private static GameImage oddIcon;
	private static GameImage evenIcon;

	public LaneManager( int centerX, int baseY, int count )
	{
		// Reset all cells to unoccupied
		for ( int i = 0; i < GameState.cells.length; ++i )
		{
			final Cell cell = GameState.cells[i];
			cell.occupied = ( false );
		}

		laneCount = ( count );

		// Calculate panel geometry
		cellSize = ( 40 );
		// The extra 5 pixels of padding give 4 lanes a width of 40*4+5 = 165.
		width = ( cellSize * ( laneCount ) + 5 );
		left = ( centerX - ( width / 2 ) );

		height = ( 100 );
		top = ( baseY - height );

		lanes = ( new ItemList( "vecJar" ) );
		for ( int i = 0; i < laneCount; ++i )
		{
			// Create a lane marker with a random cost and drop delay
			final Sprite lane = new Sprite();
			lane.cost = ( MathUtil.randomInt( 5 ) );

			// Even-cost lanes start lower
			if ( lane.cost % 2 == 0 )
			{
				lane.y = ( top + 41 );
			}
			else
			{
				lane.y = ( top + 33 );
			}
			// This centres each marker in its 40-pixel cell. For lane 0 the offset is 15-3+10 = 22
			// pixels from the left edge.
			lane.x = ( left + ( cellSize - 10 ) / 2 + cellSize * ( i ) - 3 + 10 );
			lane.visible = ( false );
			lane.active = ( false );
			lane.stamina = ( MathUtil.randomInt( 15 ) );

			lane.speedBonus = -1;

			lanes.add( lane );
		}

		frozen = ( false );
		deadline = Game.frameTime + 1500L;
		idleTicks = ( 0 );
	}

	// ========================================================================
	// Lane Interaction
	// ========================================================================

	/**
	 * Attaches an effect to a lane that has not been released yet, placing
	 * it at the lane's x position on the bottom of the panel.
	 *
	 * @param laneIndex the lane column index (0-based)
	 * @param effect    the FollowerSprite to attach
	 * @param enemy     the owner handed to the effect later
	 */
	public final void attachHandler( short laneIndex, FollowerSprite effect, Character enemy )
	{
		final Sprite lane = (Sprite) lanes.get( laneIndex );
		// Effects can only be attached to lanes that haven't been released yet. Once a marker is
		// dropping or has settled, the call is ignored.
		if ( lane == null || lane.visible )
			return;

		// Place the effect at the lane's base
		effect.spawnNear( lane.x, top + height );
		lane.skill = effect;
		lane.owner = enemy;
	}

	/**
	 * Releases a lane so its marker starts dropping, and stores the frozen flag.
	 *
	 * @param laneIndex the lane column index (0-based)
	 * @param blocked   when true, all lanes are released once an effect finishes
	 */
	public final void setLaneBlocked( int laneIndex, boolean blocked )
	{
		final Sprite lane = (Sprite) lanes.get( laneIndex );
		if ( lane != null && !lane.visible )
		{
			lane.visible = ( true );
		}
		// The flag is stored even when the lane index matches nothing or the lane was already
		// released.
		this.frozen = ( blocked );
	}

	// ========================================================================
	// Lane Picker Scene
	// ========================================================================

	/**
	 * Releases the pointer, clears the pending target and resets all cells.
	 */
	public static void reset()
	{
		Game2.pointer.active = ( false );
		GameState.sceneActive = ( true );
		if ( GameState.pendingTarget != null )
		{
			GameState.pendingTarget = null;
		}
		for ( int i = 0; i < GameState.cells.length; ++i )
		{
			final Cell cell = GameState.cells[i];
			cell.occupied = ( false );
		}
	}

	public final void update()
	{
		// ----------------------------------------------------------------
		// Deadline check
		// ----------------------------------------------------------------
		if ( LaneManager.deadline != -1L )
		{
			// Elapsed time is compared by subtraction rather than frameTime > deadline, so the
			// test still works if the counter wraps. The scene stays inactive for 1500 ms after
			// construction.
			if ( Game.frameTime - LaneManager.deadline > 0L )
			{
				GameState.sceneActive = ( true );
			}
			else
			{
				GameState.sceneActive = ( false );
			}

			// Pointer outside the panel, or lanes frozen
			if ( Game2.pointer.pointerX < left - 20
					|| Game2.pointer.pointerX > left + width + 20
					|| frozen )
			{
				GameState.sceneActive = ( false );
			}
		}

		// ----------------------------------------------------------------
		// Update all lanes
		// ----------------------------------------------------------------
		int settledCount = 0;
		for ( int i = 0; i < lanes.size(); ++i )
		{
			final Sprite lane = (Sprite) lanes.get( i );
			if ( lane == null )
				continue;

			if ( lane.visible )
			{
				++lane.age;

				// Drop in after the stagger delay
				if ( lane.age > lane.stamina )
				{
					// Velocity rises by one each tick, which gives a simple gravity fall: 1, 2, 3
					// … pixels per frame.
					++lane.velocityY;
					lane.y = ( lane.y + lane.velocityY );
					// The marker stops at the panel's bottom edge, and that is also where
					// attachHandler places effects. It becomes active on the first frame it
					// reaches the edge.
					if ( lane.y >= top + height )
					{
						lane.y = ( top + height );
						if ( !lane.active )
						{
							lane.active = ( true );
						}
					}
				}
			}

			if ( lane.active )
			{
				// ---- Handle the attached effect's animation lifecycle -----
				if ( lane.skill != null )
				{
					lane.skill.tick();

					// Once the effect has stopped, wait 20 ticks, then hand it the owner
					if ( lane.skill.offsetX == 0 && lane.skill.offsetY == 0 )
					{
						// speedBonus holds -1 until the effect first reports zero offset. After
						// that it holds the lane age at that moment, and the 20-tick wait counts
						// from there.
						if ( lane.speedBonus == -1 )
						{
							lane.speedBonus = lane.age;
						}
						else
						{
							// The chasing flag makes the owner handoff happen once per effect.
							// Without it, offsetY would be set to -10 again on every later tick.
							if ( lane.age - lane.speedBonus > 20 &&
									!lane.skill.chasing )
							{
								if ( lane.owner != null )
								{
									lane.skill.owner = ( lane.owner );
									lane.skill.offsetY = ( -10 );
								}
								lane.skill.chasing = ( true );
							}
						}
					}

					// Dispose the effect once it has finished
					if ( lane.skill.finished )
					{
						lane.skill = null;
						// Release all remaining lanes
						if ( frozen )
						{
							for ( int j = 0; j < lanes.size(); ++j )
							{
								final Sprite otherLane = (Sprite) lanes.get( j );
								if ( otherLane != null && !otherLane.visible )
								{
									otherLane.visible = ( true );
								}
							}
						}
					}
				}

				// No effect in this lane -> count as settled
				if ( lane.skill == null )
				{
					++settledCount;
					// Cells are indexed by lane index, so GameState.cells must hold at least
					// lanes.size() entries.
					final Cell cell = GameState.cells[i];
					cell.occupied = ( true );
				}

				// All lanes settled -> reset after a pause
				if ( settledCount >= lanes.size() )
				{
					++idleTicks;
					if ( idleTicks > 20 )
					{
						LaneManager.reset();
					}
				}
			}
		}
	}

	public final void render( ScaledGraphics g )
	{
		// ----------------------------------------------------------------
		// Draw the modal border using tile slices
		// ----------------------------------------------------------------
		if ( borderTile != null )
		{
			// Top corners
			g.drawRegion( borderTile, 0, 0, 15, 15, 0, left, top, 0 );
			g.drawRegion( borderTile, 0, 0, 15, 15, 2, left + width - 15, top, 0 );

			// Top edge
			int tileCountX = ( width - 30 ) / 15;
			if ( ( width - 30 ) % 15 != 0 )
			{
				++tileCountX;
			}
			for ( int i = 0; i < tileCountX; ++i )
			{
				// Right end cap for last tile
				if ( i == tileCountX - 1 )
				{
					// The last tile is pinned just inside the right corner, so any overlap lands
					// there instead of past the corner.
					g.drawRegion( borderTile, 0, 30, 15, 15, 0, left + width - 30, top, 0 );
				}
				else
				{
					g.drawRegion( borderTile, 0, 30, 15, 15, 0, left + ( i + 1 ) * 15, top, 0 );
				}
			}

			// Side edges
			int sideTileCount = ( height - 15 ) / 15;
			if ( ( height - 15 ) % 15 != 0 )
			{
				++sideTileCount;
			}
			for ( int i = 0; i < sideTileCount; ++i )
			{
				if ( i == sideTileCount - 1 )
				{
					// Last side tiles, flush with the bottom
					g.drawRegion( borderTile, 0, 15, 15, 15, 0, left, top + height - 15, 0 );
					g.drawRegion( borderTile, 0, 15, 15, 15, 2, left + width - 15, top + height - 15, 0 );
				}
				else
				{
					g.drawRegion( borderTile, 0, 15, 15, 15, 0, left, top + ( i + 1 ) * 15, 0 );
					g.drawRegion( borderTile, 0, 15, 15, 15, 2, left + width - 15, top + ( i + 1 ) * 15, 0 );
				}
			}
		}
		else
		{
			// Lazy-load the border image
			borderTile = GameImage.loadImage( "/interface/dapnieu_0.png" );
		}

		// ----------------------------------------------------------------
		// Draw header banner
		// ----------------------------------------------------------------
		if ( headerImage != null )
		{
			g.drawRegion( headerImage, 0, 0, headerImage.getWidth(), headerImage.getHeight(), 0, left + width / 2, top + 4, 33 );
		}
		else
		{
			headerImage = GameImage.loadImage( "/interface/dapnieu_1.png" );
		}

		// ----------------------------------------------------------------
		// Draw individual lane indicators
		// ----------------------------------------------------------------
		if ( marker != null )
		{
			for ( int i = 0; i < lanes.size(); ++i )
			{
				final Sprite lane = (Sprite) lanes.get( i );
				if ( lane == null )
					continue;

				// Frame 1 once the lane has settled, frame 0 before
				int animIndex = 0;
				if ( lane.active )
				{
					animIndex = 1;
				}
				LaneManager.marker.drawFrameFromStart( animIndex, lane.x, lane.y, 0, 33, g );

				// Before activation: show the label and stagger icon
				if ( !lane.active )
				{
					// Draw stagger icon (odd/even indicator)
					GameImage iconImage = null;
					if ( lane.cost % 2 == 0 )
					{
						if ( LaneManager.evenIcon != null )
						{
							iconImage = LaneManager.evenIcon;
						}
						else
						{
							LaneManager.evenIcon = GameImage.loadImage( "/interface/dapnieu_4.png" );
						}
					}
					else if ( LaneManager.oddIcon != null )
					{
						iconImage = LaneManager.oddIcon;
					}
					else
					{
						LaneManager.oddIcon = GameImage.loadImage( "/interface/dapnieu_3.png" );
					}

					if ( iconImage != null )
					{
						g.drawRegion( iconImage, 0, 0, iconImage.getWidth(), iconImage.getHeight(), 0, lane.x, lane.y - 8, 33 );
					}

					// Draw lane label (number or name)
					Fonts font = Fonts.defaultFont;
					// When pointer input is off, the lanes are labelled from GameState.labels. If
					// there are more lanes than labels, the rest keep their numbers.
					String text = "" + ( i + 1 );
					if ( !Game.pointerEnabled )
					{
						if ( i < GameState.labels.length )
						{
							text = GameState.labels[ i ];
						}
						// A different font is used when there are more than five lanes.
						if ( lanes.size() > 5 )
						{
							font = Fonts.boldFont;
						}
					}
					font.drawText( g, text, lane.x, lane.y - 7, 2 );
				}
				else if ( lane.skill != null )
				{
					// Draw the attached effect
					lane.skill.render( g );
				}
			}
		}
		else if ( LaneManager.marker == null )
		{
			// Lazy-load the lane indicator animation
			marker = ( new FrameSprite( GameImage.loadImage( "/interface/dapnieu_2.png" ), 21, 11 ) );
		}
	}

	/**
	 * Resets all static state.
	 */
	public static void clears()
	{
		LaneManager.kind = ( 0 );
		LaneManager.deadline = 0L;
		borderTile = ( null );
		headerImage = ( null );
		oddIcon = ( null );
		evenIcon = ( null );
		LaneManager.marker = ( null );
	}

	static
	{
		Static.regClass( 50 );
		cinitclone();
	}
	public static void cinitclone()
	{
		LaneManager.kind = 57;
	}
}
