/*
 * Holds application-wide constants and flags: tables of folder and file names, severity names with
 * their parsing, and display colors. A static initializer gathers the file names from the
 * configuration, log and install-log tables into one sorted set when the class loads. The two
 * severity methods are inverse lookups over the same four codes.
 */
package bch.mics;

import java.awt.Color;
import java.util.Set;
import java.util.TreeSet;

public final class MicsConstants {

    private MicsConstants() {}
    
    /**
     * Unlike the other members, these flags are mutable and shared by every class that reads them.
     */
    public static boolean verbose = false;
    
    public static boolean quiet = false;
    
    public static boolean testMode = false;
    
    public static final String MICS_VERSION = "2.23";

    public static final String MICS_DATE = "2025-09-29";

    /**
     * Each row is a {folder, file} pair, but docFiles is not added to fileNames.
     */
    public static final String[][] docFiles = {
       {"docs" , "mics_faq.pdf" },
       {"docs", "1036006.bk.pdf"} ,
    };
    
    private static final String [][] confFiles = {
       {"conf" , "mics.conf" },
       {"conf" , "mics.conf.last" },
       {"conf" , "standalone.conf" },
       {"conf" , "n2_sensor.conf" },
       {"conf" , "cryocurrentshistory.vec"},
       {"conf" , "cryocurrents.vec" },
       {"rm_transfer" , "rm_queue.dat" },
       {"conf" , "custom.jks" },      
    };

    /**
     * Some names repeat under different folders, such as compressor.log in three of them; the rows
     * stay distinct here but merge into one entry in fileNames.
     */
    public static final String [][] logFiles = {
       {"" , "micslog.txt" },
       {"logs" , "events.log" },
       {"logs" , "heliumlogcache.log" },
       {"logs" , "nitrogenlogcache.log" },
       {"logs" , "refill.log" },
       {"logs" , "service.log" },
       {"logs" , "rstemperaturelogcache.log" },
       {"checks" , "past_checks.xml" },
       {"checks" , "latest_check.xml" },
    
       {"logs/bnl" , "bnloperation.log" },
       {"logs/bnl" , "cmu_n2pressure.log" },
       {"logs/bnl" , "compressor.log" },
       {"logs/bnl" , "cmu_pt100temperature.log" },
       {"logs/bnl" , "heaterpower.log" },
       {"logs/bnl" , "n2level.log" },
       {"logs/bnl" ,"msghash.dat" },

       {"logs/rs_jac" , "rstemperature.log" },
       {"logs/rs_jac" , "pttemperature.log" },
       {"logs/rs_jac", "cmu_rstemperature.log" },
       {"logs/rs_jac", "compressor.log" },
       {"logs/rs_jac", "msghash.dat" },              
       
       {"logs/bmms", "bmms_operation.log" },
       {"logs/bmms", "field_regulation.log" },
       {"logs/bmms" , "pumped_voltages.log" },
       {"logs" , "rtshims.log" },
       
       {"logs/rz_jac", "bsms_rstemperature.log" },
       {"logs/rz_jac", "cmu_rstemperature.log" },
       {"logs/rz_jac", "cmu_hepressure.log" },
       {"logs/rz_jac", "compressor.log" },
       {"logs/rz_jac", "heaterpower.log" },
       {"logs/rz_jac", "helevel.log" },
       {"logs/rz_jac", "rzoperation.log" },
       {"logs/rz_jac", "he_msghash.dat" },              
       {"logs/rz_jac", "rs_msghash.dat" },              
 
       {"logs/gyr_cf_jac", "msghash.dat" },
       {"logs/gyr_cf_jac", "compressor.log" },       
       {"logs/gyr_cf_jac", "cmu_pressure.log" }, 
       
       {"logs", "field.log" },

       {"logs/bsnl_cu5", "bsnl_n2pressure.log" }, 
       {"logs/bsnl_cu5" , "heaterpower.log" },
       {"logs/bsnl_cu5" , "n2level.log" },
       {"logs/bsnl_cu5" , "bsnloperation.log" },
       {"logs/bsnl_cu5" , "bsnl_state.log" }, 
       {"logs/bsnl_cu5" , "bsnl_temperature.log" }, 
       {"logs/bsnl_cu5" , "cu5_state.log" },
    };
    
    private static final String [][] installLogFiles = {
       {"" , "micsinstall.log" },
    };

    /**
     * {folder, file} pairs that an installation removes from an older MICS folder. None yet.
     */
    public static final String [][] OUTDATED_FILES = {
    };
   
    /**
     * A raw TreeSet of bare file names without folders, sorted alphabetically and without
     * duplicates; it leaves out docFiles and OUTDATED_FILES.
     */
    public static final Set fileNames = new TreeSet();
    static {        
        // This runs once at class initialization, after fileNames is created above, so the set is
        // filled before other code can read it.
        for (String[] fs : confFiles) {
            fileNames.add(fs[1]);
        }        
        for (String[] fs : logFiles) {
            fileNames.add(fs[1]);
        }
        for (String[] fs : installLogFiles) {
            fileNames.add(fs[1]);
        }      
    }
    
    /**
     * Maps codes 0 to 3 to their display names; any other code, such as -1 or 4, yields an empty
     * string.
     */
    public static String severityName(int type) {
        switch (type) {
            case 0: return "Notification";
            case 1 : return "Warning";
            case 2: return "Error";
            case 3: return "Alert";
            default:  ; 
        }
        return "";
    }
    
    /**
     * Reverses severityName by comparing the string with each name in turn, so "Error" gives 2; an
     * unknown string, null or the empty string returns -1.
     */
    public static int parseSeverity(String s) {
        if (severityName(0).equals(s)) {
            return 0;
        }
        if (severityName(1).equals(s)) {
            return 1;
        }
        if (severityName(2).equals(s)) {
            return 2;
        }
        if (severityName(3).equals(s)) {
            return 3;
        }
        return -1;
    }

    
    /**
     * RGB display colors; headerColor is a darker shade of infoColor.
     */
    public static final Color okColor  = new Color(0,178,0) ;

    public static final Color warningColor = new Color(200,100,0) ;

    public static final Color errorColor = new Color(200,0,0) ;

    public static final Color infoColor = new Color(0,64,128) ;
    
    public static final Color headerColor = new Color(0,54,108) ;
}
