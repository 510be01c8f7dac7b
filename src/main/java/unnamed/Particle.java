/*
 * Keeps a static list of heart markers, each tied to an owner id, a mode and a position. spawn
 * adds a marker, updateAll ticks and prunes the list, renderAll draws the markers that are not
 * hidden, and triggerById hides an owner's markers and turns each one into a skill effect. A
 * marker finishes when its owner character is dying or when it is triggered, and updateAll removes
 * it on its next pass. cinitclone creates the list and clears sets it to null, so the static
 * methods need cinitclone to have run since the last clears.
 */
package unnamed;

public final class Particle extends HudRenderer
{
	private short ownerId;
	private short mode;
	public int size;
	private int posX;
	private int posY;
	private int timer;
	private byte hidden;

	public static ObjectList list;
	private Character owner;
	private boolean finished;

	static
	{
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone()
	{
		Particle.list = new ObjectList();
	}

	private Particle(final short ownerId, final short mode, final Character owner, final int size, final int posX, final int posY)
	{
		this.ownerId = ownerId;
		this.mode = mode;
		this.owner = owner;
		this.size = size;
		this.posX = posX;
		this.posY = posY;
		this.finished = false;
		this.hidden = 0;
	}

	public final void tick()
	{
		++this.timer;

		// timer cycles through 0 to 19999.
		if (this.timer > 19999)
		{
			this.timer = 0;
		}

		if (this.owner != null && this.owner.isDying)
		{
			this.finished = true;
		}
	}

	public final void renderOverlay(final GraphicsWrapper graphicsWrapper)
	{
		if (this.hidden == 0)
		{
			drawHearts(graphicsWrapper, this.size, this.posX, this.posY);
		}
	}

	public static void spawn(final short n, final short n2, final Character character, final int n3, final int n4, final int n5)
	{
		final Particle element = new Particle(n, n2, character, n3, n4, n5);
		Particle.list.add(element);
	}

	public static void updateAll()
	{
		for (int i = 0; i < Particle.list.size(); ++i)
		{
			final Particle element;

			if ((element = (Particle) Particle.list.get(i)) != null)
			{
				element.tick();

				if (element.finished)
				{
					Particle.list.remove(element);
				}
			}
		}
	}

	public static void renderAll(final GraphicsWrapper graphicsWrapper)
	{
		for (int i = 0; i < Particle.list.size(); ++i)
		{
			final Particle element;

			if ((element = (Particle) Particle.list.get(i)) != null)
			{
				element.renderOverlay(graphicsWrapper);
			}
		}
	}

	// Hide the owner's particles and spawn their effect once
	public static void triggerById(final short n, final byte b)
	{
		for (int i = 0; i < Particle.list.size(); ++i)
		{
			final Particle element;

			if ((element = (Particle) Particle.list.get(i)) != null)
			{
				if (element.ownerId == n)
				{
					element.hidden = 1;

					if (!element.finished)
					{
						element.finished = true;
						// The effect's skill data is keyed by the owner id, with the marker's mode
						// as the skill number.
						final SkillData skillData = new SkillData(n);
						skillData.skillNo = element.mode;
						GameScreen4.spawnEffectAt(n, skillData, element.owner, new ObjectList(), element.size, element.posX, element.posY);
					}
				}
			}
		}
	}

	public static void clearList()
	{
		Particle.list.clear();
	}

	public static void clears()
	{
		Particle.list = null;
	}
}
