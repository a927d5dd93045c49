/*
 * Reads a HeSensor record into typed values and writes it back in the 1.0 layout: a type, a
 * calibration plug, an active length and three calibration points, each giving percent, liters and
 * mm. The no-arg constructor registers every value in valueMap, point values under keys such as
 * "point2.liters", and the item-array constructor fills them by fixed index. getHeVolume uses the
 * percent and liters of the three points to turn a fill level into a volume.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;
import bch.mics.bis.parser.BisValue;

/**
 * $HeSensor,1.0,he,,10.0,10.0,700.0,8.0,25.0,12.0,20.0,100.0,20.0#
 */
public class GrpHeSensor extends AbstractGrp
{
	public final BisValue.BisValueString	type						= new BisValue.BisValueString("");
	public final BisValue.BisValueString	calibrationplug				= new BisValue.BisValueString("");
	public final BisValue.BisValueDouble	activelength				= new BisValue.BisValueDouble(1, "mm");		// length
	public final Point	point1		= new Point();
	public final Point	point2		= new Point();
	public final Point	point3		= new Point();
	

	public GrpHeSensor(String[] itemsInOrder) throws BisFormatException
	{
		this();
		String grpVersionRead = itemsInOrder[0];
		// Twelve items means no version, and thirteen items with "1.0" first is the versioned
		// form.
		if (itemsInOrder.length == 12) {  // items without version: treat as 1.0
			parseVersion1_0(BisUtils.prepend(itemsInOrder, "1.0"));
		} else if (grpVersionRead.equals("1.0")) {
			parseVersion1_0(itemsInOrder);
		} else {
			throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
		}
	}

	public GrpHeSensor()
	{
		super("HeSensor", "1.0");
		valueMap.put("type", type);
		valueMap.put("calibrationplug", calibrationplug);
		valueMap.put("activelength", activelength);
		valueMap.put("point1.percent", point1.percent);
		valueMap.put("point1.liters", point1.liters);
		valueMap.put("point1.mm", point1.mm);
		valueMap.put("point2.percent", point2.percent);
		valueMap.put("point2.liters", point2.liters);
		valueMap.put("point2.mm", point2.mm);
		valueMap.put("point3.percent", point3.percent);
		valueMap.put("point3.liters", point3.liters);
		valueMap.put("point3.mm", point3.mm);

	}


	
	/**
	 * Indices 4 to 12 fill point1, point2 and point3 in turn, three values each in the order
	 * percent, liters, mm.
	 */
	private void parseVersion1_0(String[] itemsInOrder) throws BisFormatException
	{
		try {
			type.parseValue(itemsInOrder[1]);
			calibrationplug.parseValue(itemsInOrder[2]);
			activelength.parseValue(itemsInOrder[3]);
			point1.percent.parseValue(itemsInOrder[4]);
			point1.liters.parseValue(itemsInOrder[5]);
			point1.mm.parseValue(itemsInOrder[6]);
			point2.percent.parseValue(itemsInOrder[7]);
			point2.liters.parseValue(itemsInOrder[8]);
			point2.mm.parseValue(itemsInOrder[9]);
			point3.percent.parseValue(itemsInOrder[10]);
			point3.liters.parseValue(itemsInOrder[11]);
			point3.mm.parseValue(itemsInOrder[12]);
		}
		catch (Exception e)  {	throw new BisFormatException(e);  }
	}

	
	
	
	@Override
	public String toString()
	{
		return
				"$"		+ grpName	+ 
				"," 	+ grpVersion + 
				"," 	+ type.getValueAsText() + 
				"," 	+ calibrationplug.getValueAsText() + 
				"," 	+ activelength.getValueAsText() + 
				"," 	+ point1.percent.getValueAsText() + 
				"," 	+ point1.liters.getValueAsText() + 
				"," 	+ point1.mm.getValueAsText() +
				"," 	+ point2.percent.getValueAsText() + 
				"," 	+ point2.liters.getValueAsText() + 
				"," 	+ point2.mm.getValueAsText() +
				"," 	+ point3.percent.getValueAsText() + 
				"," 	+ point3.liters.getValueAsText() + 
				"," 	+ point3.mm.getValueAsText() +
				"#";
	}



	///////////////////////////////////////////////////////////////////////////////
	// UTILS
	///////////////////////////////////////////////////////////////////////////////
	
	public double getHeVolume(double percent)
	{
		// Interpolates liters linearly between neighbouring points. A percent strictly above
		// point2's uses the point2–point3 segment, and anything else uses the point1–point2
		// segment, extending its line below point1. With points (10 %, 20 l), (50 %, 100 l) and
		// (100 %, 200 l), 75 % gives slope 2 and 100 + 25 × 2 = 150 l, while 30 % gives 20 + 20 ×
		// 2 = 60 l.
		Point[] pts = new Point[] {point1, point2, point3};
		int nrofpoints = 3;

		int range = 0;
		for(int i=1; i<nrofpoints-1; i++) {
			if(percent > pts[i].percent.val()) {
				range = i;
				break;
			}
		}
		
		// Two points with equal percent make this a division by zero, which for doubles gives an
		// infinite or NaN slope rather than an exception.
		double slope 	= (pts[range+1].liters.val() - pts[range].liters.val()) / (pts[range+1].percent.val() - pts[range].percent.val());
		double vol 		= pts[range].liters.val() + (percent - pts[range].percent.val()) * slope;
		return vol;
	}
	
	

	
	
	
	
	
	
	
	
	
	/**
	 * One calibration point, parsed and written as three consecutive items.
	 */
	public static class Point
	{
		public final BisValue.BisValueDouble percent	= new BisValue.BisValueDouble(1, "%");
		public final BisValue.BisValueDouble liters		= new BisValue.BisValueDouble(1, "l");
		public final BisValue.BisValueDouble mm			= new BisValue.BisValueDouble(1, "mm");
	}
}
