package CaldeLor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Feeds an OData response body to a JSON or an XML writer, depending on the
 * format, and pushes keep-paging and response header rows.
 */
public class ODataResponseHandler extends MetadataCollector implements ResponseSink, TextTarget, HeaderTarget, RequestListener {

    private final ErrorParser errorParser;
    private ServiceException pendingError = null;
    public boolean ignoreErrors = false;
    /**
     * Markup name handed to the writers before content is written
     */
    public String markupName = "";
    /** Parent ids keyed by the property name after the "parentid:" prefix. */
    private Hashtable<String, String> parentIds = new Hashtable<>();
    /**
     * Navigation name used as prefix for carried columns; blank when not
     * navigating
     */
    public String navigationPrefix = "";
    /** Stores the parent type for the current navigation level */
    private String parentType = "EntitySet";
    /** Stores the navigation type. */
    private String navigationType = "Collection";
    private boolean pendingHeaders = false;
    private boolean pushOnlyHeaders = false;
    /** Flag that indicates if the request has been finished */
    private boolean finished = false;
    /** Full url for emitting with response headers */
    private String fullUrl;
    private JsonStreamWriter jsonWriter = null;
    private JsonPushWriter jsonPushWriter = null;
    private XmlStreamWriter xmlWriter = null;
    public boolean enabled = true;
    /** Source of the response headers and cookies */
    private ResponseHeaders headerSource = null;

    /**
     * Reads the stage properties and builds the JSON and XML mappings
     *
     * @param props properties
     *
     * @throws ServiceException
     */
    public ODataResponseHandler(DataInput props) throws ServiceException {
        // The stage properties are kept for later rebuilds, since reconfigure rebuilds the JSON
        // mappings from this same input.
        this.dataInput = props;
        // The version must be set before the mappings are built, because buildJsonMappings picks
        // the row paths by version, such as 1.0 having no results node.
        setVersion(dataInput.get("odataversion"));
        pushOnlyHeaders = StringUtil.toBoolean(dataInput.get("pushOnlyHeaders"),
                false);
        // Each key carries the nine-character "parentid:" prefix, so "parentid:OrderID" is stored
        // under "OrderID".
        for (String propName : dataInput.getProperties().keysMatching("parentid:*")) {
            /* strip prefix */
            parentIds.put(propName.substring(9), dataInput.get(propName));
        }
        /* format can be configured explicitly in metadata */
        if (!StringUtil.isBlank(dataInput.get("format"))) {
            // The configured format is upper-cased to match the "JSON" and "XML" checks in
            // writeString and writeChars.
            format = dataInput.get("format").toUpperCase();
        }
        /* Getting Stage level property */
        if (!StringUtil.isBlank(dataInput.get("pushOnNavigation"))) {
            navigationPrefix = dataInput.get("pushOnNavigation");
        }
        if (!StringUtil.isBlank(dataInput.get("parentType"))) {
            parentType = dataInput.get("parentType");
        }
        if (!StringUtil.isBlank(dataInput.get("navigationType"))) {
            navigationType = dataInput.get("navigationType");
        }
        // A parser object supplied under "CustomErrorParser" takes precedence over the default
        // parser built from the same properties.
        errorParser = dataInput.getObject("CustomErrorParser") != null ? (ErrorParser) dataInput.getObject("CustomErrorParser") : new ErrorParser(props);
        // The JSON mappings are built before the XML mappings, and both read navigationPrefix,
        // parentType and navigationType as set above.
        buildJsonMappings(props);
        buildXmlMappings(props);
    }

    /**
     * Sets the full url pushed with the response headers
     *
     * @param path
     */
    @Override
    public void setFullUrl(String path) {
        fullUrl = path;
    }

    /**
     * Sets whether the response headers are still to be pushed
     *
     * @param pending true when the headers are to be pushed
     */
    @Override
    public void setPushHeaders(boolean pending) {
        // Both finishRequest and writeHeaders read this flag.
        pendingHeaders = pending;
    }

    @Override
    public void setHeaderSource(ResponseHeaders source) {
        headerSource = source;
    }

    /**
     * Resets the JSON mappings to the ones appropriate to the specified version
     *
     * @param version schema version to be used
     */
    @Override
    public void reconfigure(String version) throws ServiceException {
        // Only the JSON side is rebuilt, because the XML mappings do not depend on the version.
        // The writer that was built before is replaced.
        setVersion(version);
        buildJsonMappings(dataInput);
    }

    /**
     * Passes the text to every configured writer
     *
     * @param value data to be written to target sink
     */
    @Override
    public void writeText(String value) {
        // xmlWriter is always built in the constructor, so only the JSON writers need null checks.
        // Exactly one of the two JSON writers exists, depending on navigationPrefix.
        xmlWriter.pushText(value);
        if (jsonWriter != null) {
            jsonWriter.pushText(value);
        }
        if (jsonPushWriter != null) {
            jsonPushWriter.pushText(value);
        }
    }

    /**
     * Sets the format of the underlying sink as either JSON or XML
     *
     * @param value format of underlying sink
     */
    @Override
    public void setFormat(String value) {
        // The JSON check is case-insensitive, but the xml and atom checks are case-sensitive. Any
        // other value is stored unchanged, and the next write then records an invalid-markup
        // error.
        if (!StringUtil.isBlank(value) && value.toLowerCase().contains("json")) {
            format = "JSON";
            // A markup name that was already set is kept, so the first format seen decides the
            // default name.
            if (markupName.equals("")) {
                markupName = "json";
            }
        } else if (!StringUtil.isBlank(value) && (value.contains("xml") || value.contains("atom"))) {
            format = "XML";
            if (markupName.equals("")) {
                markupName = "xml";
            }
        } else {
            format = value;
        }
    }

    /**
     * Writes the specified string into the underlying pipeline
     *
     * @param value string value to write
     */
    public void writeString(String value) {
        // After the first error every later write is dropped, so a partial body is never written
        // past the failure point.
        if (pendingError != null) {
            return;
        }
        try {
            if (format.equals("JSON")) {
                if (jsonWriter != null) {
                    jsonWriter.setMarkupName(markupName);
                    jsonWriter.appendText(value);
                } else  {
                    // When jsonWriter is null the push writer must exist, because
                    // buildJsonMappings always creates one of the two.
                    jsonPushWriter.appendText(value);
                }
            } else if (format.equals("XML")) {
                xmlWriter.setMarkupName(markupName);
                xmlWriter.appendText(value);
            } else {
                // A format that is neither JSON nor XML, such as "TEXT", is recorded as an error
                // instead of being thrown, because this callback cannot throw.
                pendingError = ErrorFactory.create(ErrorCategory.DATA_SOURCE, 0x50005,
                        "Invalid markup. Expected xml or json, but instead found [{0}].",
                        format);
            }
        } catch (ServiceException e) {
            pendingError = e;
        }
    }

    /**
     * Writes the specified character data into the writer of the current
     * format. Errors are kept and stop further writes
     *
     * @param value characters to write
     * @param start starting position within input char data
     * @param len length of data to write
     */
    @Override
    public void writeChars(char[] value, int start, int len) {
        if (pendingError != null) {
            return;
        }
        try {
            if (format.equals("JSON")) {
                if (jsonWriter != null) {
                    jsonWriter.setMarkupName(markupName);
                    jsonWriter.appendChars(value, start, len);
                } else {
                    jsonPushWriter.appendChars(value, start, len);
                }
            } else if (format.equals("XML")) {
                xmlWriter.setMarkupName(markupName);
                xmlWriter.appendChars(value, start, len);
            } else {
                pendingError = ErrorFactory.create(ErrorCategory.DATA_SOURCE, 0x50005,
                        "Invalid markup. Expected xml or json, but instead found [{0}].",
                        format);
            }
        } catch (ServiceException e) {
            pendingError = e;
        }
    }

    /* parser call backs */
    /**
     * Throws the error found by the error parser or kept from a write, otherwise
     * finishes the writers and pushes the header and keep-paging rows
     *
     * @throws ServiceException
     */
    @Override
    public void endDocument() throws ServiceException {
        // An error found by the parser in the body takes precedence, and when there is one no
        // header or keep-paging rows are pushed.
        if (errorParser != null && errorParser.getError() != null) {
            throw errorParser.getError();
        }
        if (pendingError != null) {
            throw pendingError;
        }
        if (jsonWriter != null) {
            jsonWriter.finish();
            // Header and paging rows are pushed only when every opened level was closed, so a
            // truncated document pushes nothing.
            if (jsonWriter.openLevels == 0) {
                writeHeaders();
                if (!StringUtil.isBlank(jsonWriter.nextPage)) {
                    markKeepPaging(jsonWriter.nextPage);
                } else if (jsonWriter.hasNoRows()) {
                    /* without rows, keep paging only when top is set */
                    if (!StringUtil.isBlank(dataInput.get("top"))) {
                        markKeepPaging("cdataoffset");
                    }
                }
            }
        }
        if (jsonPushWriter != null) {
            jsonPushWriter.finish();
            // If finishRequest has already run, it has already pushed the headers, so the push
            // writer skips them here to avoid a second header row. The keep-paging row is still
            // pushed.
            if (!finished) {
                writeHeaders();
            }
            if (!StringUtil.isBlank(jsonPushWriter.getNextPage())) {
                markKeepPaging(jsonPushWriter.getNextPage());
            }
        }
        if (xmlWriter != null) {
            xmlWriter.finish();
            if (xmlWriter.openLevels == 0) {
                writeHeaders();
                if (!StringUtil.isBlank(xmlWriter.nextPage)) {
                    markKeepPaging(xmlWriter.nextPage);
                }
            }
        }
    }

    /**
     * Pushes a keep-paging row when the connection keeps paging on empty rows
     */
    private void markKeepPaging(String value) throws ServiceException {
        // The KeepPagingOnEmptyRows option defaults to true when the connection does not set it.
        if (((SchemaInfo) dataInput.getObject("connection")).getBoolean("KeepPagingOnEmptyRows",
                true)) {
            dataInput.getRow().setActive(true);
            dataInput.set("meta:keeppaging", value);
            dataInput.push();
        }
    }

    /**
     * Pushes a row with only the response headers when both header flags are
     * set
     * @throws ServiceException 
     */
    private void writeHeaders() throws ServiceException {
        // Both flags must be set: headers still pending, and the stage configured to push
        // header-only rows.
        if (pendingHeaders && pushOnlyHeaders) {
            dataInput.getRow().setActive(true);
            dataInput.getRow().set("pushOnlyHeaders", "true");
            applyHeaders(dataInput);
            dataInput.push();
            // Cleared as in finishRequest, so the headers are pushed once.
            pendingHeaders = false;
        }
    }

    /**
     * Errors reported by up stream processors are not handled here
     *
     * @param log any events from up stream processor
     * @throws ServiceException
     */
    @Override
    public void handleErrors(ArrayList<Event> log) throws ServiceException {
    }

    /**
     * Common helper for mapping etags for the current row under specified node
     *
     * @param mappings list of mappings to receive etag paths
     * @param node parent node
     */
    private void addEtagMappings(Hashtable mappings, String node) {
        mappings.put(node + "/__metadata/etag", "entry:entry_etag");
        mappings.put(node + "/[@odata.etag]", "entry:entry_etag");
    }

    /**
     * Helper for mapping etags and carried columns for the current row
     *
     * @param mappings accumulates the etag mappings created
     * @param entryPrefixes root row paths
     * @param entryTypes nested row paths, used instead of the root paths when
     * present
     * @param aggregates receives the carried column mappings
     * @param rebaseables child columns, prefixed with the navigation name
     */
    private void addEntryMappings(Hashtable mappings,
            ArrayList<String> entryPrefixes,
            ArrayList<String> entryTypes, Hashtable aggregates,
            String[] rebaseables) {
        addEntryMappingsWithParents(mappings, entryPrefixes, entryTypes,
                aggregates,
                rebaseables, null);
    }

    /**
     * Helper for mapping etags and carried columns for the current row
     *
     * @param mappings accumulates the etag mappings created
     * @param entryPrefixes root row paths
     * @param entryTypes nested row paths, used instead of the root paths when
     * present
     * @param aggregates receives the carried column mappings
     * @param childCarryovers child columns, prefixed with the navigation name
     * @param parentCarryovers columns carried over from the parent rows when
     * navigating
     */
    private void addEntryMappingsWithParents(Hashtable mappings,
            ArrayList<String> entryPrefixes,
            ArrayList<String> entryTypes, Hashtable aggregates,
            String[] childCarryovers, String[] parentCarryovers) {
        // When nested row paths exist, they replace the root paths for etag and child mappings.
        // The parent columns below still use the root paths.
        for (String entryPrefix : (entryTypes.size() > 0 ? entryTypes : entryPrefixes)) {
            addEtagMappings(mappings, entryPrefix);
            if (childCarryovers != null) {
                for (String child : childCarryovers) {
                    String addr
                            = !StringUtil.isBlank(navigationPrefix) ? navigationPrefix + "_" + child : child;
                    aggregates.put(entryPrefix + "/" + child, addr);
                }
            }
        }
        // Parent columns are carried over only while navigating, and they keep their own names
        // without the prefix.
        if (!StringUtil.isBlank(navigationPrefix) && parentCarryovers != null) {
            for (String entryPrefix : entryPrefixes) {
                for (String parent : parentCarryovers) {
                    aggregates.put(entryPrefix + "/" + parent, parent);
                }
            }
        }
    }

    /**
     * Adds properties to be emitted with records
     *
     * @param entryPrefixes root row paths
     * @param entryTypes nested row paths, used instead of the root paths when
     * present
     * @param pairable mappings of resource paths to their respective labels
     * @param rebaseables child columns, prefixed with the navigation name
     * @param carryovers properties carried over from parent record
     */
    private void addPropertyMappings(ArrayList<String> entryPrefixes,
            ArrayList<String> entryTypes, Hashtable pairable,
            String[] rebaseables, String[] carryovers) {
        // When there are nested entry paths, these take the place of the row paths, in the same
        // way as addEntryMappingsWithParents.
        for (String entryType : (entryTypes.size() > 0 ? entryTypes : entryPrefixes)) {
            if (rebaseables != null) {
                for (String child : rebaseables) {
                    String addr
                            = !StringUtil.isBlank(navigationPrefix) ? navigationPrefix + "_" + child : child;
                    pairable.put(entryType + "/content/properties/" + child, addr);
                }
            }
        }
        /* when navigating, carry over the parent columns */
        if (!StringUtil.isBlank(navigationPrefix) && carryovers != null) {
            for (String entryPrefix : entryPrefixes) {
                for (String parent : carryovers) {
                    pairable.put(entryPrefix + "/content/properties/" + parent, parent);
                }
            }
        }
    }

    /**
     * Sets up the JSON writer with its mappings and row paths
     *
     * @param input stage properties
     * @throws ServiceException
     */
    private void buildJsonMappings(DataInput input)
            throws ServiceException {
        /* child collections carried with each row */
        String[] child_rebaseables = null;
        if (!StringUtil.isBlank(input.get("collections"))) {
            child_rebaseables = StringUtil.split(input.get("collections"),
                    true);
        }
        Hashtable json2name = new Hashtable();
        Hashtable aggregates = new Hashtable();
        ArrayList root_path = new ArrayList();
        ArrayList data_path = new ArrayList();
        // The navigation parent types are folded into their base types, so the JSON branches below
        // only need to handle EntitySet or Singleton. The field that buildXmlMappings reads keeps
        // its value.
        String parentType = this.parentType;
        if (parentType.equals("NavigationCollection")) {
            parentType = "EntitySet";
        } else if (parentType.equals("NavigationEntity")) {
            parentType = "Singleton";
        }
        /* entity rows path; version 1.0 has no results node */
        String aggDataPath = "/json/d/results/";
        // With version 1.0, rows sit directly under "/json/d/". Later versions add a "results/"
        // level.
        if (version == 1.0) {
            aggDataPath = "/json/d/";
        }
        String customxpath = "";
        if (!StringUtil.isBlank(input.get("xpathentityname"))) {
            customxpath = input.get("xpathentityname");
        }
        int count = dataInput.count("subrepeatXPaths");
        for (int pos = 0; pos < count; pos++) {
            data_path.add(dataInput.getAt("subrepeatXPaths", pos));
        }
        /* navigation uses the expanding writer, otherwise the push writer */
        if (!StringUtil.isBlank(navigationPrefix)) {
            jsonWriter = new JsonStreamWriter(input);
            jsonWriter.setMode(WriterMode.NESTED);
            jsonWriter.setPrettyPrintAggregates(StringUtil.toBoolean(input.get("prettyprintaggregates"),
                    true));
            jsonWriter.setAutoPrefix(false);
            jsonWriter.setTarget(this);
            jsonWriter.setErrorParser(errorParser);
            /* when set carry over columns from parent records */
            String[] parent_rebaseables = null;
            if (!StringUtil.isBlank(input.get("parentCollections"))) {
                parent_rebaseables = StringUtil.split(input.get("parentCollections"), true);
            }
            // This branch cannot run, because the enclosing block requires a non-blank
            // navigationPrefix.
            if (StringUtil.isBlank(navigationPrefix)) {
                if (parentType.equals("EntitySet")) {
                    root_path.add(aggDataPath.substring(0,
                            aggDataPath.length() - 1));
                    root_path.add("/json/value" + customxpath);
                } else {
                    root_path.add(aggDataPath.substring(0,
                            aggDataPath.length() - 1));
                    root_path.add("/json" + customxpath);
                }
                addEntryMappings(json2name, root_path, data_path, aggregates,
                        child_rebaseables);
            } else {
                if (version >= 4.0) {
                    String nestedExpandNavigationName = input.get("nestedExpandNavigationName");
                    if (parentType.equals("EntitySet")) {
                        if (!StringUtil.isBlank(nestedExpandNavigationName)) {
                            // For a nested expand under prefix "Orders" with the name "Items", the
                            // rows are "/json/value/Orders" and the entries are
                            // "/json/value/Orders/Items".
                            root_path.add("/json/value/" + navigationPrefix);
                            data_path.add("/json/value/"
                                    + navigationPrefix
                                    + "/" + input.get("nestedExpandNavigationName"));

                            int n_count = input.count("elementmap:path");
                            for (int pos = 0; pos < n_count; pos++) {
                                // These element maps are used exactly as given. The other branches
                                // prepend "/json/" to them.
                                json2name.put(input.getAt("elementmap:path", pos), input.getAt("elementmap:name", pos));
                            }
                        } else {
                            root_path.add("/json/value");
                            data_path.add("/json/value/"
                                    + navigationPrefix);
                        }
                    } else {
                        root_path.add("/json");
                        data_path.add("/json/"
                                + navigationPrefix);
                    }
                    addEntryMappingsWithParents(json2name, root_path, data_path,
                            aggregates, child_rebaseables,
                            parent_rebaseables);
                } else {
                    /* versions before 4 */
                    if (parentType.equals("EntitySet")) {
                        if (navigationType.equals("Collection")) {
                            root_path.add(aggDataPath);
                            data_path.add(aggDataPath
                                    + navigationPrefix + "/results");
                        } else {
                            root_path.add(aggDataPath);
                            data_path.add(aggDataPath
                                    + navigationPrefix);
                        }
                        // This adds the "/json/value/" form alongside the verbose "d" form, so
                        // both response shapes yield rows.
                        root_path.add("/json/value/");
                        data_path.add("/json/value/"
                                + navigationPrefix);
                    } else {
                        root_path.add("/json/" + navigationPrefix);
                        int n_count = input.count("elementmap:path");
                        for (int pos = 0; pos < n_count; pos++) {
                            json2name.put("/json/"
                                    + input.getAt("elementmap:path", pos), input.getAt("elementmap:name", pos));
                        }
                        // For a non-EntitySet parent, the mappings are added once here and again
                        // below, after the "/json/d/" paths are appended. The second pass repeats
                        // the same keys, and Hashtable overwrites them.
                        addEntryMappingsWithParents(json2name, root_path, data_path,
                                aggregates, child_rebaseables,
                                parent_rebaseables);
                        if (navigationType.equals("Collection")) {
                            root_path.add("/json/d/");
                            data_path.add("/json/d/"
                                    + navigationPrefix + "/results");
                        } else {
                            root_path.add("/json/d/");
                            data_path.add("/json/d/"
                                    + navigationPrefix);
                        }
                    }
                    addEntryMappingsWithParents(json2name, root_path, data_path,
                            aggregates, child_rebaseables,
                            parent_rebaseables);
                }
            }
            json2name.put("/json/d/"
                    + "[@odata.etag]", "entry_etag");
            json2name.put("/json/d/" + "__count", "odata:count");
            json2name.put("/json/" + "[odata.count]", "odata:count");
            json2name.put("/json/" + "[@odata.count]", "odata:count");
            // These settings are applied only after all mappings are collected, because configure
            // takes the final name map and row paths.
            jsonWriter.setForcePrefix(false);
            jsonWriter.setEntryPaths(data_path);
            jsonWriter.setAggregates(aggregates);
            jsonWriter.setRelativeRows(true);
            jsonWriter.setEmitNulls(false);
            jsonWriter.configure(json2name, root_path, true);
        } else {
            jsonPushWriter = new JsonPushWriter(input);
            jsonPushWriter.setMode(JsonPushWriter.DEFAULT_MODE);
            jsonPushWriter.setPushAggregateElements(StringUtil.toBoolean(input.get("pushAggregateElements"),
                    true));
            jsonPushWriter.setPrettyPrintAggregates(StringUtil.toBoolean(input.get("prettyprintaggregates"),
                    true));
            jsonPushWriter.setTarget(this);
            jsonPushWriter.setSeparator('_');
            jsonPushWriter.setErrorParser(errorParser);
            // Custom paths replace the standard row paths completely, and renamepath entries are
            // not applied in that case.
            if (input.count("setcustompaths") > 0) {
                //schema defined custom paths
                for (int pos = 0; pos < input.count("setcustompaths"); pos++) {
                    root_path.add(input.getAt("setcustompaths", pos));
                }
            } else {
                //no custom path defined, standard paths
                if (parentType.equals("EntitySet") && !"id".equals(input.get("urltype"))) {
                    root_path.add("/json/d/results" + customxpath);
                    root_path.add("/json/value" + customxpath);
                    if (!StringUtil.isBlank(input.get("FeedPotentialXpath"))) {
                        root_path.add(input.get("FeedPotentialXpath"));
                    }
                    addRenamePaths(input, "/json/d/results/", json2name);
                    addRenamePaths(input, "/json/value/", json2name);
                } else {
                    root_path.add("/json/d" + customxpath);
                    root_path.add("/json" + customxpath);

                    addRenamePaths(input, "/json/d/", json2name);
                    addRenamePaths(input, "/json/", json2name);
                }
            }
            addEntryMappings(json2name, root_path, data_path, aggregates,
                    child_rebaseables);
            json2name.put("/json" + "/d/[@odata.etag]", "entry_etag");
            // The next link is mapped to meta:nextpage for the three payload shapes: the verbose
            // "d/__next" and the "odata.nextLink" forms with and without "@".
            json2name.put("/json/" + "d/__next", "meta:nextpage");
            json2name.put("/json/" + "[odata.nextLink]", "meta:nextpage");
            json2name.put("/json/" + "[@odata.nextLink]", "meta:nextpage");
            json2name.put("/json" + "/d/__count", "odata:count");
            json2name.put("/json/" + "[odata.count]", "odata:count");
            json2name.put("/json/" + "[@odata.count]", "odata:count");
            /* carried column paths, also with '_' replaced by '/' */
            Enumeration aliases = aggregates.keys();
            while (aliases.hasMoreElements()) {
                String lengthy = (String) aliases.nextElement();
                String shortened = (String) aggregates.get(lengthy);
                json2name.put(lengthy, shortened);
                // Each carried column is also registered with '_' replaced by '/'. For example,
                // "/json/value/Items_Name" is also registered as "/json/value/Items/Name".
                json2name.put(StringUtil.replace(lengthy, "_",
                        "/"), shortened);
            }
            int n_count = input.count("elementmap:path");
            for (int pos = 0; pos < n_count; pos++) {
                json2name.put("/json/"
                        + input.getAt("elementmap:path", pos), input.getAt("elementmap:name", pos));
            }
            if (StringUtil.toBoolean(dataInput.get("setrepeatnameelementmap"),
                    false)) {
                Hashtable repeatnameelementmap = new Hashtable();
                int n_count_rename = input.count("repeatnameelementmap:path");
                for (int pos = 0; pos < n_count_rename; pos++) {
                    repeatnameelementmap.put("/json/" + input.getAt("repeatnameelementmap:path", pos),
                            input.getAt("repeatnameelementmap:name", pos));
                }
                jsonPushWriter.setRepeatNameMap(repeatnameelementmap);
            }
            // These next-link paths must match the meta:nextpage keys above for endDocument to
            // find the next page.
            jsonPushWriter.setNextLinkPaths(StringUtil.asList(new String[]{"/json/" + "[@odata.nextLink]",
                        "/json/" + "d/__next", "/json/" + "[odata.nextLink]"}));
            jsonPushWriter.setIndexed(false);
            if (!StringUtil.isBlank(dataInput.get("jsonvaluedelimiter"))) {
                jsonPushWriter.setValueDelimiter(dataInput.get("jsonvaluedelimiter"));
            }
            jsonPushWriter.setNameMap(json2name);
            jsonPushWriter.setRowPaths(root_path);
        }
    }

    /**
     * Prepends the row prefix to each renamepath entry. With prefix "/json/value/" and path
     * "Name", the key is "/json/value/Name".
     */
    private static void addRenamePaths(DataInput input, String prefix, Hashtable json2name) throws ServiceException {
        if (input.count("renamepath") > 0) {
            int pieceCount = input.count("renamepath");
            for (int pos = 0; pos < pieceCount; pos++) {
                String path = input.getAt("renamepath", pos);
                json2name.put(prefix + path,
                        input.getAt("rename", pos));
            }
        }
    }

    /**
     * Sets up the XML writer with its mappings and row paths
     *
     * @param input stage properties
     * @throws ServiceException
     */
    private void buildXmlMappings(DataInput input)
            throws ServiceException {
        xmlWriter = new XmlStreamWriter(input);
        xmlWriter.setRelativeRows(true);
        xmlWriter.setEmitNulls(false);
        xmlWriter.setTarget(this);
        xmlWriter.setIndexParentNodes(StringUtil.toBoolean(input.get("setIndexParentNodes"),
                false));
        xmlWriter.setSelfClosingAsNull(StringUtil.toBoolean(input.get("selfClosingElementAsNull"),
                true));
        String[] collections = null;
        if (!StringUtil.isBlank(input.get("collections"))) {
            collections = StringUtil.split(input.get("collections"),
                    true);
        }
        String[] parents = null;
        if (!StringUtil.isBlank(input.get("parentCollections"))) {
            /* columns carried over from parent records */
            parents = StringUtil.split(input.get("parentCollections"),
                    true);
        }

        Hashtable paths2names = new Hashtable();
        Hashtable aggregates = new Hashtable();
        ArrayList rowPaths = new ArrayList();
        ArrayList entryPieces = new ArrayList();

        paths2names.put("/feed/link@rel", "link_rel");
        paths2names.put("/feed/link@href", "link_href");

        /* add row markup - repeatpath overrides */
        if (!StringUtil.isBlank(input.get("repeatpath"))) {
            // When a repeat path is set, it overrides every path derived from the parent and
            // navigation types.
            rowPaths.add(input.get("repeatpath"));
        } else {
            if (!StringUtil.isBlank(navigationPrefix)) {
                if (parentType.equals("EntitySet")) {
                    if (navigationType.equals("Collection")) {
                        entryPieces.add("/feed/entry/link/inline/feed/entry");
                    } else {
                        entryPieces.add("/feed/entry/link/inline/entry");
                    }
                    rowPaths.add("/feed/entry");
                } else if (parentType.equals("Singleton")) {
                    if (navigationType.equals("Collection")) {
                        entryPieces.add("/entry/link/inline/feed/entry");
                    } else {
                        entryPieces.add("/entry/link/inline/entry");
                    }
                    rowPaths.add("/entry");
                } else if (parentType.equals("NavigationCollection")) {
                    if (navigationType.equals("Collection")) {
                        entryPieces.add("/inline/feed/entry/link/inline/feed/entry");
                    } else {
                        entryPieces.add("/inline/feed/entry/link/inline/entry");
                    }
                    rowPaths.add("/inline/feed/entry");
                } else if (parentType.equals("NavigationEntity")) {
                    if (navigationType.equals("Collection")) {
                        entryPieces.add("/inline/entry/link/inline/feed/entry");
                    } else {
                        entryPieces.add("/inline/entry/link/inline/entry");
                    }
                    rowPaths.add("/inline/entry");
                }
            } else {
                if (parentType.equals("EntitySet")
                        || parentType.equals("Singleton")) {
                    // Both the feed and the single-entry forms are listed, so either response
                    // shape yields rows.
                    rowPaths.add("/feed/entry");
                    rowPaths.add("/entry");
                } else if (parentType.equals("NavigationCollection")) {
                    rowPaths.add("/inline/feed/entry");
                } else if (parentType.equals("NavigationEntity")) {
                    rowPaths.add("/inline/entry");
                }
            }
        }
        /* additional entry path */
        if (!StringUtil.isBlank(dataInput.get("subrepeatXPath"))) {
            entryPieces.add(dataInput.get("subrepeatXPath"));
        }
        /* add for property level */
        addPropertyMappings(rowPaths, entryPieces, aggregates, collections, parents);
        paths2names.put("/feed/count", "odata:count");
        paths2names.put("/inline/count", "odata:count");
        paths2names.put("/inline/feed/count", "odata:count");
        paths2names.put("/count", "odata:count");

        /* add aggregates */
        int pos;
        // An aggregate whose path matches a carried-column key replaces that mapping, because
        // these entries are put after addPropertyMappings.
        for (pos = 0; pos < input.count("aggregate:name"); pos++) {
            String path = input.getAt("aggregate:path", pos);
            String value = input.getAt("aggregate:name", pos);
            aggregates.put(path, value);
        }
        /* force element names */
        int n_count = input.count("elementmap:name");
        for (pos = 0; pos < n_count; pos++) {
            paths2names.put(input.getAt("elementmap:path", pos), input.getAt("elementmap:name", pos));
        }

        // The "other:getallrepeatelementtags" option defaults to true when it is not set.
        boolean getallrepeatelementtags = StringUtil.toBoolean(input.get("other:getallrepeatelementtags"), true);
        xmlWriter.setAggregates(aggregates);
        xmlWriter.setEntryPaths(entryPieces);
        xmlWriter.configure(paths2names, rowPaths, getallrepeatelementtags);
    }

    /**
     * Adds the response headers and cookies to the current row
     *
     * @throws ServiceException with any error encountered
     */
    private void applyHeaders(DataInput input) throws ServiceException {
        // The header source must be set with setHeaderSource before any header row is written.
        Hashtable headers = headerSource.getHeaders();
        Hashtable cookieHeaders = headerSource.getCookies();
        int rowId = 0;

        if (headers != null) {
            HashMap colmap = input.getRow().getColumns();
            Vector values = input.getRow().getValues();
            if (!colmap.containsKey("fullurl")) {
                /* new fullurl column; pad the values up to its index */
                colmap.put("fullurl", colmap.size());
                while (values.size() < colmap.size() - 1) {
                    values.add(null);
                }
                values.add(fullUrl);
            }

            for (Enumeration enumerator = headers.keys(); enumerator.hasMoreElements();) {
                // The first header goes to index 1, with each later header on the next index.
                // Index 0 stays for the main row values.
                rowId++;
                String name = (String) enumerator.nextElement();
                input.getRow().setAt("odata:header_name", name, rowId);
                input.getRow().setAt("odata:header_value", (String) headers.get(name),
                        rowId);
            }
        }
        if (cookieHeaders != null) {
            StringBuilder str = new StringBuilder();
            for (Enumeration enumerator = cookieHeaders.keys(); enumerator.hasMoreElements();) {
                String name = (String) enumerator.nextElement();
                // This joins the cookies as "a=1; b=2" into a single "cookies" header row, placed
                // after the last header index.
                str.append(str.length() > 0 ? "; " : "").append(name).append(
                        "=");
                str.append(cookieHeaders.get(name));
            }
            rowId++;
            input.getRow().setAt("odata:header_name", "cookies", rowId);
            input.getRow().setAt("odata:header_value", str.toString(), rowId);
        }
    }

    /**
     * Marks the request finished, adds pending headers and pushes the row
     *
     * @param input data processing pipeline
     * @throws ServiceException any error in flushing data
     */
    @Override
    public void finishRequest(DataInput input) throws ServiceException {
        // The finished flag is set first, so a later endDocument on the push writer does not push
        // headers again.
        finished = true;
        if (pendingHeaders) {
            applyHeaders(input);
            // Clearing the flag stops writeHeaders from pushing the same headers a second time.
            pendingHeaders = false;
        }
        input.push();
    }
}
