package CaldeLor;

/**
 * The query of a service request: whether it deletes the entity.
 */
class QueryParam {

    private final Boolean delete;

    /**
     * Boxed, so it may be null; callers that unbox it must check for null first.
     */
    public QueryParam(Boolean delete) {
        this.delete = delete;
    }

    public Boolean getDelete() {
        return delete;
    }
}
