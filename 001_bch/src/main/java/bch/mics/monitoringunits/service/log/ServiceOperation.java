package bch.mics.monitoringunits.service.log;

import bch.utility.common.StringUtil;

/**
 * This class represents a service operation.
 */

public class ServiceOperation implements Comparable {

	/*=============*/
	/* ATTRIBUTES  */
	/*=============*/

	/**
	 * Time of this service operation
	 */
	long timestamp = -1;

	/**
	 * Name of the service engineer who performed this service operation
	 */
	String operator = "";
	
	/**
	 * The performed service operation
	 */
	String operation = "";

	/**
	 * Further remarks
	 */
	String remarks = "";
	
	
	/*===============*/
	/* CONSTRUCTOR */
	/*===============*/
	
	public ServiceOperation(long timestamp, String operator, String operation, String remarks) {
		
		this.timestamp = timestamp;
		// Replacing ';' with '.' keeps every saved line at exactly four fields.
		this.operator = StringUtil.replaceAll(operator, ";", ".");
		this.operation = StringUtil.replaceAll(operation, ";", ".");
		this.remarks = StringUtil.replaceAll(remarks, ";", ".");
	}

	/*=============*/
	/* METHODS  */
	/*=============*/

	/**
	 * This compare function is necessary for comparing ServiceOperation objects 
	 * used to sort the Vector.
	 * In this order the Vector is sorted by the time (oldest first).  
	 * <BR>
	 * @return	 1: 	when serviceOp_1 is newer than serviceOp_2
	 * 			-1:		when serviceOp_1 is older than serviceOp_2 
	 * 			 0:		when serviceOp_1 and serviceOp_2 are equally old
	 */
	public int compareByTime(ServiceOperation serviceOp) {
				
		// Gives oldest-first order. Equal timestamps compare as 0 and keep their relative order
		// when sorted.
		if (serviceOp.timestamp < timestamp) {
			return 1;
		} else if (serviceOp.timestamp > timestamp) {
			return -1;
		} else {
			return 0;
		}
	}


	/**
	 * Get timestamp of this operation in milliseconds (see System.currentTimeMillis)
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Get operator of this operation
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * Get the performed operation
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * Get the remarks
	 * 
	 */
	public String getRemarks() {
		return remarks;
	}
	
	
	/**
	 * Implement the comparable interface
	 */
	@Override
	public int compareTo(Object o) {
		// Passing any object other than a ServiceOperation throws ClassCastException.
		return compareByTime((ServiceOperation)o);
	}
	
}
