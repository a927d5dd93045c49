/*
 * One logged command: its timestamp, the command's numeric code and a text parameter.
 */
package bch.mics.monitoringunits.bmms.log;

public class OperationValue {

	long timestamp=-1L;
	int operation=-1;
	String parameter="";

	public OperationValue(long timestamp, BmmsCommand op, String param){
		this.timestamp=timestamp;
		this.operation=op.getCode();
		this.parameter=param;
	}

}
