/*
 * Generates procedures through a MetadataCollector wrapped around the writer, which loadProcedures
 * fills and flush then completes.
 */
package CaldeLor;

public class SimpleProcedureLoader extends BaseProcedureHandler implements RequestHandler {

	@Override
	public void generate(ProcedureWriter procWriter)
			throws ServiceException {
		collector = new MetadataCollector(procWriter);
		loadProcedures(procWriter);
		collector.flush();
	}

	@Override
	public String getDescription()  {
		return "";
	}


}
