package CaldeLor;

/**
 * Takes the errors a schema validation finds; a caller hands it in.
 */
interface ValidationReporter {

    /**
     * Each call reports one error together with all of its position details.
     */
    void reportError(int code, String message, int runNumber, String segment, String elementPosition, String errorCode,
        String value, int elementIndex, int lineNumber, int columnNumber);
}
