/*
 * Fetches the metadata document: send opens an HttpURLConnection, turns a status of 400 or more
 * into a ServiceException carrying that status, and otherwise hands the body to
 * MetadataResponse.parse. getResponse returns null until a send succeeds, and close disconnects
 * the connection.
 */
package CaldeLor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the metadata document of an OData service, at <url>/$metadata.
 */
class MetadataRequest {

    private HttpURLConnection connection;
    private MetadataResponse response;

    public void send(String serviceUrl) throws ServiceException {
        // A trailing '/' is not doubled: "base" and "base/" both give "base/$metadata".
        String url = serviceUrl.endsWith("/") ? serviceUrl + "$metadata" : serviceUrl + "/$metadata";
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                throw new ServiceException(connection.getResponseCode(), "Could not read the metadata at " + url + ": "
                    + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                response = MetadataResponse.parse(in);
            }
        } catch (ServiceException e) {
            // Rethrown as is, so the generic catch below does not replace it with one that has no
            // status.
            throw e;
        } catch (Exception e) {
            throw new ServiceException("Could not read the metadata at " + url + ": " + e.getMessage());
        }
    }

    public MetadataResponse getResponse() {
        return response;
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
