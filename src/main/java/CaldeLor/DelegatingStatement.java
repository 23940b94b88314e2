/*
 * Adapts a ResultReader to RowSource by forwarding every call unchanged to the wrapped reader.
 */
package CaldeLor;

final class DelegatingStatement implements RowSource {
	private ResultReader delegate;

	public DelegatingStatement(ResultReader reader) {
		delegate = reader;
	}

	@Override
	public boolean isOpen() throws Exception {
		return delegate.isOpen();
	}

	@Override
	public boolean isClosed() throws Exception {
		return delegate.isClosed();
	}

	@Override
	public boolean isEnabled(int index) throws Exception {
		return delegate.isEnabled(index);
	}

	@Override
	public void begin() throws Exception {
		delegate.begin();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		return delegate.getColumns();
	}

	@Override
	public Object getValueAt(int index) throws Exception {
		// Reads the column list to find the data type for this index and then reads the value with
		// it, so the index must be valid for getColumns().
		return getValue(index, delegate.getColumns()[index].getDataType());
	}

	@Override
	public Object getValue(int index, int dataType) throws Exception {
		return delegate.getValue(index, dataType);
	}

	@Override
	public int getRowCount() {
		return delegate.getRowCount();
	}

	@Override
	public int getCount() throws Exception {
		return delegate.getCount();
	}

	@Override
	public void setListener(RowSourceListener listener) {
		delegate.setListener(listener);
	}
}
