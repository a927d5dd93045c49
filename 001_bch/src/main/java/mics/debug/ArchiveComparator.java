package mics.debug;

import java.util.Comparator;

/**
 * Defines the sort order of the loaded archives: 
 * MHz, CryoBore, design string, serial number, creation time (all ascending)
 *
 */
class ArchiveComparator implements Comparator {
	final DebugViewer owner;
	ArchiveComparator(DebugViewer owner) {
		this.owner = owner;
	}
	
	/**
	 * Keys are compared in this order: frequency, cryobore, design, serial, creation time. A
	 * missing design counts as "" and a missing creation time as 0, so undated archives sort
	 * before dated ones with otherwise equal keys. Integers are compared by subtraction.
	 */
	public int compareArchives(ArchiveEntry left, ArchiveEntry right) {
		// An archive whose BIS did not parse has none of these keys; it sorts before the others.
		if (left.bisData == null || right.bisData == null) return (left.bisData == null ? 0 : 1) - (right.bisData == null ? 0 : 1);
		int leftMHz = left.bisData.grpmagnet.frequencyProtMHz.val().intValue();
		int rightMHz = right.bisData.grpmagnet.frequencyProtMHz.val().intValue();

		int leftCryoBore = left.bisData.grpmagnet.cryobore.val().intValue();
		int rightCryoBore = right.bisData.grpmagnet.cryobore.val().intValue();

		String leftDesign = left.bisData.grpmagnet.designVs.val() != null ? left.bisData.grpmagnet.designVs.val() : "";
		String rightDesign = right.bisData.grpmagnet.designVs.val() != null ? right.bisData.grpmagnet.designVs.val() : "";

		int leftSerial = left.bisData.grpmagnet.serial.val();
		int rightSerial = right.bisData.grpmagnet.serial.val();
		
		Long leftTimestamp = left.creationTime != null ? left.creationTime.getTime() : 0;
		Long rightTimestamp = right.creationTime != null ? right.creationTime.getTime() : 0;

		int d = leftMHz - rightMHz;
		if(d == 0) {
			d = leftCryoBore - rightCryoBore;
			if(d == 0) {
				d = leftDesign.compareTo(rightDesign);
				if(d == 0) {
					d = leftSerial - rightSerial;
					if(d == 0) {
						d = leftTimestamp.compareTo(rightTimestamp);
					}
				}
			}
		}
		return d;
	}
	
	@Override
	public int compare(Object left, Object right) {
		return compareArchives((ArchiveEntry) left, (ArchiveEntry) right);
	}
	
}
