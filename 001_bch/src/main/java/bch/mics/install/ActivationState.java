/*
 * Gives each activation state an integer code. fromCode scans all three constants and returns null
 * for a code with no match, such as 5.
 */
package bch.mics.install;

public enum ActivationState
{
	// @formatter:off
	ACTIVE(1), 
	DISABLED(0), 
	EARLY_ACCESS(2);
	// @formatter:on

	public static ActivationState[] getValues()
	{
		return values().clone();
	}

	final int code;

	ActivationState(int code)
	{
		this.code = code;
	}

	static ActivationState fromCode(int code)
	{
		for ( ActivationState state : getValues() )
		{
			if ( state.code == code )
			{
				return state;
			}
		}
		return null;
	}
}
