/*
 * Sprite definition whose draw maps a frame number through frameIndices to a shared region and
 * copies that region from its sheet. The region's bounds are multiplied by the current scale, and
 * frame must be a valid index into frameIndices.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame
{
	public short offset;
	public short offsetX;
	public short offsetY;
	public short[] frameIndices;
	
	public short width;
	public byte[] data;
	public String label;
	public String name;
	public short[] origin = new short[2];

	public short cols;

	public final void draw(Graphics g,int frame,int x,int y,int anchor)
	{
		Region region = SpriteBank.regions[this.frameIndices[frame]];
		g.drawRegion(SpriteBank.sheets[region.sheet],region.x * BaseScreen.scale,region.y * BaseScreen.scale,region.width * BaseScreen.scale,region.height * BaseScreen.scale,0,x,y,anchor);
	}
}
