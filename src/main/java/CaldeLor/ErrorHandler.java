package CaldeLor;

/**
 * Named by ResultSink; nothing in the project calls a member of it.
 */
interface ErrorHandler {
}
