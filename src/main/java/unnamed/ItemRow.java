/*
 * Catalog row that paints frame 7 of the sprite at its slot, centred in a catalog cell, and on
 * focus rewrites the detail panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

final class ItemRow extends MenuItem
{
	private final int slot;

	ItemRow(String text,Action callback,int slot)
	{
		super(text,callback);
		this.slot = slot;
	}

	public final void paint(Graphics g,int rx,int ry)
	{
		SpriteBank.frames[this.slot].draw(g,7,rx + CatalogScreen.cellSize / 2,ry + CatalogScreen.cellSize / 2,3);
	}

	public final void onFocus()
	{
		// Details change only in detail mode and only for the row whose slot equals the selected
		// index; focusing any other row leaves the panel as it was.
		if((CatalogScreen.detailMode) && (this.slot == CatalogScreen.selectedIndex))
		{
			CatalogScreen.clearDetails();
			// The lines go in order: name with offset and unit, position from the two origin
			// values, area as width times cols, then the balance text.
			CatalogScreen.addDetailLine(new StringBuffer(String.valueOf(SpriteBank.frames[this.slot].name)).append("(").append(SpriteBank.frames[this.slot].offset).append(Strings.unitSuffix).append(")").toString());
			CatalogScreen.addDetailLine(new StringBuffer(String.valueOf(Strings.positionLabel)).append(Game.formatPrice(SpriteBank.frames[this.slot].origin[0],SpriteBank.frames[this.slot].origin[1],false)).toString());
			CatalogScreen.addDetailLine(new StringBuffer(String.valueOf(Strings.areaLabel)).append(Game.formatNumber(SpriteBank.frames[this.slot].width * SpriteBank.frames[this.slot].cols)).append(Strings.areaUnit).toString());
			CatalogScreen.addDetailLine(CityMapScreen.getBalanceText());
		}
	}
}
