package CaldeLor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request an operation runs for: its parameters and objects (such as its connection and its
 * query), and the results the operation sets.
 */
class ServiceRequest {

    private final Event parameters = new Event();
    private final Map<String, Object> objects = new HashMap<>();
    private final Event results = new Event();
    private boolean completed;

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, String value) {
        parameters.set(name, value);
    }

    Event getParameters() {
        return parameters;
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    /**
     * Sends the removal of a link to the service: from version 4, DELETE
     * sourceid + destinationentityset + "/$ref" (with $id=destinationid when there is one); before
     * 4, DELETE sourceid + "$links/" + destinationid. The handler gets the response body, and the
     * listener, when there is one, is told with the status.
     */
    public void submit(ResultHandler<?, String> handler, Event params, ChangeListener listener) throws ServiceException {
        String target;
        // The version is compared as a number: "4.01" and "4.0" take the $ref form, "3.0" takes
        // the $links form.
        if (Double.parseDouble(params.getItem("odataversion")) >= 4.0) {
            String id = params.getItem("destinationid");
            // Only the id is URL-encoded. sourceid and destinationentityset are put in as given.
            target = params.getItem("sourceid") + params.getItem("destinationentityset") + "/$ref"
                + (Strings.isEmpty(id) ? "" : "?$id=" + URLEncoder.encode(id, StandardCharsets.UTF_8));
        } else {
            target = params.getItem("sourceid") + "$links/" + params.getItem("destinationid");
        }
        // A target without a scheme is taken as relative to the url parameter. One that contains
        // "://" is used as it is.
        if (!target.contains("://")) {
            target = params.getItem("url") + target;
        }
        Event response = new Event();
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(target).openConnection();
            http.setRequestMethod("DELETE");
            int status = http.getResponseCode();
            // The HTTP status becomes the exception's code.
            if (status >= 400) {
                throw new ServiceException(status, "The service refused DELETE " + target + ": " + status + " " + http.getResponseMessage());
            }
            String body = "";
            // A 204 response has no body to read, so the handler gets "".
            if (status != 204) {
                try (InputStream in = http.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            handler.handle(new Element<>(), body);
            // Set only after the handler has returned.
            response.set("StatusCode", String.valueOf(status));
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            // I/O, URL and handler failures become code 0, with the target in the message.
            throw new ServiceException("Could not send DELETE " + target + ": " + e.getMessage());
        }
        // Reached only when the DELETE succeeded, so the listener always sees a StatusCode.
        if (listener != null) {
            listener.finish(response);
        }
    }

    public void setResult(String name, String value) {
        results.set(name, value);
    }

    public Event getResults() {
        return results;
    }

    public void complete() {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }
}
