package CaldeLor;

/**
 * A value bound to a ResultSink; nothing in the project calls a member of it.
 */
class Argument {
}
