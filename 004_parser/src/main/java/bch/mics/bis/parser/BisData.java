/*
 * Holds one parsed BIS text as one field per known group kind plus a list of unrecognized groups,
 * and writes it back as text. The File constructor reads the file, and the String constructor
 * parses it with BisUtils and records whether its stored checksum matched. The private array
 * constructor routes each parsed group to its field by name. generateBisText rebuilds the text
 * from the fields in a fixed order, lets the end group recompute its checksum from the preceding
 * text, and refreshes the checksum flag; saveToFile and reCalculateChecksums both go through it.
 * The query methods read values straight from the group fields.
 */
package bch.mics.bis.parser;

import bch.mics.bis.parser.groups.AbstractGrp;
import bch.mics.bis.parser.groups.GrpBis;
import bch.mics.bis.parser.groups.GrpBmms_Cal;
import bch.mics.bis.parser.groups.GrpBmms_Op;
import bch.mics.bis.parser.groups.GrpBmms_Para;
import bch.mics.bis.parser.groups.GrpBmms_Reg;
import bch.mics.bis.parser.groups.GrpCryofac;
import bch.mics.bis.parser.groups.GrpCryostat;
import bch.mics.bis.parser.groups.GrpEnd;
import bch.mics.bis.parser.groups.GrpHeData;
import bch.mics.bis.parser.groups.GrpHeSensor;
import bch.mics.bis.parser.groups.GrpJob;
import bch.mics.bis.parser.groups.GrpMagnet;
import bch.mics.bis.parser.groups.GrpN2Data;
import bch.mics.bis.parser.groups.GrpN2Sensor;
import bch.mics.bis.parser.groups.GrpNam;
import bch.mics.bis.parser.groups.GrpProd;
import bch.mics.bis.parser.groups.GrpUnknown;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents complete content of a BIS file (parsed)
 *
 */
public class BisData {
	/**
	 * Each field starts as a fresh default group, so none is null even when the text lacks that
	 * group, and generateBisText then writes whatever that default's toString produces.
	 */
	public GrpBis grpbis = new GrpBis();
	public GrpProd grpprod = new GrpProd();
	public GrpNam grpnam = new GrpNam();
	public GrpJob grpjob = new GrpJob();
	public GrpMagnet grpmagnet = new GrpMagnet();
	public GrpCryostat grpcryostat = new GrpCryostat();
	public GrpCryofac grpcryofactory = new GrpCryofac();
	public GrpHeData grphelium = new GrpHeData();
	public GrpHeSensor grphesensor = new GrpHeSensor();
	public GrpN2Data grpnitrogen = new GrpN2Data();
	public GrpN2Sensor grpn2sensor = new GrpN2Sensor();
	public GrpBmms_Para grpbmms_Para = new GrpBmms_Para();
	public GrpBmms_Op grpbmms_Op = new GrpBmms_Op();
	public GrpBmms_Reg grpbmms_Reg = new GrpBmms_Reg();
	public GrpBmms_Cal grpbmms_Cal = new GrpBmms_Cal();
	public GrpEnd grpEnd = new GrpEnd();

	/**
	 * Stays false after the no-arg constructor; the String constructor sets it from the raw text
	 * and each generateBisText call sets it from the rebuilt text.
	 */
	private boolean isCheckSumCorrect = false;
	/**
	 * all found groups are stored here. Group order is used as in the original BIS file.
	 */
	private final List<AbstractGrp> groups = new ArrayList<AbstractGrp>();
	
	/**
	 * unknown groups are stored here
	 */
	private final List<GrpUnknown> unknownGroups = new ArrayList<GrpUnknown>();
	
	/**
	 * All group fields keep their defaults, groups and unknownGroups stay empty, and the checksum
	 * flag stays false.
	 */
	public BisData() {
	}

	/**
	 * The limit -1 reads the whole file; read errors surface as IOException and parse errors as
	 * BisFormatException from the chained constructor.
	 */
	public BisData(File bisfile) throws BisFormatException, IOException {
		this(BisUtils.getFileContent(bisfile.getAbsolutePath(), -1));
	}
	
	/**
	 * The flag checks the raw input rather than a regenerated text, so it reports whether the text
	 * as read was consistent.
	 */
	public BisData(String rawdata) throws BisFormatException {
		this( BisUtils.parseBisFileText(rawdata) );
		isCheckSumCorrect = BisUtils.isCheckSumCorrect(rawdata);
	}

	/**
	 * Creates a Bis object from the parsed groups
	 * 
	 * @param allGroupsInBis
	 */
	private BisData(AbstractGrp[] allGroupsInBis) {
		// Each branch casts, so its names must match the ones BisUtils.generateBISGroupForLine
		// uses to choose the class; a group matching no branch is expected to be a GrpUnknown.
		for (AbstractGrp grp : allGroupsInBis) {
			// Every group goes into groups in input order. If a known group appears twice, the
			// later one replaces the field but both stay in groups, and only the field is written
			// by generateBisText.
			groups.add(grp);
			if (grp.getGroupName().equalsIgnoreCase("bis")) {
				this.grpbis = (GrpBis) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("production") || grp.getGroupName().equalsIgnoreCase("prod")) {
				this.grpprod = (GrpProd) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("name") || grp.getGroupName().equalsIgnoreCase("nam")) {
				this.grpnam = (GrpNam) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("endbis")) {
				this.grpEnd = (GrpEnd) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("job")) {
				this.grpjob = (GrpJob) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("magnet")) {
				this.grpmagnet = (GrpMagnet) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("cryostat")) {
				this.grpcryostat = (GrpCryostat) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("hedata")) {
				this.grphelium = (GrpHeData) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("hesensor")) {
				this.grphesensor = (GrpHeSensor) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("n2data")) {
				this.grpnitrogen = (GrpN2Data) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("n2sensor")) {
				this.grpn2sensor = (GrpN2Sensor) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("cryofac")) {
				this.grpcryofactory = (GrpCryofac) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("bmms_para")) {
				this.grpbmms_Para = (GrpBmms_Para) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("bmms_op")) {
				this.grpbmms_Op = (GrpBmms_Op) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("bmms_reg")) {
				this.grpbmms_Reg = (GrpBmms_Reg) grp;
			} else if (grp.getGroupName().equalsIgnoreCase("bmms_cal")) {
				this.grpbmms_Cal = (GrpBmms_Cal) grp;
			} else {
				this.unknownGroups.add((GrpUnknown) grp);
			}
		}
	}
	
	/**
	 * Runs the full rebuild only for its effects on grpEnd and on the checksum flag; the generated
	 * text is discarded.
	 */
	public void reCalculateChecksums() {
		//generate content again to recalculate the checksums
		generateBisText();
	}

	public boolean isCheckSumCorrect() {
		return isCheckSumCorrect;
	}
	
	/**
	 * return true if BMMS was used.
	 */
	public boolean isBmmsSupported() {
		// Needs BMMS data plus positive inductance and current and a strictly negative drift, and
		// a null in any of them counts as unsupported. Example: inductance 5, current 100 and
		// drift 0 return false because drift is not below zero.
		if (grpbmms_Para.isBmmsPresent()) {
			if (	grpmagnet.inductance.val() == null || grpmagnet.inductance.val() <=0
					|| grpmagnet.current.val() ==  null || grpmagnet.current.val()<=0 
					|| grpmagnet.drift.val() == null || grpmagnet.drift.val()>=0) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * returns true if bis file contains n2 information
	 */
	public boolean hasNitrogenVessel() {
		// Hold time, loss, volume and vessel height must all be set and positive, while minLevel
		// only has to be set, so 0 or a negative value passes. One null or zero among the four
		// gives false.
		if (grpnitrogen.holdTime.val() != null && grpnitrogen.holdTime.val() > 0
				&& grpnitrogen.loss.val() != null && grpnitrogen.loss.val() > 0
				&& grpnitrogen.volume.val() != null && grpnitrogen.volume.val() > 0
				&& grpnitrogen.minLevel.val() != null
				&& grpnitrogen.vesselHeight.val() != null && grpnitrogen.vesselHeight.val() > 0) {
			return true;
		}
		return false;
	}
	
	public String generateBisText() {
		// Output order is fixed here, not taken from the input, and comes from the fields rather
		// than from groups. Edits to field values therefore appear in the text, while reordering
		// or adding to groups has no effect.
		StringBuilder s = new StringBuilder();
		s.append(grpbis.toString());
		s.append(grpprod.toString());
		s.append(grpnam.toString());
		s.append(grpjob.toString());
		s.append(grpmagnet.toString());
		s.append(grpcryostat.toString());
		s.append(grphelium.toString());
		s.append(grphesensor.toString());
		s.append(grpnitrogen.toString());
		s.append(grpn2sensor.toString());
		s.append(grpcryofactory.toString());
		s.append(grpbmms_Para.toString());
		s.append(grpbmms_Op.toString());
		s.append(grpbmms_Reg.toString());
		s.append(grpbmms_Cal.toString());
		
		//add unknown groups
		for (GrpUnknown g  : unknownGroups) {
			s.append(g.toString());
		}
		
		// The end group receives all text before it and is updated before grpEnd.toString runs
		// below, so the appended end text is produced after the recalculation.
		grpEnd.reCalculateChecksums(s.toString());
		
		String bisTxt = s.toString() + grpEnd.toString();
		// From here on the flag describes the rebuilt text, not the originally parsed one.
		isCheckSumCorrect = BisUtils.isCheckSumCorrect(bisTxt);

		return bisTxt;
	}
	
	public String getBZHString() {
		// Joins tag, a space and serial, then frequency and cryobore as whole numbers each after
		// an apostrophe, then the designVs text. With tag "X", serial 12, frequency 400.4,
		// cryobore 52.0 and designVs text "F", the result is "X 12'400'52F".
		return  grpmagnet.tag.val()
				+" "+grpmagnet.serial.val()
				+ "'" + BisUtils.df0.get().format(grpmagnet.frequencyProtMHz.val())		
				+ "'" + BisUtils.df0.get().format(grpmagnet.cryobore.val())
				+ grpmagnet.designVs.getValueAsText();
	}

	public void saveToFile(final File bisfile) throws IOException {
		// Writes a freshly generated text, so the file carries recomputed checksums and the flag
		// is updated as well.
		BisUtils.saveBisFileText(generateBisText(), bisfile);
	}

	public boolean isDummy() {
		// The tag test trims and ignores case, so " bzh " counts. With that tag, a missing or
		// non-positive serial on the magnet or cryostat makes the data a dummy, for example
		// cryostat serial 0. Other tags depend only on grpmagnet.isDummy.
		boolean isBzh = (grpmagnet.tag.val()!=null && grpmagnet.tag.val().trim().equalsIgnoreCase("BZH"));
		boolean noBzhCryostatSerial = isBzh && (grpcryostat.serial.val() == null || grpcryostat.serial.val().intValue() <=0);
		boolean noBzhMagnetSerial = isBzh && (grpmagnet.serial.val() == null || grpmagnet.serial.val().intValue() <=0);
		
		return grpmagnet.isDummy() || noBzhCryostatSerial || noBzhMagnetSerial ;
	}
	
	public List<AbstractGrp> getAllGroups() {
		// Returns the internal list itself; changes to it are visible to later callers here but
		// never reach the group fields or the generated text.
		return groups;
	}

	// TEST
	public static void main(final String[] args) throws BisFormatException, IOException {
		File f = new File("W:/Data/samples/mics.example/"
				+ "PreAmplifier BIS/samples/Z003473_01518_20160524.bis");
		// Parses the sample and discards the result, then prints the raw text, the computed
		// checksum as a decimal int, and whether it matches the stored one.
		new BisData(f);
		String content = BisUtils.getFileContent(f.getAbsolutePath(), -1);
		System.out.println(content);
		System.out.println(BisUtils.bisCalcCheckSum(content));
		System.out.println("CHKSUM: " + BisUtils.isCheckSumCorrect(content));
	}

}
