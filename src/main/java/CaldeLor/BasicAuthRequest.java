package CaldeLor;

/**
 * The GetAccessToken request of a direct authorization.
 */
public class BasicAuthRequest extends DefaultAuthRequest {
}
