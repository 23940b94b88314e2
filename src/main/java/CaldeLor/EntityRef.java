package CaldeLor;

/**
 * A named set of entities of one type.
 */
class EntityRef {

    public String name;
    /**
     * The type shared by the entities of the set; null until it is set.
     */
    public EntityType entityType;
}
