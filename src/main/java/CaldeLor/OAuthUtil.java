package CaldeLor;

final class OAuthUtil {

    /**
     * Public and mutable, so one assignment changes it for every caller.
     */
    public static String defaultScope = "";

    private OAuthUtil() {}

    /** Puts the client id, secret, callback url and scope of the settings into the event. */
    public static void applyConnectionSettings(SettingsSource settings, Event event, String scopeDefault) {
        event.set("client_id", settings.get("OAuthClientId"));
        event.set("client_secret", settings.get("OAuthClientSecret"));
        event.set("callback_url", settings.get("CallbackURL"));
        // scopeDefault applies only when the Scope setting is empty.
        event.set("scope", StringUtil.ifEmpty(settings.get("Scope"), scopeDefault));
    }

    /** The connection settings, and the user's name and password (else those of the settings). */
    public static void applyUserSettings(SettingsSource settings, Event event, String userName, String password, String scopeDefault) {
        applyConnectionSettings(settings, event, scopeDefault);
        // Name and password fall back each on its own, so a given name can pair with the settings'
        // password.
        event.set("user", StringUtil.ifEmpty(userName, settings.get("User")));
        event.set("password", StringUtil.ifEmpty(password, settings.get("Password")));
    }
}
