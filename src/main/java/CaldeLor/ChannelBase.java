package CaldeLor;

/**
 * A named channel of a client, opened in a current directory.
 */
public class ChannelBase {

    protected final SshClient client;
    protected final String channelName;
    protected final String currentDirectory;

    /**
     * All three fields are final and set only here. The constructor is package-private, so only
     * this package creates channels.
     */
    ChannelBase(SshClient client, String channelName, String currentDirectory) {
        this.client = client;
        this.channelName = channelName;
        this.currentDirectory = currentDirectory;
    }
}
