/*
 * Callback that maps an element and an extra argument to a result.
 */
package CaldeLor;

public abstract interface ResultHandler<R, P> {
	public abstract R handle(Element<P> element, P argument) throws Exception;
}
