package unnamed;

final class DeleteAction
	implements Action
{private final Sprite sprite;

	DeleteAction(Sprite sprite)
	{
		this.sprite = sprite;
	}

	public final void execute()
	{
		// Removes the sprite from the world by its id.
		World.remove(this.sprite.id);
	}
}
