package unnamed;

import main.Game;

/**
 * An option row of a shop that offers options instead of items. When the option has a text, it
 * is asked first; yes sends the choice.
 */
final class OptionAction implements Action
{
	private final String[] texts;
	private final int index;
	private final int tab;
	private final int shopId;
	
	OptionAction( String[] texts, int index, int tab, int shopId )
	{
		this.texts = texts;
		this.index = index;
		this.tab = tab;
		this.shopId = shopId;
	}
	
	public final void execute()
	{
		if( texts != null && index < texts.length && texts[ index ] != null && texts[ index ].length() > 0 )
		{
			Game.confirm( texts[ index ], new OptionAction( null, index, tab, shopId ) );
			return;
		}
		Game.showLoading();
		ShopService.getInstance().chooseOption( shopId, tab, index );
	}
}
