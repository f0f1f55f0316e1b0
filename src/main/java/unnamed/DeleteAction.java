package unnamed;

final class DeleteAction
	implements Action
{private final MapSprite sprite;

	DeleteAction(MapSprite sprite)
	{
		this.sprite = sprite;
	}

	public final void execute()
	{
		// Removes the sprite from the manager by its id.
		SpriteManager.getInstance().remove(this.sprite.id);
	}
}
