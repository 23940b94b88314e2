package CaldeLor;

/**
 * An element a ResultHandler handles.
 */
class Element<P> {
}
