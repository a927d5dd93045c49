/*
 * Static helpers used during installation, all working under GlobalState.bisFolder. One backs up
 * the current BIS file to a timestamped copy. Two compare magnet identity using the serial number,
 * rounded proton frequency, rounded cryobore and design VS string. The last merges level readings
 * from a list of files into the helium and nitrogen cache logs, then mirrors those caches into two
 * extra logs when GlobalState flags enable them.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.log.N2LevelLog;
import bch.mics.monitoringunits.log.PressureReading;
import bch.mics.monitoringunits.helium.log.HeliumLog;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.mics.monitoringunits.nitrogen.log.NitrogenLog;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.helium3.log.HeLevelLog;
import bch.mics.monitoringunits.helium3.log.HeLevelReading;
import bch.mics.topspin.TopSpinLevelProvider;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Utility class for installation of the MICS application.
 * 
 */
public class InstallHelper {
   
   /** backup BIS file in the target directory's "bis" directory */
   static void backupBisFile(File logFile) throws MigrationException {
      /* make a backup of old target bis */
      SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd_HH'h'mm'm'ss's'");
      
      // Only an existing file is backed up. A copy failure is logged and rethrown as
      // MigrationException, so the caller sees the failure and does not go on to overwrite the
      // file.
      try {            
         if (logFile.exists()) {
            // The copy goes into the "bis" subfolder of bisFolder rather than the file's own
            // folder. It is named after the original file plus "." and a timestamp in the pattern
            // above, so backups made in different seconds get distinct names.
            File bisBak=new File(new File(GlobalState.bisFolder,"bis"),logFile.getName()+"."+format.format(new Date()) );            
            FileUtils.copyFile(logFile,bisBak);
            MicsSupport.log("BIS backup: "+logFile+" to "+bisBak.getName());
         }
      } catch (Exception e){
         e.printStackTrace();
         MicsSupport.log("BIS backup copy failed: "+e.getMessage());
         throw new MigrationException("BIS backup copy failed: "+e.getMessage());
      }
   }
   
   /** returns the integer hashcode of the magnet identification or null if one of the magnet attributes is null */
   public static Integer magnetHashCode(BisData data) {
      try {
         // Each attribute is checked in turn, and the first null one makes the result null. An
         // exception, for example from a missing group, is logged and also yields null.
         Integer serial    = data.grpmagnet.serial.val();
         if (serial==null) return null;
         
         Double  freq      = data.grpmagnet.frequencyProtMHz.val();
         if (freq==null) return null;
         
         Double  cryobore  = data.grpmagnet.cryobore.val();
         if (cryobore==null) return null;
         
         String designVs   = data.grpmagnet.designVs.val()+"";
         if (designVs==null) return null;
         
         StringBuilder s = new StringBuilder();
         // Frequency and bore are rounded before joining, so small drifts give the same hash.
         // Example: serial 1234, frequency 400.13, bore 54.0, design "X" build "1234 400 54 X". A
         // frequency of 399.9 would build the same string.
         s.append(serial+"").append(" "+(int)Math.round(freq)).append(" "+(int)Math.round(cryobore)).append(" ").append(designVs);
         return s.toString().hashCode();
      }
      catch (Exception e) {
         MicsSupport.log("error calculating BIS magnet hashcode: "+e.getMessage());
         e.printStackTrace();
      }
      return null;
   }
   
   /** returns true if the magnet identification attributes (S/N, field, bore, VS type) has changed in comparison with the given file */
   static boolean hasMagnetChanged(File existingBis, BisData newBis) {
      try {
         // If no existing file is present, the check falls through to "changed".
         if (existingBis.exists()) {
            BisData oldBis=new BisData(existingBis);
            // A dummy BIS on either side always counts as a change.
            if (oldBis.isDummy() || newBis.isDummy()) return true;
            // The same four attributes as magnetHashCode are compared field by field, with
            // frequency and bore rounded and the design string compared ignoring case.
            if (oldBis.grpmagnet.serial.val().intValue()==newBis.grpmagnet.serial.val().intValue() &&
                ((int)Math.round(oldBis.grpmagnet.frequencyProtMHz.val()))==((int)Math.round(newBis.grpmagnet.frequencyProtMHz.val())) &&
                ((int)Math.round(oldBis.grpmagnet.cryobore.val()))==((int)Math.round(newBis.grpmagnet.cryobore.val())) &&
                (oldBis.grpmagnet.designVs.val()+"").equalsIgnoreCase(newBis.grpmagnet.designVs.val()+"")) {
               MicsSupport.log("NO CHANGE in BIS magnet identification");
               return false;
            }
         }
      }
      catch (Exception err) { 
         // Any failure, such as an unreadable file or a null attribute being unboxed, is logged
         // and treated as a change below.
         err.printStackTrace();
      }
      MicsSupport.log("BIS magnet identification change detected");
      return true;
   }
   
   /** Imports content of the provided TopSpin heliumlog files */
   static void importLogs(List loadedFiles) {
      
      // Both caches are loaded once before the loop, and every file's readings are merged into
      // these same objects.
      HeliumLog h=HeliumLog.load(new File(GlobalState.bisFolder,"logs/heliumlogcache.log"));
               
      NitrogenLog n=NitrogenLog.load(new File(GlobalState.bisFolder,"logs/nitrogenlogcache.log"),true);
      
      for (File file : (List<File>)loadedFiles) {
         try{
            
            // Each file gets its own provider. readLevels2 fills helium measurements and
            // readLevels fills nitrogen entries from the same file.
            TopSpinLevelProvider provider=new TopSpinLevelProvider(file,true);
               
            List<Measurement> htmp=new ArrayList<Measurement>();
            provider.readLevels2(htmp);
            
            if (htmp.size()>0) {
               // Readings below 0.1 are dropped. Duplicate detection relies on Measurement's
               // equals.
               for (Measurement m : htmp)
                  if (m.value()>=0.1) {
                     // avoid duplicates
                     if (!h.measurements.contains(m)) {
                        h.measurements.add(m);
                     }
                  }
               // The cache is sorted and saved after each file that produced data, so readings
               // from earlier files stay saved if a later file fails.
               Collections.sort(h.measurements);
               h.save();
            }
            
            List<NitrogenEntry> ntmp=new ArrayList<NitrogenEntry>();
            provider.readLevels(ntmp);
            
            if (ntmp.size()>0) {
               for (NitrogenEntry m : ntmp) {
                  if (m.value()>=0.1) {
                     // avoid duplicates
                     if (!n.entries.contains(m)) {
                        n.entries.add(m);
                     }
                  }
               }
               
               
               Collections.sort(n.entries);
               
               // The nitrogen cache is written through saveIfNeeded, unlike the helium cache,
               // which is saved unconditionally.
               n.saveIfNeeded();
            }
            
            MicsSupport.log("\t"+file+" imported");
            
         }
         catch (Exception err) {
            // A failing file is logged and skipped, and the loop continues with the next one.
            MicsSupport.log("error importing file "+file+": "+err.getMessage());
            continue;
         }
      }
      
      /* create/update the BNL N2 level log and the rz_jac helium level log if enabled */
         if (GlobalState.bnlInstalled) {
            File n2log=new File(GlobalState.bisFolder, "logs/bnl/n2level.log");
   
               // Cache entries not yet in what readLog returned are appended. Exceptions in these
               // two blocks propagate to the caller.
               N2LevelLog p=N2LevelLog.readLog(n2log, -1);
               // The whole merged nitrogen cache is mirrored, including entries that were in the
               // cache before this import, each as an OK pressure reading.
               for (NitrogenEntry e : (List<NitrogenEntry>)n.entries) {
                  PressureReading r=new PressureReading(e.timestamp(), e.value(), CmuPublicDefinitions.SensorState.OK);
                  if (!p.getEntries().contains(r)) p.getEntries().add(r);
               }
               p.exportLog(n2log);
   
         }
         
         if (GlobalState.rzSystem) {
            File helog=new File(GlobalState.bisFolder, "logs/rz_jac/helevel.log");
   
               HeLevelLog he=HeLevelLog.readLog(helog, -1);
               // Helium works the same way: every cached measurement becomes a reading marked
               // MEASUREMENT_SUCCEEDED, and only readings not already present are appended.
               for (Measurement e : (List<Measurement>)h.measurements) {
                  HeLevelReading r=new HeLevelReading(e.timestamp(), e.value(), MeasurementStatus.MEASUREMENT_SUCCEEDED);
                  if (!he.getEntries().contains(r)) he.getEntries().add(r);
               }
               he.exportLog(helog);
   
         }
      
      // The counts logged are the final cache sizes, not the number of readings imported in this
      // run.
      MicsSupport.log("\t--- import finished He("+h.size()+") / N2("+n.size()+") ---");
   }
  
}
