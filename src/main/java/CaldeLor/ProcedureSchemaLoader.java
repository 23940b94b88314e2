/*
 * Builds procedure metadata rows from an OData-style service: generate writes the stored
 * procedures first, then, when enabled, fetches function metadata and turns each function group
 * into a procedure. For each group, resolveEntry walks the parameter descriptors through
 * resolveColumn, resolvePropertyRef and resolveComplexProperty, which feed addResultColumn or
 * addAggregateColumn to fill one ordered Vector of ResultColumn plus a Hashtable by name used to
 * merge repeats. If anything resolved, emitColumns writes those as IN parameters and
 * emitColumnsOfType expands the return type into result columns, using a set of types on the
 * current path to stop cycles. Each row's fields are put on the ProcedureWriter and writeParameter
 * commits them.
 */
package CaldeLor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProcedureSchemaLoader extends BaseProcedureLoader implements RequestHandler {

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void generate(ProcedureWriter procedureWriter) throws ServiceException {
		loadProcedures(procedureWriter);
		loadFunctions(procedureWriter);
	}

	public void loadFunctions(ProcedureWriter procedureWriter)
        throws ServiceException
	{
	    // The setting defaults to false, so unless it is set no function metadata is requested and
	    // only the rows from loadProcedures are written.
	    if (!(schemaInfo.getBoolean("UseDynamicStoredProcedures", false)))
	        return;

	    // The flag is set on the shared requestOptions field before sending and nothing here
	    // clears it, so later requests made with the same options carry it too.
	    requestOptions.set("getfunctions", "true");
	    MetadataRequest metadataRequest = new MetadataRequest();
	    try {
	        procedureWriter.send(metadataRequest, requestOptions);
	        MetadataResponse metaDataResponse =
	            metadataRequest.getResponse();
	        buildProcedures(metaDataResponse, procedureWriter, schemaInfo);
	        // A version already stored is kept; only an empty entry is filled, with the response's
	        // version converted to text.
	        if (Strings.isEmpty(schemaInfo.get("_DetectedODataVersion")))
	            schemaInfo.set("_DetectedODataVersion",
	                "" + metaDataResponse.version);
	    } finally {
	        // The request is closed whether or not send or buildProcedures throws.
	        metadataRequest.close();
	    }
	}

	/**
	 * Each entity set with functions is grouped by UrlBuilder.groupFunctions into lists of
	 * ColumnDescriptor keyed by target name, and each list becomes at most one procedure, written
	 * only when resolveEntry reports a resolved column. Groups are visited in Hashtable key order,
	 * which Hashtable does not define.
	 */
	private void buildProcedures(
            MetadataResponse metaDataResponse,
            ProcedureWriter procedureWriter,
            SchemaInfo schemaInfo)
        throws ServiceException
    {
        for (EntitySet entitySet : metaDataResponse.entitySets) {
            if (entitySet.functions == null)
                continue;

            Hashtable columnsByTarget = UrlBuilder.groupFunctions(entitySet);
            Enumeration navKeys = columnsByTarget.keys();

            // Both collections are reused for every target of this entity set and cleared at the
            // top of each pass, so columns gathered for one target never reach another target's
            // procedure.
            Hashtable resultColumnsByName = new Hashtable();
            Vector resultColumns = new Vector();

            while (navKeys.hasMoreElements()) {
                String target = (String) navKeys.nextElement();
                List columns = (List) columnsByTarget.get(target);

                resultColumnsByName.clear();
                resultColumns.clear();

                if (resolveEntry(entitySet,
                                 metaDataResponse.entitySets,
                                 resultColumnsByName,
                                 resultColumns,
                                 columns))
                {
                    // Only the first descriptor names the procedure and gives its return type; the
                    // other descriptors in the list contribute parameters only.
                    ColumnDescriptor desc = (ColumnDescriptor) columns.get(0);
                    emitColumns(
                        procedureWriter,
                        entitySet,
                        desc.name,
                        desc.returnType,
                        resultColumns,
                        schemaInfo);
                    // A return type not starting with "Edm." is expanded. The collection flag is
                    // true only for a collection of a non-primitive type, so
                    // "Collection(NS.Order)" gives true and "Collection(Edm.String)" false. A
                    // primitive return type becomes a single result column named Result.
                    if (!desc.returnType.startsWith("Edm."))
                        emitColumnsOfType(
                            procedureWriter,
                            entitySet,
                            metaDataResponse.entitySets,
                            desc.name,
                            desc.returnType,
                            null,
                            (desc.returnType.startsWith("Collection(") && !desc.returnType.startsWith("Collection(Edm.")),
                            true,
                            schemaInfo,
                            new HashSet());
                    else
                        writeParameter (
                            procedureWriter,
                            desc.name,
                            "Result",
                            desc.returnType,
                            "RESULT_COLUMN",
                            null,
                            null,
                            "CData.Result",
                            desc.returnType,
                            false,
                            false,
                            false,
                            schemaInfo.getSchema(),
                            schemaInfo.getCatalog(),
                            null);
                }
            }
        }
    }

    /**
     * The firstBound and keyed flags come from the first descriptor only and are applied to every
     * descriptor. All descriptors write into the same two collections, so a name seen twice
     * becomes one column whose associated tables grow.
     */
    public static boolean resolveEntry(
            EntitySet entitySet,
            Vector<EntitySet> knownEntitySets,
            Hashtable<String, ResultColumn> resultColumnsByName,
            Vector<ResultColumn> resultColumns,
            List<ColumnDescriptor> columns)
	{

	    int navCount = 0;

	    boolean firstBound = false;
	    boolean isKeyed = false;

	    for (int cIx = 0; cIx < columns.size(); cIx++) {
	        ColumnDescriptor col = columns.get(cIx);
	        if (cIx == 0) {
	            firstBound = col.firstBound;
	            isKeyed = col.keyed;
	        }
	        // resolveColumn gets parentResolved true for every descriptor, so a descriptor that
	        // fails does not stop the later ones from being resolved.
	        if (resolveColumn(
	                col,
	                true,
	                entitySet,
	                knownEntitySets,
	                resultColumnsByName,
	                resultColumns,
	                isKeyed,
	                firstBound))
	        {
	            navCount++;
	        }
	    }

	    // The entry is resolvable only if at least one column resolved.
	    return (navCount >= 1);
	}

	/**
	 * Walks a descriptor's parameters in order while parentResolved holds. Each step overwrites
	 * the flag, so the first parameter that fails ends the loop and false is returned. With no
	 * parameters the value passed in comes back unchanged.
	 */
	public static boolean resolveColumn(
            ColumnDescriptor col,
            boolean parentResolved,
            EntitySet rootEntitySet,
            Vector<EntitySet> knownEntitySets,
            Hashtable<String, ResultColumn> resultColumnsByName,
            Vector<ResultColumn> resultColumns,
            boolean isKeyed,
            boolean firstBound)
	{

	    for (int rpIx = 0; parentResolved && rpIx < col.parameters.size(); rpIx++) {
	        PropertyRef rp = col.parameters.get(rpIx);

	        boolean isCollection = false;

	        String original = rp.type;

	        // Unwraps the element type, e.g. "Collection(NS.Address)" becomes "NS.Address"; the
	        // parameter is then handled as a collection of that type.
	        if (original.startsWith("Collection(")) {
	            isCollection = true;
	            // "Collection(" prefix is 11 characters...
	            original = original.substring(11);
	            // ...and we need to remove the trailing ')'.
	            original = original.substring(0, original.length()-1);

	            // Two cases become one string aggregate column and skip resolvePropertyRef: a
	            // collection of a non-primitive type on an unkeyed descriptor, or any collection
	            // after the first parameter of a keyed one. E.g. unkeyed "Collection(NS.Address)"
	            // goes here, while unkeyed "Collection(Edm.Int32)" falls through with isCollection
	            // true.
	            if ((!original.startsWith("Edm.") && !isKeyed) || (isKeyed && rpIx > 0)) {
	                parentResolved = addStringColumn(
	                    rootEntitySet,
	                    knownEntitySets,
	                    resultColumns,
	                    rp,
	                    original);
    	            continue;
	            }
	        }

    	    parentResolved = resolvePropertyRef(
    	        rootEntitySet,
    	        knownEntitySets,
    	        resultColumnsByName,
    	        resultColumns,
    	        rp,
    	        rpIx,
    	        original,
    	        isKeyed,
    	        isCollection,
    	        firstBound);
	    }

	    return parentResolved;
	}

    /**
     * Builds an Edm.String column named after the parameter, with the parameter name also as its
     * associated-table argument; typeName is used only to check whether the type is a known entity
     * set.
     */
    private static boolean addStringColumn(
            EntitySet rootEntitySet,
            Vector knownEntitySets,
            Vector resultColumns,
            PropertyRef rp,
            String typeName)
    {

        ResultColumn aggCol = new ResultColumn(
            false,
            false,
            "Edm.String",
            rp.name,
            rp.name,
            "Edm.String",
            false);

        return addAggregateColumn(
            rootEntitySet,
            knownEntitySets,
            resultColumns,
            aggCol,
            typeName);
    }

    /**
     * When typeName names a known entity set, nothing is added and false is returned, which fails
     * the parameter. Otherwise the column is appended to the end of the list and never put in the
     * name table, so it is neither merged nor sorted.
     */
    private static boolean addAggregateColumn(
            EntitySet rootEntitySet,
            Vector knownEntitySets,
            Vector resultColumns,
            ResultColumn aggCol,
            String typeName)
    {
        EntityRef targetEntitySet = findEntityRef(knownEntitySets, typeName);
        if (targetEntitySet != null) {
            return false;
        }

        // A parameter named Address becomes AddressAggregate; writeParameter checks the name's
        // ending against "aggregate" to set other:isaggregate.
        aggCol.name += "Aggregate";
        aggCol.description = "This is an aggregate column and must contain " +
            "the fully build JSON or XML object corresponding to the " +
            "object this column references.";
        resultColumns.add(aggCol);
        return true;
    }

    /**
     * Non-primitive types expand with firstBound and gotoNested true on the first parameter of a
     * keyed descriptor. On other parameters they expand with both false when the descriptor is
     * first-bound; otherwise only an AggregateType complex type is accepted. Primitive types
     * become one column, except a primitive collection on a descriptor that is not first-bound,
     * which fails.
     */
    private static boolean resolvePropertyRef(
            EntitySet rootEntitySet,
            Vector knownEntitySets,
            Hashtable resultColumnsByName,
            Vector resultColumns,
            PropertyRef rp,
            int rpIx,
            String originalType,
            boolean isKeyed,
            boolean isCollection,
            boolean firstBound) {

        boolean parentResolved = true;

	    if (!originalType.startsWith("Edm.")) {

            if (isKeyed && rpIx == 0) {

                // A keyed collection's first parameter only records a navigation column, and that
                // step reports success even when the type is not a known entity set.
                if (isCollection) {
                    parentResolved = addNavigationColumn(
                        knownEntitySets,
                        resultColumnsByName,
                        resultColumns,
                        rp,
                        originalType,
                        isCollection,
                        true,
                        false);
                }
                else {
                    // The type is looked up as an entity set first, then as an entity type, then
                    // as a complex type. The first match decides what resolveComplexProperty
                    // expands, and no match fails the parameter.
                    EntityRef targetEntitySet =
                        findEntityRef(knownEntitySets, originalType);
                    EntityType targetEntityType = null;
                    ComplexType targetComplexType = null;

                    if (targetEntitySet == null) {
                        targetEntityType = findEntityType(
                            knownEntitySets,
                            originalType);
                    }
                    if (targetEntityType == null && targetEntitySet == null) {
                        targetComplexType = findComplexType(
                            knownEntitySets,
                            originalType);
                    }
                    if (targetEntitySet != null) {
                        // The expansion starts with parentResolved false, so it reports success
                        // only if it adds a column or a base type resolved.
                        parentResolved = resolveComplexProperty(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumnsByName,
                            resultColumns,
                            rp,
                            originalType,
                            isCollection,
                            true,
                            true,
                            targetEntitySet,
                            targetEntitySet.entityType,
                            null,
                            rp.name + ".",
                            false);
                    }
                    else if (targetComplexType != null) {
                        parentResolved = resolveComplexProperty(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumnsByName,
                            resultColumns,
                            rp,
                            originalType,
                            isCollection,
                            true,
                            true,
                            null,
                            null,
                            targetComplexType,
                            rp.name + ".",
                            false);
                    }
                    else if (targetEntityType != null) {
                        parentResolved = resolveComplexProperty(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumnsByName,
                            resultColumns,
                            rp,
                            originalType,
                            isCollection,
                            true,
                            true,
                            null,
                            targetEntityType,
                            null,
                            rp.name + ".",
                            false);
                    }
                    else {
                        parentResolved = false;
                    }
                }
            }
            else {
                if (firstBound) {

                    // Same lookup order as the keyed branch, but the expansion runs with
                    // firstBound and gotoNested false, so non-key properties of the target are
                    // expanded too.
                    EntityRef targetEntitySet =
                        findEntityRef(knownEntitySets, originalType);
                    EntityType targetEntityType = null;
                    ComplexType targetComplexType = null;

                    if (targetEntitySet == null) {
                        targetEntityType = findEntityType(
                            knownEntitySets,
                            originalType);
                    }
                    if (targetEntityType == null && targetEntitySet == null) {
                        targetComplexType = findComplexType(
                            knownEntitySets,
                            originalType);
                    }
                    if (targetEntitySet != null) {
                        parentResolved = resolveComplexProperty(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumnsByName,
                            resultColumns,
                            rp,
                            originalType,
                            isCollection,
                            false,
                            false,
                            targetEntitySet,
                            targetEntitySet.entityType,
                            null,
                            rp.name + ".",
                            false);
                    }
                    else if (targetComplexType != null) {
                        parentResolved = resolveComplexProperty(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumnsByName,
                            resultColumns,
                            rp,
                            originalType,
                            isCollection,
                            false,
                            false,
                            null,
                            null,
                            targetComplexType,
                            rp.name + ".",
                            false);
                    }
                    else if (targetEntityType != null) {
                        parentResolved = resolveComplexProperty(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumnsByName,
                            resultColumns,
                            rp,
                            originalType,
                            isCollection,
                            false,
                            false,
                            null,
                            targetEntityType,
                            null,
                            rp.name + ".",
                            false);
                    }
                    else {
                        parentResolved = false;
                    }
                }
                else {
                    // This is not the first navigation property reference,
                    // so it can only be resolved if it is an aggregate type.

                    ComplexType targetType = findComplexType(
                        knownEntitySets,
                        originalType);
                    if (targetType != null
                        && targetType instanceof AggregateType
                        )
                    {
                        parentResolved = resolveComplexProperty(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumnsByName,
                            resultColumns,
                            rp,
                            originalType,
                            isCollection,
                            false,
                            false,
                            null,
                            null,
                            targetType,
                            rp.name + ".",
                            false);
                    }
                    else {
                        parentResolved = false;
                    }
                }
            }
        }
        else {
            // "Edm.Int32" alone always becomes a column, while "Collection(Edm.Int32)" does only
            // on a first-bound descriptor. The column counts as first-bound only for the first
            // parameter of a keyed descriptor, which decides where addResultColumn places it.
            if (firstBound || !isCollection) {
                parentResolved = true;

                addResultColumn(
                    rp.name,
                    resultColumnsByName,
                    resultColumns,
                    isCollection,
                    (isKeyed && rpIx == 0),
                    originalType,
                    rp.name,
                    null,
                    rp.name,
                    originalType,
                    false);
            }
            else {
                parentResolved = false;
            }
        }
        return parentResolved;
    }

    /**
     * Adds a column linked to the entity set the type names, passing firstBound true so it is
     * placed by group. An unknown type adds nothing, and true is returned either way.
     */
    private static boolean addNavigationColumn(
            Vector knownEntitySets,
            Hashtable resultColumnsByName,
            Vector resultColumns,
            PropertyRef rp,
            String originalType,
            boolean isCollection,
            boolean firstBound,
            boolean gotoNested)
    {

        EntityRef targetEntityRef =
            findEntityRef(knownEntitySets, originalType);
        if (targetEntityRef != null) {
            addResultColumn(
                rp.name,
                resultColumnsByName,
                resultColumns,
                isCollection,
                true,
                originalType,
                null,
                targetEntityRef,
                rp.name,
                originalType,
                gotoNested);
        }
        return true; // parentResolved
    }

    /**
     * Expands a target type into result columns under prefix. The complex type is used when given;
     * otherwise the entity type is used, so one of the two must be non-null. Base types are
     * expanded first through recursion, and their result only turns a false parentResolved into
     * true. The value returned is whatever the last column-adding step set, so a later failing
     * navigation property can turn an earlier success into false.
     */
    private static boolean resolveComplexProperty(
            EntitySet rootEntitySet,
            Vector knownEntitySets,
            Hashtable resultColumnsByName,
            Vector resultColumns,
            PropertyRef rp,
            String originalType,
            boolean isCollection,
            boolean firstBound,
            boolean gotoNested,
            EntityRef targetEntityRef,
            EntityType targetEntityType,
            ComplexType targetComplexType,
            String prefix,
            boolean parentResolved)
    {

        boolean complexAggregate = false;
        Vector properties = null;

        if (targetComplexType != null) {
            properties = targetComplexType.properties;
            // A complex base type is looked up by name among the known complex types; a name with
            // no match is passed over, leaving only this type's own properties.
            if (!Strings.isEmpty(targetComplexType.baseTypeName)) {
                ComplexType baseType =
                    findComplexType(
                        knownEntitySets,
                        targetComplexType.baseTypeName);
                if (baseType != null)
                    complexAggregate = resolveComplexProperty(
                        rootEntitySet,
                        knownEntitySets,
                        resultColumnsByName,
                        resultColumns,
                        rp,
                        originalType,
                        isCollection,
                        firstBound,
                        gotoNested,
                        targetEntityRef,
                        null,
                        baseType,
                        prefix,
                        parentResolved);
            }
        }
        else {
            // An abstract entity type with no properties of its own yields no columns and false,
            // before its base type is looked at.
            if (targetEntityType.isAbstract
                && targetEntityType.properties.size() == 0)
            {
                return false;
            }
            properties = targetEntityType.properties;
            if (targetEntityType.baseType != null) {
                complexAggregate = resolveComplexProperty(
                    rootEntitySet,
                    knownEntitySets,
                    resultColumnsByName,
                    resultColumns,
                    rp,
                    originalType,
                    isCollection,
                    firstBound,
                    gotoNested,
                    targetEntityRef,
                    targetEntityType.baseType,
                    null,
                    prefix,
                    parentResolved);
            }
        }

        if (!parentResolved && complexAggregate)
            parentResolved = complexAggregate;

        // An AggregateType target becomes one Edm.String column named by the prefix without its
        // trailing dot, so prefix "addr." gives "addr". With namespace "NS" and alias "A", the
        // value "NS.Address" becomes "A.Address"; String.replace swaps every occurrence of the
        // namespace, not only the leading one.
        if (targetComplexType instanceof AggregateType) {
            String key = originalType;

            if (!Strings.isEmpty(rootEntitySet.namespace)
                && key.startsWith(rootEntitySet.namespace))
            {
                key = key.replace(
                    rootEntitySet.namespace,
                    rootEntitySet.alias);
            }

            String name = prefix.substring(0, prefix.length() - 1);
            boolean aggregate = true;

            addResultColumn(
                name,
                resultColumnsByName,
                resultColumns,
                isCollection,
                firstBound,
                "Edm.String",
                name,
                targetEntityRef,
                rp.name,
                key,
                aggregate);
            parentResolved = true;
        }
        else {
            Iterator propertyEn = properties.iterator();
            while (propertyEn.hasNext()) {
                PropertyDef pd = (PropertyDef) propertyEn.next();

                // Key properties always become columns named prefix plus property name, e.g.
                // prefix "order." and property Id give "order.Id".
                if (pd.key) {

                    addResultColumn(
                        prefix + pd.name,
                        resultColumnsByName,
                        resultColumns,
                        isCollection,
                        firstBound,
                        pd.type,
                        pd.name,
                        targetEntityRef,
                        rp.name,
                        originalType,
                        false);
                    parentResolved = true;
                }
                else {
                    // If we are dealing with keyed collections, we only allow
                    // simple primitive properties
                    if (gotoNested
                        || firstBound)
                    {
                        // In the shown calls both flags are equal, so every non-key property is
                        // skipped when expanding the first parameter of a keyed descriptor.
                        continue;
                    }

                    // A navigation property to a non-primitive type becomes a string aggregate
                    // column whose associated-table argument is the parameter name. Its result
                    // replaces parentResolved, so a navigation into a known entity set sets it to
                    // false.
                    if (pd.navigation
                        && !pd.type.startsWith("Edm."))
                    {
                        ResultColumn aggCol = new ResultColumn(
                            false,
                            false,
                            "Edm.String",
                            prefix + pd.name,
                            rp.name,
                            "Edm.String",
                            false);
                        parentResolved = addAggregateColumn(
                            rootEntitySet,
                            knownEntitySets,
                            resultColumns,
                            aggCol,
                            pd.type);
                    }
                    else if (pd.type.startsWith("Edm.")
                        || pd.type.startsWith("Collection(Edm."))
                    {
                        // Primitive and primitive-collection properties, e.g. "Edm.String" or
                        // "Collection(Edm.String)", become columns named prefix plus property
                        // name.
                        addResultColumn(
                            prefix + pd.name,
                            resultColumnsByName,
                            resultColumns,
                            isCollection,
                            firstBound,
                            pd.type,
                            pd.name,
                            targetEntityRef,
                            rp.name,
                            pd.type,
                            false);
                        parentResolved = true;
                    }
                    else {
                        // Any other property type is looked up as a complex type and expanded with
                        // the prefix extended by the property name, e.g. "addr." and City give
                        // "addr.City.". An unknown type adds nothing, yet parentResolved is set
                        // true either way.
                        ComplexType targetComplexProperty =
                            findComplexType(
                                knownEntitySets,
                                pd.type);
                        // A property of the type being expanded is skipped, as in
                        // emitComplexType, so a self-referencing type stops.
                        if (targetComplexProperty != null
                            && targetComplexProperty != targetComplexType)
                        {
                            resolveComplexProperty(
                                rootEntitySet,
                                knownEntitySets,
                                resultColumnsByName,
                                resultColumns,
                                rp,
                                originalType,
                                isCollection,
                                firstBound,
                                gotoNested,
                                targetEntityRef,
                                null,
                                targetComplexProperty,
                                prefix == null
                                    ? rp.name + "."
                                    : prefix + pd.name + ".",
                                parentResolved);
                        }
                        parentResolved = true;
                    }
                }
            }
        }

        return parentResolved;
    }

    /**
     * Adds or merges the column called name. A name already in the table reuses that column, its
     * other fields unchanged, and only adds targetEntityRef's name to its associated tables. A new
     * column is registered in the table and placed in the list.
     */
    private static void addResultColumn(
        String name,
        Hashtable resultColumnsByName,
        Vector resultColumns,
        boolean isCollection,
        boolean firstBound,
        String dataType,
        String rp,
        EntityRef targetEntityRef,
        String associateTable,
        String value,
        boolean forceNested)
    {
        ResultColumn rc = null;

        if (resultColumnsByName.containsKey(name)) {
            rc = (ResultColumn) resultColumnsByName.get(name);
        }
        else {
            rc = new ResultColumn(
                firstBound,
                isCollection,
                dataType,
                name,
                associateTable,
                value,
                forceNested);
            resultColumnsByName.put(name, rc);
            boolean added = false;

            // First-bound columns are kept grouped by their associated table
            // and ordered by name within that group.

            int colCount = resultColumns.size();
            // Only new first-bound columns are placed by scanning; others, and any column when the
            // list is empty, go to the end. String.compareTo is case-sensitive, so uppercase names
            // sort before lowercase. E.g. with a(T1), c(T1), x(T2), a new b for T1 lands before c
            // and a new d for T1 before x; with no T1 column present it is appended.
            if (firstBound && colCount > 0) {
                boolean passedGroup = false;
                for (int ix = 0; ix < colCount; ix++) {
                    // Once we hit the group, we keep going until we find
                    // an entry with our name being alphabetically greater
                    // than us, or the end of the group.
                    if (!passedGroup)
                        passedGroup = ((ResultColumn) resultColumns.get(ix))
                            .systemName.equals(associateTable);
                    if (passedGroup
                        && (name.compareTo(((ResultColumn) resultColumns
                            .get(ix)).name) < 0
                            || !((ResultColumn) resultColumns.get(ix))
                            .systemName.equals(associateTable)))
                    {
                        resultColumns.insertElementAt(rc, ix);
                        added = true;
                        break;
                    }
                }
            }
            if (!added)
                resultColumns.add(rc);
        }

        // Each entity set name is recorded once per column, in first-seen order; emitColumns later
        // uses the count to choose between a table constant and a companion list.
        if (targetEntityRef != null
            && (rc.associatedTables == null
                || !rc.associatedTables.contains(targetEntityRef.name)
                )
            )
        {
            if (rc.associatedTables == null) {
                rc.associatedTables = new ArrayList();
            }
            rc.associatedTables.add(targetEntityRef.name);
        }
    }

    /**
     * Writes every result column as an IN parameter of the procedure, in list order. The number of
     * associated tables chooses the form: several give the column plus a companion parameter
     * listing them, one is passed as the associated-table constant, and none gives a plain
     * parameter.
     */
    private void emitColumns(
            ProcedureWriter procedureWriter,
            EntitySet root,
            String functionName,
            String rootType,
            Vector resultColumns,
            SchemaInfo schemaInfo)
        throws ServiceException
    {

		Iterator rcn = resultColumns.iterator ();
        while (rcn.hasNext()){
            ResultColumn rc = (ResultColumn) rcn.next();

            if (rc.associatedTables != null && rc.associatedTables.size() > 1) {
                // We only identified one column name, but we have multiple
                // navigation properties to work with.
                writeParameter (
                    procedureWriter,
                    functionName,
                    rc.name,
                    rc.dataType,
                    "IN",
                    null,
                    null,
                    rc.systemName,
                    rc.systemType,
                    rc.firstBound,
                    rc.collection,
                    rc.enumeration,
                    schemaInfo.getSchema(),
                    schemaInfo.getCatalog(),
                    rc.description);
                // Joins the table names with commas and no spaces, e.g. Orders and Customers give
                // "Orders,Customers", stored as the values of the "_table" companion.
                StringBuilder associations = new StringBuilder();
                for (int ix = 0; ix < rc.associatedTables.size(); ix++) {
                    associations
                        .append(associations.length() > 0 ? "," : "")
                        .append(rc.associatedTables.get(ix));
                }
                // The companion shares the column's type and flags but has no description; its
                // constantValue is null and its name ends in "_table", either of which sends it
                // through commitRow.
                writeParameter(
                    procedureWriter,
                    functionName,
                    rc.name + "_table",
                    rc.dataType,
                    "IN",
                    null,
                    associations.toString(),
                    rc.systemName,
                    rc.systemType,
                    rc.firstBound,
                    rc.collection,
                    rc.enumeration,
                    schemaInfo.getSchema(),
                    schemaInfo.getCatalog(),
                    null);
            }
            else if (rc.associatedTables != null && rc.associatedTables.size() == 1) {
                // We only identified one column name, and only one
                // navigation property to work with, so include it
                // in the name.

                writeParameter(
                    procedureWriter,
                    functionName,
                    rc.name,
                    rc.dataType,
                    "IN",
                    rc.associatedTables.get(0),
                    null,
                    rc.systemName,
                    rc.systemType,
                    rc.firstBound,
                    rc.collection,
                    rc.enumeration,
                    schemaInfo.getSchema(),
                    schemaInfo.getCatalog(),
                    rc.description);
            }
            else {
                writeParameter(
                    procedureWriter,
                    functionName,
                    rc.name,
                    rc.dataType,
                    "IN",
                    null,
                    null,
                    rc.systemName,
                    rc.systemType,
                    rc.firstBound,
                    rc.collection,
                    rc.enumeration,
                    schemaInfo.getSchema(),
                    schemaInfo.getCatalog(),
                    rc.description);
            }
		}
	}

    /**
     * Writes result columns for a return type. Primitive types become one column. Complex types
     * expand per property, and entity types expand through emitEntityType. "processing" holds the
     * complex and entity types on the current path so recursion can stop on cycles.
     */
    private void emitColumnsOfType(
            ProcedureWriter procedureWriter,
            EntitySet root,
            Vector knownEntitySets,
            String functionName,
            String resultType,
            String resultName,
            boolean rootIsCollection,
            boolean firstBound,
            SchemaInfo schemaInfo,
            HashSet processing)
        throws ServiceException
    {
        boolean isCollection = false;

        // Unwraps the collection only when resultName is empty; nested calls pass a name ending in
        // the property name, so a nested "Collection(NS.Address)" keeps its wrapper and is written
        // below as one column.
        if (resultType.startsWith("Collection(") && Strings.isEmpty(resultName)) {
            isCollection = true;
            resultType = resultType.substring(11, resultType.length() - 1);
        }
        if (resultType.startsWith("Edm.")
            || resultType.startsWith("Collection(")
            )
        {
            // The collection marker is put on the current row before writeParameter commits it, so
            // it belongs to this column's row.
            if (rootIsCollection) {
                procedureWriter.put("other:iscollection", "true");
            }
            writeParameter(
                procedureWriter,
                functionName,
                resultName,
                resultType,
                "RESULT_COLUMN",
                null,
                null,
                resultName,
                resultType,
                false,
                isCollection,
                false,
                schemaInfo.getSchema(),
                schemaInfo.getCatalog(),
                null);
        }
        else {
            // An entity type match wins over a complex type; a type that is neither writes
            // nothing.
            EntityType target =
                findEntityType(knownEntitySets, resultType);
            if (target == null) {
                ComplexType targetComplex =
                    findComplexType(knownEntitySets, resultType);
                if (targetComplex != null) {
                    // The complex type stays on the path only while its own properties are written
                    // and is removed afterwards, so sibling properties of the same type are each
                    // expanded; emitComplexType does the cycle check.
                    processing.add(targetComplex);
                    if (targetComplex instanceof AggregateType) {
                        // An AggregateType complex type is written as one result column instead of
                        // being expanded.
                        writeParameter(
                            procedureWriter,
                            functionName,
                            resultName,
                            resultType,
                            "RESULT_COLUMN",
                            null,
                            null,
                            resultName,
                            resultType,
                            false,
                            isCollection,
                            false,
                            schemaInfo.getSchema(),
                            schemaInfo.getCatalog(),
                            null);
                    }
                    else {
                        // Arguments are positional: emitComplexType's firstBound gets false and
                        // its isEnum gets this call's firstBound. That is true only when
                        // buildProcedures expands a return type, so the one-collection rule there
                        // applies only at the top level.
                        emitComplexType(
                            root,
                            knownEntitySets,
                            procedureWriter,
                            targetComplex,
                            functionName,
                            resultName,
                            rootIsCollection,
                            false,
                            firstBound,
                            schemaInfo,
                            processing);
                    }
                    processing.remove(targetComplex);
                }
            }
            else if (!processing.contains(target)) {
                // An entity type is marked while it is expanded, as a complex type is, so a type
                // already being expanded higher in the call stack writes nothing.
                processing.add(target);
                emitEntityType(
                    root,
                    knownEntitySets,
                    procedureWriter,
                    target,
                    functionName,
                    resultName,
                    rootIsCollection,
                    false,
                    schemaInfo,
                    processing);
                processing.remove(target);
            }
        }
    }

    /**
     * Emits the base type's properties first, then its own. The types being expanded are passed
     * on to each property, so cycles through entity types stop too.
     */
    private void emitEntityType(
            EntitySet root,
            Vector knownEntitySets,
            ProcedureWriter procedureWriter,
            EntityType target,
            String functionName,
            String resultName,
            boolean rootIsCollection,
            boolean firstBound,
            SchemaInfo schemaInfo,
            HashSet processing)
        throws ServiceException
    {
        // Recursion writes base properties before derived ones, so the deepest base type's columns
        // come first.
        if (target.baseType != null) {
            emitEntityType(
                root,
                knownEntitySets,
                procedureWriter,
                target.baseType,
                functionName,
                resultName,
                rootIsCollection,
                firstBound,
                schemaInfo,
                processing);
        }

        Vector props = target.properties;
        for (int pIx = 0; pIx < props.size(); pIx++) {
            PropertyDef pd = (PropertyDef) props.get(pIx);
            // Column names are dotted paths: resultName "Order" with property Id gives "Order.Id",
            // and an empty resultName gives just "Id"; writeParameter turns the dots into
            // underscores.
            emitColumnsOfType(
                procedureWriter,
                root,
                knownEntitySets,
                functionName,
                pd.type,
                (Strings.isEmpty(resultName)
                    ? ""
                    : resultName + ".") + pd.name,
                rootIsCollection,
                false,
                schemaInfo,
                processing);
        }
    }

	/**
	 * Writes a complex type's columns. A base type is looked up by name as an entity type only
	 * and, if found, written first. When isEnum is set and the root is not a collection, a single
	 * non-primitive collection property is unwrapped so its element type is expanded as columns.
	 * Each property then goes to emitColumnsOfType under a dotted name, except complex types
	 * already on the path.
	 */
	protected void emitComplexType(
	        EntitySet root,
	        Vector knownEntitySets,
	        ProcedureWriter procedureWriter,
	        ComplexType complex,
	        String functionName,
	        String resultName,
	        boolean rootIsCollection,
	        boolean firstBound,
	        boolean isEnum,
	        SchemaInfo schemaInfo,
	        HashSet processing)
	    throws ServiceException
    {
	    if (!Strings.isEmpty(complex.baseTypeName)) {
            EntityType baseType =
                findEntityType(
                    knownEntitySets,
                    complex.baseTypeName);
            if (baseType != null) {
                emitEntityType(
                    root,
                    knownEntitySets,
                    procedureWriter,
                    baseType,
                    functionName,
                    resultName,
                    rootIsCollection,
                    firstBound,
                    schemaInfo,
                    processing);
            }
	    }

	    /**
	     * Produce one row per nested collection property, instead of row per permutation of columns.
	     */
	    boolean treatAsCollection = false;
	    // The first non-primitive collection property sets the flag, and a second one clears it
	    // and stops the scan. E.g. Lines: Collection(NS.Line) plus Tags: Collection(Edm.String)
	    // sets it, while two collections of complex types leave it false.
	    if (isEnum && !rootIsCollection) {
    	    for (int pIx = 0; pIx < complex.properties.size(); pIx++) {
    	        PropertyDef pd = (PropertyDef)complex.properties.get(pIx);
    	        if (!treatAsCollection
                    && pd.type.startsWith("Collection(")
    	            && !pd.type.startsWith("Collection(Edm."))
    	        {
    	            treatAsCollection = true;
    	            continue;
    	        }
    	        else if (treatAsCollection
    	            && pd.type.startsWith("Collection(")
                    && !pd.type.startsWith("Collection(Edm."))
    	        {
    	            // We only allow one collection deep...
    	            treatAsCollection = false;
    	            break;
    	        }
    	    }
	    }

	    for (int pIx = 0; pIx < complex.properties.size(); pIx++) {
	        PropertyDef pd = (PropertyDef) complex.properties.get(pIx);

	        String propertyType = pd.type;
            // With the flag set, the one non-primitive collection property is unwrapped, e.g.
            // "Collection(NS.Line)" becomes "NS.Line", so emitColumnsOfType expands it instead of
            // writing one column.
            if (treatAsCollection
                && pd.type.startsWith("Collection(")
                && !pd.type.startsWith("Collection(Edm."))
            {
                // "Collection(" prefix is 11 characters...
                propertyType = propertyType.substring(11);
                // ...and we need to remove the trailing ')'.
                propertyType = propertyType.substring(0, propertyType.length()-1);
            }

            // Only complex types are checked here; an entity type property is checked against
            // processing inside emitColumnsOfType.
            if (!propertyType.startsWith("Edm.")
                && !propertyType.startsWith("Collection(")
                && findEntityType(knownEntitySets, propertyType) == null)
            {
                ComplexType pct = findComplexType(knownEntitySets, propertyType);
                if (pct != null) {
                    if (pct == complex || processing.contains(pct)) {
                        // We already processed this type higher in the callstack.
                        continue;
                    }
                }
            }

            emitColumnsOfType(
                procedureWriter,
                root,
                knownEntitySets,
                functionName,
                propertyType,
                (Strings.isEmpty(resultName)
                    ? ""
                    : resultName + ".") + pd.name,
                rootIsCollection,
                false,
                schemaInfo,
                processing);
	        }
	    }

	/**
	 * Puts every field of one parameter row on the ProcedureWriter and ends with one commit;
	 * optional fields are put only when their value is present.
	 */
	protected void writeParameter(
			ProcedureWriter procedureWriter,
			String procedureName,
			String parameterName,
			String parameterType,
			String parameterDirection,
			String constantValue,
			String constantValues,
			String systemName,
			String systemType,
			boolean firstBound,
			boolean isCollection,
			boolean isEnum,
			String originalSchema,
			String originalCatalog,
			String parameterDescription)
		throws ServiceException
	{
		// Schema and catalog come from BaseProcedureLoader for the current schema info and request
		// options, with the original values as the fallback given to Strings.coalesce.
		procedureWriter.put("BaseSchemaName", Strings.coalesce(BaseProcedureLoader.getSchemaName(schemaInfo, requestOptions), originalSchema));
		procedureWriter.put("BaseCatalogName", Strings.coalesce(BaseProcedureLoader.getCatalogName(schemaInfo, requestOptions), originalCatalog));
		procedureWriter.put("ProcedureName", procedureName);
		// Dots become underscores, e.g. "Order.Id" gives "Order_Id"; a null or empty name becomes
		// "output".
		procedureWriter.put("ParameterName", parameterName != null && parameterName.length() > 0 ? parameterName.replace( '.', '_' ) : "output");

		// Collections are always typed as string; other types go through TypeResolver with
		// typeOptions, then TypeMapper for the type name.
		procedureWriter.put ("DataTypeName",
		    isCollection ? "string" : TypeMapper.toTypeName(TypeResolver.resolve(parameterType, typeOptions)));
		procedureWriter.put("Direction", parameterDirection);

		// A name with a dot after its first character keeps its original dotted path under
		// other:heirarchy, since ParameterName has lost the dots.
		if (parameterName != null && parameterName.indexOf('.') > 0) {
		    procedureWriter.put("other:heirarchy", parameterName);
		}
		if (!Strings.isEmpty(constantValue)) {
		    procedureWriter.put("other:associatedtable", constantValue);
		}
		if (!Strings.isEmpty(constantValues)) {
		    procedureWriter.put("other:values", constantValues);
		}
		if (!Strings.isEmpty(systemName)
		    // Never set systemName to the same name as the procedure name.
		    && !procedureName.equals(systemName))
        {
		    procedureWriter.put("other:odataparamname", systemName);
		}
		// For collections the system type is wrapped, e.g. "NS.Line" becomes
		// "Collection(NS.Line)".
		if (isCollection) {
            procedureWriter.put("other:odataparamtype", "Collection(" + systemType + ")");
        }
		else {
		    procedureWriter.put("other:odataparamtype", systemType);
		}
		if (isEnum) {
		    procedureWriter.put("other:isenumeration", "true");
		}
		if (firstBound) {
            procedureWriter.put("other:isfirstbound", "true");
        }
		if (Strings.endsWith(parameterName, "aggregate", true)) {
		    procedureWriter.put("other:isaggregate", "true");
		}
		if (parameterDescription != null) {
			procedureWriter.put("Description", parameterDescription);
		}
		// A first-bound collection parameter with an associated-table constant, other than a
		// "_table" companion, is committed through currentRow().commit("*"); every other row goes
		// through commitRow.
		if (firstBound && isCollection
		    && !parameterName.endsWith("_table")
            && !Strings.isEmpty(constantValue))
		{
            procedureWriter.currentRow().commit("*");
		}
		else {
		    procedureWriter.commitRow();
		}
	}
}
