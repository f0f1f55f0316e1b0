package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/**
 * Short effects over characters: an effect shows icon effectId (IconRegistry) rising over its
 * character for a second. Poses play their number, states 100 + the state.
 */
public final class EffectManager
{
	/** Icon shown when a character's look is refreshed. */
	public static final int REFRESH_EFFECT = 99;
	private static final int DURATION = 20;

	private static EffectManager instance;

	/** Running effects, each {character id, effect id, ticks left}. */
	private final Vector effects = new Vector();

	public static EffectManager getInstance()
	{
		if(instance == null)
		{instance = new EffectManager();}
		return instance;
	}

	/** Plays an effect over the local player. */
	public void play(int effectId)
	{
		if(GameMidlet.player != null)
		{this.start(GameMidlet.player.id,effectId);}
	}

	/** Re-sorts a character's worn items after a change and marks it with the refresh effect. */
	public void refreshNpc(int npcId)
	{
		Npc npc = this.find(npcId);
		if(npc == null)
		{return;}
		if(npc.items != null)
		{npc.sortItems();}
		this.start(npcId,REFRESH_EFFECT);
	}

	private void start(int npcId,int effectId)
	{
		// A character shows one effect at a time; a new one replaces the old.
		for(int i = this.effects.size() - 1; i >= 0; i--)
		{
			if(((int[])this.effects.elementAt(i))[0] == npcId)
			{this.effects.removeElementAt(i);}
		}
		this.effects.addElement(new int[]{npcId,effectId,DURATION});
	}

	private Npc find(int npcId)
	{
		if(GameMidlet.player != null && GameMidlet.player.id == npcId)
		{return GameMidlet.player;}
		return World.findNpc(npcId);
	}

	public void update()
	{
		for(int i = this.effects.size() - 1; i >= 0; i--)
		{
			int[] effect = (int[])this.effects.elementAt(i);
			if(--effect[2] <= 0)
			{this.effects.removeElementAt(i);}
		}
	}

	/** Draws the effects in world position; g ends translated to the camera. */
	public void paint(Graphics g)
	{
		Camera camera = Camera.instance();
		g.translate(-camera.x - g.getTranslateX(),-camera.y - g.getTranslateY());
		g.setClip(camera.x,camera.y,Game.screenWidth,Game.screenHeight);
		for(int i = 0; i < this.effects.size(); i++)
		{
			int[] effect = (int[])this.effects.elementAt(i);
			Npc npc = this.find(effect[0]);
			if(npc == null)
			{continue;}
			int rise = DURATION - effect[2];
			IconRegistry.drawIcon(g,effect[1],npc.x * BaseScreen.scale,(npc.y - 50 - rise) * BaseScreen.scale,Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
