package unnamed;

/** A kind of item that items point at with kindId; its bodyType applies to all of them. */
public final class ItemType extends Item
{
}
