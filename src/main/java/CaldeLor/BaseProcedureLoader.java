package CaldeLor;

import java.util.Vector;

/**
 * Loads procedure metadata from an OData service. As a RequestHandler it runs generate for the
 * request's connection, and each row written becomes one output of the request.
 */
abstract class BaseProcedureLoader implements RequestHandler {

    protected SchemaInfo schemaInfo;
    /**
     * The options sent with the metadata request. handle replaces them with the request's
     * settings.
     */
    protected Event requestOptions = new Event();
    /**
     * Passed to TypeResolver for every row. This class only reads it.
     */
    protected Event typeOptions = new Event();
    protected Connection connection;
    protected Event settings;
    protected Event params;
    protected String serviceUrl;

    /** Writes the procedures of the service's imports. */
    public void generate(ProcedureWriter procedureWriter) throws ServiceException {
        loadProcedures(procedureWriter);
    }

    @Override
    public String getDescription() {
        return "";
    }

    /**
     * Sets up a service request: its connection, its parameters as the settings, the url
     * parameter among the params, and the connection's url as the service url.
     */
    public void prepare(ServiceRequest request) {
        // A request object that is not a Connection fails the cast. A null one fails at
        // connection.get.
        connection = (Connection) request.getObject("connection");
        schemaInfo = connection;
        settings = request.getParameters();
        params = new Event();
        params.setItem("url", request.getParameter("url"));
        serviceUrl = connection.get("url");
    }

    /** The connection's ODataVersion setting, else the version the service's metadata says. */
    public double getODataVersion() throws ServiceException {
        // The cast needs the connection to be a MetadataProvider. A version text that is not a
        // number throws NumberFormatException, and "4.0" gives 4.0.
        return Double.parseDouble(Strings.coalesce(connection.get("ODataVersion"), ((MetadataProvider) connection).getMetadata().version));
    }

    public String getNamespace() {
        return connection.get("Namespace");
    }

    public String getForcedOrganization() {
        return connection.get("ForcedOrganization");
    }

    public String getTenant() {
        return connection.get("Tenant");
    }

    /** The address of a table's entity set: its name alone when relative, else under the service url. */
    public String buildEntitySetUrl(String serviceUrl, String table, ServiceRequest request, boolean relative) {
        // For example, "svc" with table "Orders" gives "svc/Orders", and "svc/" gives the same
        // without a second slash.
        if (relative || Strings.isEmpty(serviceUrl)) {
            return table;
        }
        return (serviceUrl.endsWith("/") ? serviceUrl : serviceUrl + "/") + table;
    }

    /** Adds the values that params does not hold yet. */
    public void applyParameters(Event params, Event values) {
        for (String name : values.names()) {
            // Values already held win, even when the new one differs. Only a null item counts as
            // missing.
            if (params.getItem(name) == null) {
                params.setItem(name, values.get(name));
            }
        }
    }

    /** The request's settings are its options; the url is the connection's unless they name one. */
    @Override
    public void handle(ActionRequest request) throws ServiceException {
        schemaInfo = (SchemaInfo) request.getAttribute("connection");
        requestOptions = request.getSettings();
        // This sets the url on the settings Event itself, so the request's settings also carry it
        // afterwards.
        if (Strings.isEmpty(requestOptions.get("url"))) {
            requestOptions.set("url", schemaInfo.get("url"));
        }
        ProcedureWriter writer = new ProcedureWriter();
        generate(writer);
        // Each row becomes one output, and finish closes it, so three rows give three outputs.
        for (Event row : writer.getRows()) {
            for (String name : row.names()) {
                request.setOutput(name, row.get(name));
            }
            request.finish();
        }
    }

    /**
     * Writes one procedure per function or action import: a row per parameter (IN), then one for
     * its return (RESULT_COLUMN) when it has one.
     */
    public void loadProcedures(ProcedureWriter procedureWriter) throws ServiceException {
        MetadataRequest request = new MetadataRequest();
        try {
            procedureWriter.send(request, requestOptions);
            for (ColumnDescriptor procedure : request.getResponse().imports) {
                for (PropertyRef parameter : procedure.parameters) {
                    writeRow(procedureWriter, procedure.name, parameter.name, parameter.type, "IN");
                }
                // An import with no return type gets only IN rows. One with neither parameters nor
                // return writes no rows.
                if (procedure.returnType != null) {
                    writeRow(procedureWriter, procedure.name, "Result", procedure.returnType, "RESULT_COLUMN");
                }
            }
        } finally {
            // Closed in finally, so a failing send or read still closes the request.
            request.close();
        }
    }

    private void writeRow(ProcedureWriter writer, String procedure, String parameter, String type, String direction) {
        writer.put("ProcedureName", procedure);
        writer.put("ParameterName", parameter);
        // The type is resolved with typeOptions before it is mapped to a type name.
        writer.put("DataTypeName", TypeMapper.toTypeName(TypeResolver.resolve(type, typeOptions)));
        writer.put("Direction", direction);
        // commitRow ends the row, so the four puts above must all land in the same row.
        writer.commitRow();
    }

    /** The known entity set whose entity type has the qualified name, or null. */
    public static EntityRef findEntityRef(Vector<EntitySet> knownEntitySets, String typeName) {
        for (EntitySet set : knownEntitySets) {
            // The type name is qualified for each set before comparing. Sets without an entity
            // type are passed over, and the first match wins.
            if (set.entityType != null && set.entityType.name.equals(MetadataResponse.qualify(typeName, set))) {
                return set;
            }
        }
        return null;
    }

    public static EntityType findEntityType(Vector<EntitySet> knownEntitySets, String typeName) {
        Object type = findType(knownEntitySets, typeName);
        return type instanceof EntityType ? (EntityType) type : null;
    }

    public static ComplexType findComplexType(Vector<EntitySet> knownEntitySets, String typeName) {
        Object type = findType(knownEntitySets, typeName);
        return type instanceof ComplexType ? (ComplexType) type : null;
    }

    private static Object findType(Vector<EntitySet> knownEntitySets, String typeName) {
        // Only the first set's type map is searched. An empty vector gives null.
        return knownEntitySets.isEmpty() ? null : knownEntitySets.get(0).types.get(typeName);
    }

    /** The schema the request options name, else null so the caller's value is used. */
    public static String getSchemaName(SchemaInfo schemaInfo, Event requestOptions) {
        return requestOptions.get("schema");
    }

    public static String getCatalogName(SchemaInfo schemaInfo, Event requestOptions) {
        return requestOptions.get("catalog");
    }
}
