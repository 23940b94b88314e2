package CaldeLor;

/**
 * The answer to an HTTP request.
 */
class HttpResponse {

    /**
     * Fixed at construction; the response carries nothing but this code.
     */
    private final int statusCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
