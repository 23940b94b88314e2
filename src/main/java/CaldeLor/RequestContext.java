package CaldeLor;

/**
 * A request being rewritten and planned: its metadata, and the collector of its partial plans.
 */
class RequestContext {

    private final Metadata metadata;
    /**
     * Null until PlanUtil.createCollector makes it.
     */
    PlanCollector collector;

    public RequestContext(Metadata metadata) {
        this.metadata = metadata;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
