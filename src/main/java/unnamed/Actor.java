package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A world object with an identity that can speak: the speech bubble is drawn above it until its
 * time runs out.
 */
public abstract class Actor extends Positioned
{
	public int id;
	public SpeechBubble speech;
	/** Height in world units of the bubble's tail above the actor's feet. */
	private static final int SPEECH_HEIGHT = 45;

	public void update()
	{
		if(this.speech != null && this.speech.isDone())
		{this.speech = null;}
	}

	public void draw(Graphics g)
	{
		if(this.speech != null)
		{
			this.speech.setPosition(this.x * BaseScreen.scale,(this.y - SPEECH_HEIGHT) * BaseScreen.scale);
			this.speech.draw(g);
		}
	}
}
