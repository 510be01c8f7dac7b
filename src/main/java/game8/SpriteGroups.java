/*
 * Keeps seven static lists of EffectSkill objects and runs their per-frame update and drawing. An
 * object's active flag marks it as done: updateAll removes it once advance sets the flag, the draw
 * methods skip it, and removeAll sets it before removal. updateGroups and clearGroups cover five
 * of the lists and leave pickups and menus untouched. cinitclone must run before any of these
 * static calls.
 */
package game8;

public final class SpriteGroups extends ItemList
{
    public static SpriteGroups effects;
    public static SpriteGroups enemies;
    public static SpriteGroups players;
    public static SpriteGroups bullets;
    public static SpriteGroups items5;
    public static SpriteGroups pickups;
    public static SpriteGroups menus;

    public final void updateAll()
    {
        // Walks backwards so that removeAt cannot shift an unvisited object into an index already
        // passed.
        for(int index = this.size() - 1; index >= 0; --index)
        {
            EffectSkill skill;
            if((skill = (EffectSkill)this.get(index)) != null)
            {
                skill.advance();

                if(skill.active)
                {
                    this.removeAt(index);
                }
            }
        }
    }

    public static void updateGroups()
    {
        // Groups advance in a fixed order, enemies first and items5 last.
        enemies.updateAll();
        effects.updateAll();
        players.updateAll();
        bullets.updateAll();
        items5.updateAll();
    }

    public final void drawAll(ScaledGraphics g)
    {
        for(int index = 0; index < this.size(); ++index)
        {
            EffectSkill skill;
            if((skill = (EffectSkill)this.get(index)) != null && !skill.active)
            {
                int phase = skill.phase;
                boolean visible = false;

                // In the restricted mode only a few phases are drawn
                if(GameScreen2.currentMode == GameScreen2.restrictedMode)
                {
                    // Phases 0 to 3 and 150 pass; any other phase, e.g. 4, stays hidden in this
                    // mode.
                    if(phase == 0 ||
						phase == 2 ||
						phase == 1 ||
						phase == 3 ||
						phase == 150)
                    {
                        visible = true;
                    }
                }
                else
                {
                    visible = true;
                }

                if(visible)
                {
                    ((EffectSkill)this.get(index)).drawOverlay(g);
                }
            }
        }
    }

    /**
     * Draws every live object at the given layer, with no mode filtering.
     */
    public final void drawLayer(ScaledGraphics g, byte layer)
    {
        for(int index = 0; index < this.size(); ++index)
        {
            EffectSkill skill;
            if((skill = (EffectSkill)this.get(index)) != null && !skill.active)
            {
                ((EffectSkill)this.get(index)).drawOverlayLayer(g, layer);
            }
        }
    }

    public final void removeAll()
    {
        for(int index = this.size() - 1; index >= 0; --index)
        {
            EffectSkill skill;
            if((skill = (EffectSkill)this.get(index)) != null)
            {
                // The object is flagged done before removal, so code still holding it finds it
                // finished.
                skill.active = true;
                this.removeAt(index);
            }
        }
    }

    public static void clearGroups()
    {
        enemies.removeAll();
        effects.removeAll();
        players.removeAll();
        bullets.removeAll();
        items5.removeAll();
    }

    public static void addEnemy(EffectSkill skill)
    {
        enemies.add(skill);
    }

    public static void addEffect(EffectSkill skill)
    {
        effects.add(skill);
    }

    public static void addPlayer(EffectSkill skill)
    {
        players.add(skill);
    }

    public static void addBullet(EffectSkill skill)
    {
        bullets.add(skill);
    }

    /**
     * Returns the first non-blinking bullet whose phase and targetIndex both match, or null.
     */
    public static EffectSkill findBullet(int phase, int targetIndex)
    {
        for(int index = 0; index < bullets.size(); ++index)
        {
            EffectSkill skill;
            if((skill = (EffectSkill)bullets.get(index)) != null &&
				!skill.blinking &&
				skill.phase == phase &&
                skill.targetIndex == targetIndex)
            {
                return skill;
            }
        }

        return null;
    }

    /**
     * Drops all seven lists; cinitclone rebuilds them empty.
     */
    public static void clears()
    {
        effects = null;
        enemies = null;
        players = null;
        bullets = null;
        items5 = null;
        pickups = null;
        menus = null;
    }

    static
    {
        Static.regClass(88);
        cinitclone();
    }

    public static void cinitclone()
    {
        effects = new SpriteGroups();
        enemies = new SpriteGroups();
        players = new SpriteGroups();
        bullets = new SpriteGroups();
        items5 = new SpriteGroups();
        pickups = new SpriteGroups();
        menus = new SpriteGroups();
    }
}
