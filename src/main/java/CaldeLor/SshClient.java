package CaldeLor;

/**
 * The client a channel belongs to.
 */
public class SshClient {
}
