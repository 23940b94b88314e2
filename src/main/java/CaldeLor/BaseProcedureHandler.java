package CaldeLor;

/**
 * A procedure loader whose rows go through a collector.
 */
abstract class BaseProcedureHandler extends BaseProcedureLoader {

    /**
     * This class neither sets nor reads the collector.
     */
    protected MetadataCollector collector;
}
