package unnamed;

/**
 * Hands a queued payload to the message handler it was received for.
 */
final class Handler
{
	private final MessageHandler target;

	Handler(MessageHandler target)
	{
		this.target = target;
	}

	private void handle(Payload data)
	{
		this.target.handlePacket(data.message);
	}

	static void apply(Handler handler,Payload data)
	{
		handler.handle(data);
	}
}
