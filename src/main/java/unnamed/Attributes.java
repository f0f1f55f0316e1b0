package unnamed;

/** A character's stat block as the server sends it. */
public final class Attributes
{
	public int power;
	public int attack;
	public int defense;
	public int speed;
	public int health;
	public int mana;
}
