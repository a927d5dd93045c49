/*
 * Reads a Job record holding any number of job numbers into a list and writes them back,
 * comma-separated, after the version. The first is registered in valueMap as "sapJobNr", and later
 * ones as "sapJobNrRepair1", "sapJobNrRepair2" and so on.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;
import bch.mics.bis.parser.BisValue;

import java.util.ArrayList;
import java.util.List;

/**
 * $Job,1.0,strV845a#
 * $Job,1.0,P1PG37#
 * $Job,1.0,Repair: P1PG33=XQ0371,Repair: P1PG36=XQ0372,Repair: P1PG38=XQ0374#
 * 
 */
public class GrpJob extends AbstractGrp
{
	public final List<BisValue.BisValueString>	jobNumber_SAP				= new ArrayList<BisValue.BisValueString>();


	/**
	 * One item other than "1.0" means a lone job number without version.
	 */
	public GrpJob(String[] itemsInOrder) throws BisFormatException
	{
		this();
		String grpVersionRead = itemsInOrder[0];
		// An array holding only "1.0" takes the versioned branch and yields no job numbers.
		if (itemsInOrder.length == 1 && !grpVersionRead.equals("1.0")) {   // items without version: treat as 1.0
			parseVersion1_0(BisUtils.prepend(itemsInOrder, "1.0"));
		} else if (grpVersionRead.equals("1.0")) {
			parseVersion1_0(itemsInOrder);
		} else {
			throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
		}
	}

	public GrpJob()
	{
		super("Job", "1.0");
	}

	/**
	 * Appends to jobNumber_SAP without clearing it; it is called once, from the constructor, on a
	 * fresh list.
	 */
	private void parseVersion1_0(String[] itemsInOrder) throws BisFormatException
	{
		try {
			valueMap.clear();
			for(int i=1; i<itemsInOrder.length; i++) {
				BisValue.BisValueString sv = new BisValue.BisValueString("");
				sv.parseValue(itemsInOrder[i]);
				jobNumber_SAP.add(sv);
				valueMap.put("sapJobNr" + ((i > 1) ? ("Repair" + (i - 1)) : ""), sv);
			}
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<jobNumber_SAP.size(); i++) {
			sb.append("," + jobNumber_SAP.get(i).getValueAsText());
		}

		// With an empty list, only the name and version are written.
		return "$" + grpName + "," 	+ grpVersion + sb.toString() + "#";
	}
}
