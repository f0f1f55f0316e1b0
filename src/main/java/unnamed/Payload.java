package unnamed;

/**
 * A received message kept for handling later, on the game thread.
 */
final class Payload
{
	final Message message;

	Payload(Message message)
	{
		this.message = message;
	}
}
