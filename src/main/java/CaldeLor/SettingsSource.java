package CaldeLor;

/**
 * Where the OAuth settings of a connection come from.
 */
interface SettingsSource {

    String get(String name);

    /** Whether the OAuth settings come from the connection alone, without the user's credentials. */
    String getOption();
}
