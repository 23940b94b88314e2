/*
 * Default settings: applies the base configure(10, 4, false), then sets mode to 3.
 */
package CaldeLor;

class DefaultSettings
    extends BaseSettings
{
    public DefaultSettings() {
        configure(10, 4, false);
        mode = 3;
    }
}
