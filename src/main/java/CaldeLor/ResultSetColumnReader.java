package CaldeLor;

/**
 * Reads the value and the SQL type of one column from a result set.
 */

public class ResultSetColumnReader extends ColumnReader {
	/**
	 * Resolves one column of a result set. The column position and SQL type are looked up once and
	 * cached on this instance.
	 */
	protected final Expression column;
	private int columnIndex;
	protected SqlTypeInfo cachedType;
	
	/**
	 * @param column the column to read.
	 */
	public ResultSetColumnReader(Expression column) {
		this.column = column;
		this.columnIndex = -1;
	}
	
	/**
	 * Returns the value of the column in the current row.
	 */
	@Override
	public Object readValue(QueryContext ctx, ResultRow rs) throws Exception {
		return rs.getValue(findColumnIndex(rs.getColumns()));
	}
	

	/**
	 * When the column is flagged IsUnsigned and the mapped type differs, a new type with unset
	 * size, precision and scale (-1) is returned on every call and is not cached.
	 */
	@Override
	public SqlTypeInfo resolveType(QueryContext ctx) throws Exception {
		if (this.cachedType == null) {
			final ColumnInfo columnInfo = ctx.findColumn(column);

			if (columnInfo == null)
				throw SqlExceptions.create(ErrorKind.SQL, "The column '{0}' was not found.",
						new Object[]{column.hasAlias() ? column.getName() : column.getColumnName()});
			
			// unsigned columns may map to a different SQL type
			if (StringUtil.toBoolean(columnInfo.getProperty("IsUnsigned"), false)) {
				int type = columnInfo.getSqlType();
				int newType = SqlTypeMapper.mapUnsignedType(type);
				
				if (newType != type) {
					// return type based on new SQL type
					TypeFactory typeImpl = TypeFactories.DEFAULT;
					// Uses the connection's own type factory when it supplies one, otherwise the
					// default.
					Connection conn = ctx.getConnection();
					
					if (conn instanceof TypedConnection) {
						typeImpl = ((TypedConnection) conn).getTypeFactory();
					}
					return typeImpl.createType(newType, -1, -1, -1);
				}				
			}
			
			this.cachedType = new SqlTypeInfo(
				columnInfo.getSqlType(), columnInfo.getSize(), columnInfo.getPrecision(), columnInfo.getScale());
		}
			
		return this.cachedType;
	}
	
	private String lowerCaseName;
	
	public String getLowerCaseName() {
		if (this.lowerCaseName == null)
			this.lowerCaseName = column.getName().toLowerCase();
			
		return this.lowerCaseName;
	}

	/**
	 * @return index of the target column in the result set columns.
	 */
	private int findColumnIndex(ColumnInfo[] metaCols) throws Exception {		
		// The position is cached after the first row, so one instance must not be reused with a
		// result set whose columns are in another order.
		if (this.columnIndex == -1) {  // -1 means unknown.
			if (metaCols != null) {				
				final QueryBuilder qb = column.getTable();
				final String colStrictName = column.getColumnName();

				for (int i = 0; i < metaCols.length; i++) {
					final ColumnInfo col = metaCols[i];

					String colStrictTable;

					// Table names are only compared when the column's table, its name and the
					// result column's table are all known; otherwise any table matches, and the
					// first label match wins.
					if (qb == null || (colStrictTable = qb.getTableName()) == null || col.getTableName() == null
							|| StringUtil.equalsIgnoreCase(colStrictTable, col.getTableName())) {
						if (StringUtil.equalsIgnoreCase(colStrictName, col.getLabel())) {
							this.columnIndex = i;
							break;
						}
					}
				}
			}

			if (this.columnIndex == -1)
				throw SqlExceptions.create(ErrorKind.SQL, "Unable to find the '{0}' column in the ResultSet.",
						new Object[]{column.hasAlias() ? column.getColumnName() : column.getName()});
		}

		return this.columnIndex;
	}
}
