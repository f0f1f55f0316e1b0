package unnamed;

/**
 * An effect on a character, sent by the server and kept in World.buffs.
 */
public final class Buff
{
}
