/*
 * Removes an OData association between a source entity and a related entity. It scans the source
 * table's columns for the navigation property to learn the target table and whether it is a
 * collection, then writes source and destination ids into params and submits the request. execute
 * calls prepare before the write. When the query's delete flag is set, the request completes at
 * once with Success=true and no listener; otherwise this object is passed as the listener, and
 * finish clears settings.
 */
package CaldeLor;

public class RemoveAssociationOperation extends BaseProcedureLoader implements ProcedureLoader, ChangeListener {

  protected boolean useRelativeUrl = false;

  @Override
  public String getTypeName() {
    return "";
  }

  @Override
  public void execute(ServiceRequest request) throws ServiceException {
    prepare(request);
    writeRemoveAssociation(request);
  }

  public void writeRemoveAssociation(ServiceRequest request) throws ServiceException {
    connection.checkOperation("update,delete", "RemoveAssociation");

    String fromTable = settings.getValue("fromtable");
    String fromProperty = request.getParameter("tonavigationproperty");
    String fromFkName = "";
    String fromFk = "";
    String toTable= "";
    boolean toIsCollection = false;
    ColumnInfo[] metadata = MetadataUtil.getColumns((MetadataProvider) connection, fromTable);
    // The primary key's internal data type becomes the source key type, and if several columns are
    // keys, the last one wins. A navigation column whose internal name matches the requested
    // property supplies the target table and the collection flag.
    for (int i = 0; i < metadata.length; i++) {
      if (metadata[i].isPrimaryKey())
        fromFkName = metadata[i].getAttribute("other:internaldatatype");
      else if (Strings.toBoolean(metadata[i].getAttribute("other:isnavigation"), false) 
        && Strings.sameText(metadata[i].getAttribute("other:internalcolumnname"), fromProperty)) {
        toTable = metadata[i].getAttribute("other:navgationreftable");
        toIsCollection = Strings.toBoolean(metadata[i].getAttribute("other:naviscollection"), false);
      }
    }
    if (Strings.isEmpty(toTable))
      throw ErrorFactory.format("Unable to remove an association on [{0}]. "
          + "Could not identify a matching EntitySet to reference the existing entity from.", fromProperty);
    
    // When serviceUrl is empty, it falls back to the url parameter.
    if (Strings.isEmpty(serviceUrl))
      serviceUrl = params.getItem("url");
    String toEntitySet = buildEntitySetUrl(serviceUrl, toTable, request, useRelativeUrl);
    String fromEntitySet = buildEntitySetUrl(serviceUrl, fromTable, request, useRelativeUrl);

    // At this point toTable is known to be non-empty, because an empty value threw above.
    if (!Strings.isEmpty(toTable)) {
      metadata = MetadataUtil.getColumns((MetadataProvider) connection, toTable);
      // The first primary key of the target table supplies the key type for the destination id.
      for (int i = 0; i < metadata.length; i++) {
        if (metadata[i].isPrimaryKey()) {
          fromFk = metadata[i].getAttribute("other:internaldatatype");
          break;
        }          
      }
    }

    // convertdatetimetogmt takes precedence, and ConvertToGMT is consulted only when the first is
    // false.
    boolean toGMT = connection.getBoolean("convertdatetimetogmt", false) ?
    connection.getBoolean("convertdatetimetogmt", false) :
    connection.getBoolean("ConvertToGMT", false);

    double v = getODataVersion();
    params.setItem("odataversion", ("" + getODataVersion()).replace(',', '.'));
    applyParameters(params, MetadataUtil.getParameters(request, fromTable, false));

    // An explicit UrlId overrides the computed form, which is the source entity set followed by
    // "(key)/".
    if (!Strings.isEmpty(request.getParameter("UrlId")))
      params.setItem("sourceid", request.getParameter("UrlId"));
    else
      params.setItem("sourceid", 
        fromEntitySet + "(" +
        formatEntityKey(fromFkName, request.getParameter("fromid"), v, "", toGMT, getNamespace(), getForcedOrganization(), getTenant(), "", true) +
        ")/");

    params.setItem("destinationentityset", fromProperty);

    // A ToUrlId is used as given. A collection below version 4 uses property(key), and a
    // collection at version 4 or above uses the target set's URL with "(key)/". A single-valued
    // property at version 3 or below uses the bare property name. A single-valued property above
    // version 3 sets no destination id.
    if (!Strings.isEmpty(request.getParameter("ToUrlId")))
      params.setItem("destinationid", request.getParameter("ToUrlId"));
    else if (toIsCollection && v < 4.0)
      params.setItem("destinationid", fromProperty + "(" +
        formatEntityKey(fromFk, request.getParameter("toid"), v, "", toGMT, getNamespace(), getForcedOrganization(), getTenant(), "", true) +
        ")");
    else if (toIsCollection && v >= 4.0)
      params.setItem("destinationid", toEntitySet + "(" +
        formatEntityKey(fromFk, request.getParameter("toid"), v, "", toGMT, getNamespace(), getForcedOrganization(), getTenant(), "", true) +
        ")/");
    else if (!toIsCollection && v <=3.0)
      params.setItem("destinationid", fromProperty);

    QueryParam delete = (QueryParam)request.getObject("query");
    boolean deleteEntity = delete != null && delete.getDelete().booleanValue();

    request.submit(new ResultHandler<Object, String>() {
      // The response body is ignored.
      public Object handle(Element<String> element, String response) {
        return null;
      }
    }, params, deleteEntity ? null : this);
    if (deleteEntity){
      request.setResult("Success", "true");
      request.complete();
    }
  }
  
  public String formatEntityKey(String entitySet, String id, double v, String prefix, boolean toGMT, String namespace, 
    String forcedOrganization, String tenant, String filter, boolean sameTransaction) throws ServiceException {
    return UrlBuilder.formatKey(entitySet, id, v, prefix, toGMT, namespace, forcedOrganization, tenant, filter, sameTransaction);
  }

  @Override
  public void finish(Event event) throws ServiceException {
    settings.clear();
  }

}
