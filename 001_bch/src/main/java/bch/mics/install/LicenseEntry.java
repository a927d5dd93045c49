/*
 * Immutable grouping of a product name, its license key and an activation state, all fixed at
 * construction.
 */
package bch.mics.install;

public class LicenseEntry
{
	public final String				productName;

	public final String				licenseKey;

	public final ActivationState	state;

	public LicenseEntry(String productName, String licenseKey, ActivationState state)
	{
		this.productName = productName;
		this.licenseKey = licenseKey;
		this.state = state;
	}
}
