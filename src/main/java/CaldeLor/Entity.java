package CaldeLor;

/**
 * An entity a deferred call acts on.
 */
class Entity {
}
