package bch.mics.monitoringunits.service.log;

import bch.utility.common.StringUtil;

/**
 * This class represents a helium or nitrogen refill operation.
 */

public class RefillOperation implements Comparable {

	/*=============*/
	/* ATTRIBUTES  */
	/*=============*/

	/**
	 * Type of this refill operation (0 = helium, 1 = nitrogen)
	 */
	int type = 1;
	
	/**
	 * Time of this refill operation in milliseconds
	 */
	long timestamp = -1;

	/**
	 * Name of the service engineer who performed this refill operation
	 */
	String operator = "";
	
	/**
	 * The amount of refill done (in full litres)
	 */
	int litres = 0;
	
	/**
	 * Further remarks
	 */
	String remarks = "";
	
	/**
	 * percent cryo-liquid remaining after the refill
	 */
	double percentAfter = -1.0;
	
	/*===============*/
	/* CONSTRUCTOR */
	/*===============*/
	
	public RefillOperation(int type, long timestamp, String operator, int litres, double percentAfter, String remarks) {
		this.type = type;
		this.timestamp = timestamp;
		// Replacing ';' with '.' keeps text from adding fields to a log line; for example, "a;b"
		// is stored as "a.b".
		this.operator = StringUtil.replaceAll(operator, ";", ".");
		this.litres = litres;
		this.percentAfter = percentAfter;
		this.remarks = StringUtil.replaceAll(remarks, ";", ".");
	}

	/*=============*/
	/* METHODS  */
	/*=============*/

	/**
	 * Compares RefillOperation objects by time, used to sort the Vector
	 * (oldest first).
	 * <BR>
	 * @return	 1: 	when refillOp_1 is newer than refillOp_2
	 * 			-1:		when refillOp_1 is older than refillOp_2 
	 * 			 0:		when refillOp_1 and refillOp_2 are equally old
	 */
	public int compareByTime(RefillOperation refillOp) {
				
		// Gives oldest-first order. Equal timestamps compare as 0, and Collections.sort keeps such
		// entries in their current relative order.
		if (refillOp.timestamp < timestamp) {
			return 1;
		} else if (refillOp.timestamp > timestamp) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Get type of this operation
	 */
	public int getType() {
		return type;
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
	 * Get the amount of litres of cryo-liquid (in full litres)
	 */
	public int getLitres() {
		return litres;
	}
	
	/**
	 * Get the percent cryo-liquid remaining after the refill
	 */
	public double getPercentAfter() {
		return percentAfter;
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
		// Passing any object other than a RefillOperation throws ClassCastException.
		return compareByTime((RefillOperation)o);
	}
	
}
