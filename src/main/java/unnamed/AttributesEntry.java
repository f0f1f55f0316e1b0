package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The stats block of a profile: one bar per attribute, the value read as a percentage.
 */
final class AttributesEntry extends MenuItem
{
	private final Attributes stats;
	
	AttributesEntry( Action action, Attributes stats )
	{
		super( null, action );
		this.stats = stats;
	}
	
	private int rowHeight()
	{
		return Math.max( BaseScreen.fontHeight, 8 * BaseScreen.scale ) + 2;
	}
	
	/** Height of the block in the tab screen header. */
	final int height()
	{
		return 6 * rowHeight() + BaseScreen.padding;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		if( stats == null )
		{
			return;
		}
		// drawBar draws into the frame picture; it is loaded on first use.
		if( CityMapScreen.barFrame == null )
		{
			CityMapScreen.barFrame = MathUtil.createImage( Strings.getResourcePath() + "/bar.png" );
		}
		int[] values = { stats.power, stats.attack, stats.defense, stats.speed, stats.health, stats.mana };
		// drawBar ends the label 32 units left of the bar position; the widest label, Defense, starts at x.
		int barX = x + 32 * BaseScreen.scale + Game.font.stringWidth( Strings.attributeLabels[ 2 ] );
		for( int i = 0; i < values.length; i++ )
		{
			CityMapScreen.drawBar( g, Strings.attributeLabels[ i ], barX, y + i * rowHeight(), values[ i ] );
		}
	}
}
