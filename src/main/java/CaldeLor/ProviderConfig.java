package CaldeLor;

/**
 * The configuration of the data provider a rewriter works for.
 */
class ProviderConfig {
}
