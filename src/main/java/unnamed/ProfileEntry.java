package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The header of a profile: the character and its pet, its name and title, and its value line.
 */
final class ProfileEntry extends MenuItem
{
	private final Npc npc;
	private final Pet pet;
	private final TextEntry valueLine;
	
	ProfileEntry( String title, Action action, Npc npc, Pet pet, TextEntry valueLine )
	{
		super( title, action );
		this.npc = npc;
		this.pet = pet;
		this.valueLine = valueLine;
	}
	
	/** Height of the header in the tab screen. */
	final int height()
	{
		return Math.max( 40 * BaseScreen.scale, 3 * Game.font.height() ) + BaseScreen.padding;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		int figureX = x + 16 * BaseScreen.scale;
		int feetY = y + 36 * BaseScreen.scale;
		if( npc.items != null )
		{
			npc.drawAt( g, figureX, feetY );
		}
		int textX = x + 36 * BaseScreen.scale;
		Game.boldFont.drawString( g, npc.name, textX, y, Graphics.TOP | Graphics.LEFT );
		if( label != null )
		{
			Game.smallFont.drawString( g, label, textX, y + Game.font.height(), Graphics.TOP | Graphics.LEFT );
		}
		// The value line is right-aligned when it fits beside the figure.
		int valueX = textX + valueLine.value <= Game.screenWidth - x ? Game.screenWidth - x - valueLine.value : textX;
		Game.font.drawString( g, valueLine.text, valueX, y + 2 * Game.font.height(), Graphics.TOP | Graphics.LEFT );
		if( pet != null && pet.name != null )
		{
			Game.smallFont.drawString( g, pet.name, Game.screenWidth - x, y, Graphics.TOP | Graphics.RIGHT );
		}
	}
}
