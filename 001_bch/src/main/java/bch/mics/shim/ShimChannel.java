/*
 * Lists the shim channels, each with a numeric code used in stored snapshots and a display label;
 * fromCode maps a code back to its channel by linear search.
 */
package bch.mics.shim;

public enum ShimChannel
{
	Z0(0, "Z0"),
	Z1(1, "Z1"),
	Z2(2, "Z2"),
	Z3(3, "Z3"),
	X(4, "X"),
	Y(5, "Y"),
	XZ(6, "XZ"),
	YZ(7, "YZ"),
	XY(8, "XY"),
	X2_Y2(9, "X2-Y2");

	public static ShimChannel[] valuesCopy()
	{
		return ShimChannel.values().clone();
	}
	
	public final int code;
	public final String label;
	
	private ShimChannel(final int code, final String label)
	{
		this.code = code;
		this.label = label;
	}
	
	public static final ShimChannel fromCode(final int code)
	{
		for (ShimChannel channel : valuesCopy())
		{
			if (channel.code == code)
			{
				return channel;
			}
		}
		// A code with no matching channel, such as 12, yields null.
		return null;
	}
}
