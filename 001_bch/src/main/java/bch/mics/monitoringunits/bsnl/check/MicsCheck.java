/*
 * Manages manual MICS checks: each check holds a date, status, detail text and helium and nitrogen
 * levels, signed with a hash from CheckHasher. Checks are stored with XMLEncoder in
 * checks/past_checks.xml and checks/latest_check.xml under the MICS home. readChecks validates and
 * decodes that format, and writeChecks produces it. getLastMicsCheckStatus_ and
 * isManualCheckDueToday both read the past-checks file and pick the newest check by date.
 * collectAndSendActualMICSStateForCRCO combines the newest check with the latest helium and
 * nitrogen readings into a status record and uploads it.
 */
package bch.mics.monitoringunits.bsnl.check;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.crco.transfer.CrcoTransfer;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * A manual MICS check. Date, status, detail and the helium and nitrogen
 * readings are part of the signature.
 */
public final class MicsCheck
{
  /**
   * Epoch milliseconds. It is used with Calendar.setTimeInMillis and as the sort key when the
   * newest check is chosen.
   */
  private long   checkDate;

  private String checkStatus;

  private String checkDetail;

  /**
   * Not part of check signature.
   */
  private String checksum;

  /**
   * Both levels stay at -1 until set, and the -1 is then what gets hashed.
   */
  private double heLevel   = -1;

  private double n2Level = -1;

  public final long getCheckDate()
  {
    return checkDate;
  }

  public final void setCheckDate( final long checkDate )
  {
    this.checkDate = checkDate;
  }

  public final String getCheckStatus()
  {
    return checkStatus;
  }

  public final void setCheckStatus( final String checkStatus )
  {
    this.checkStatus = checkStatus;
  }

  public final String getCheckDetail()
  {
    return checkDetail;
  }

  public final void setCheckDetail( final String checkDetail )
  {
    this.checkDetail = checkDetail;
  }

  public final String getChecksum()
  {
    return checksum;
  }

  public final void setChecksum( final String checksum )
  {
    this.checksum = checksum;
  }

  public final double getHeLevel()
  {
    return heLevel;
  }

  public final void setHeLevel( final double heLevel )
  {
    this.heLevel = heLevel;
  }

  public final double getN2Level()
  {
    return n2Level;
  }

  public final void setN2Level( final double n2Level )
  {
    this.n2Level = n2Level;
  }

  /**
   * Call this only after every signed field is set. Any later change to date, status, detail or
   * levels makes verifyCheckSumIfComputed return false.
   */
  public void computeCheckSum()
  {
    checksum = CheckHasher.digest( this );
  }

  /**
   * @return False if there is no valid checksum yet or it does not match the check.
   */
  public boolean verifyCheckSumIfComputed()
  {
    // A check decoded without a checksum property lands here, and readChecks then treats it as
    // erroneous.
    if( checksum == null )
      return false;

    // CheckHasher.digest returns text starting with "ERROR:" when hashing fails. Such a value is
    // never accepted, even though recomputing it could give the same text.
    if( checksum.startsWith( "ERROR:" ) )
      return false;

    // Recomputes the hash over the current field values, so any edited signed field fails the
    // comparison.
    return checksum.equals( CheckHasher.digest( this ) );
  }

  @Override
  public final String toString()
  {
    final StringBuilder sb = new StringBuilder();

    sb.append( "MicsCheck" + ", t=" + MicsSupport.minuteDateTimeFormat.get().format( checkDate ) + ", " + checkStatus );

    return sb.toString();
  }

  // ---------------------------------------------------------------------------------------
  @SuppressWarnings( { "deprecation" } )
  public static Object[] getLastMicsCheckStatus_()
  {
    // Returns a four-element array: status, comment, detail text and check date in ms. The date is
    // -1L when no check could be found or reading failed.
    MicsCheck lastMicsCheck_ = null;

    try
    {
      final File pastChecksFile = getPastChecksFile();

      // there is NO past checks file!
      // this is the start situation!
      if( !pastChecksFile.exists() )
        return new Object[] { "missing",
                              "",
                              "",
                              -1L };

      // latest state of MICS: from past checks file!
      final List<MicsCheck> checks = readChecks( pastChecksFile, new StringBuilder(), new ArrayList<MicsCheck>() );

      // Only a strictly greater date replaces the current pick, so with equal dates the entry that
      // comes first in the file wins.
      for( final MicsCheck check : checks )
      {
        if( lastMicsCheck_ == null )
          lastMicsCheck_ = check;
        else if( check.getCheckDate() > lastMicsCheck_.getCheckDate() )
          lastMicsCheck_ = check;
      }

      // The file exists but holds no check with a valid checksum, for example it is empty or every
      // entry failed verification.
      if( lastMicsCheck_ == null )
        return new Object[] { "missing",
                              "",
                              "",
                              -1L };

      final long checkDate = lastMicsCheck_.getCheckDate();

      final java.util.Calendar now = java.util.GregorianCalendar.getInstance();
      now.setTimeInMillis( System.currentTimeMillis() );
      final int day_now = now.get( java.util.Calendar.DAY_OF_WEEK );

      final java.util.Calendar theCheck = java.util.GregorianCalendar.getInstance();
      theCheck.setTimeInMillis( checkDate );
      final int day_check = theCheck.get( java.util.Calendar.DAY_OF_WEEK );

      String check_status = "";
      String check_comment = "";


      // The stored status is the default. The weekday switch below only overwrites it with "too
      // old".
      check_status = lastMicsCheck_.getCheckStatus();

      final String check_text = lastMicsCheck_.getCheckDetail();

      // 345600000 ms is 96 hours. Anything older is "too old" whatever the weekday, and this case
      // alone returns the fixed comment.
      if( System.currentTimeMillis() - checkDate > 345600000 )
        return new Object[] { "too old",
                              "A manual check is required each Monday, Wednesday and Friday.",
                              check_text,
                              checkDate };

      // a check made today is always recent enough
      if( day_now != day_check )
      {
        // Example: today is Tuesday and the last check was on Saturday, so the check is not on
        // Monday and the result is "too old" with "Monday check is missing". A Monday check keeps
        // its stored status.
        switch (day_now)
        {
          case java.util.Calendar.SUNDAY:
          {
            if( !( day_check == java.util.Calendar.FRIDAY
                  || day_check == java.util.Calendar.SATURDAY ) )
            {
              check_status = "too old";
              check_comment = "Friday check is missing";
            }
          } break;

          case java.util.Calendar.MONDAY:
          {
            if( !( day_check == java.util.Calendar.FRIDAY
                  || day_check == java.util.Calendar.SATURDAY ||
                  day_check == java.util.Calendar.SUNDAY ) )
            {
              check_status = "too old";
              check_comment = "Friday check is missing";
            }
          } break;

          case java.util.Calendar.TUESDAY:
          {
            if( !( day_check == java.util.Calendar.MONDAY ) )
            {
              check_status = "too old";
              check_comment = "Monday check is missing";
            }
          } break;

          case java.util.Calendar.WEDNESDAY:
          {
            if( !( day_check == java.util.Calendar.MONDAY
                  || day_check == java.util.Calendar.TUESDAY ) )
            {
              check_status = "too old";
              check_comment = "Monday check is missing";
            }
          } break;

          case java.util.Calendar.THURSDAY:
          {
            if( !( day_check == java.util.Calendar.WEDNESDAY ) )
            {
              check_status = "too old";
              check_comment = "Wednesday check is missing";
            }
          } break;

          case java.util.Calendar.FRIDAY:
          {
            if( !( day_check == java.util.Calendar.THURSDAY
                  || day_check == java.util.Calendar.WEDNESDAY ) )
            {
              check_status = "too old";
              check_comment = "Wednesday check is missing";
            }
          } break;

          case java.util.Calendar.SATURDAY:
          {
            if( !( day_check == java.util.Calendar.FRIDAY ) )
            {
              check_status = "too old";
              check_comment = "Friday check is missing";
            }
          } break;

          default:
            break;
        }
      }

      return new Object[] { check_status,
                            check_comment,
                            check_text,
                            checkDate };
    }
    catch( Exception ex )
    {
      // On any failure the exception message goes into the detail-text slot, the status becomes
      // "failed" and the date is -1L.
      MicsSupport.log( ex.getMessage() );

      return new Object[] { "failed",
                            "",
                            "" + ex.getMessage(),
                            -1L };
    }
  }

  // ---------------------------------------------------------------------------------------
  @SuppressWarnings( { "deprecation" } )
  public static boolean isManualCheckDueToday()
  {
    final java.util.Calendar nowCal = java.util.GregorianCalendar.getInstance();
    nowCal.setTimeInMillis( System.currentTimeMillis() );

    // Only Monday, Wednesday and Friday can make a check due, even when no check has ever been
    // recorded.
    switch (nowCal.get( java.util.Calendar.DAY_OF_WEEK ))
    {
      case java.util.Calendar.MONDAY:
      case java.util.Calendar.WEDNESDAY:
      case java.util.Calendar.FRIDAY:
      {
        try
        {
          final File pastChecksFile = getPastChecksFile();

          // there is NO past checks file!
          // this is the start situation!
          if( !pastChecksFile.exists() )
            return true;

          // latest state of MICS: from past checks file!
          final List<MicsCheck> checks = readChecks( pastChecksFile, new StringBuilder(), new ArrayList<MicsCheck>() );

          MicsCheck lastMicsCheck_ = null;

          for( final MicsCheck check : checks )
          {
            if( lastMicsCheck_ == null )
              lastMicsCheck_ = check;
            else if( check.getCheckDate() > lastMicsCheck_.getCheckDate() )
              lastMicsCheck_ = check;
          }

          if( lastMicsCheck_ == null )
            return true;

          final long lastMicsCheckDate = lastMicsCheck_.getCheckDate();
          final java.util.Calendar lastMicsCheckCal = java.util.GregorianCalendar.getInstance();
          lastMicsCheckCal.setTimeInMillis( lastMicsCheckDate );

          // Compares calendar dates, not a 24-hour window. A check made late the previous evening
          // does not count for today.
          final boolean micsCheckToday = nowCal.get( java.util.Calendar.YEAR ) == lastMicsCheckCal.get( java.util.Calendar.YEAR )
              && nowCal.get( java.util.Calendar.DAY_OF_YEAR ) == lastMicsCheckCal.get( java.util.Calendar.DAY_OF_YEAR );

          return !micsCheckToday;
        }
        catch( final Exception ex )
        {
          // If the file cannot be read, the check is reported as due.
          MicsSupport.log( ex.getMessage() );
          return true;
        }
      }

      default:
        return false;
    }
  }

  // ---------------------------------------------------------------------------------------
  @SuppressWarnings( { "deprecation", "unused" } )
  public static synchronized void collectAndSendActualMICSStateForCRCO()
  {
    // Counts each failed condition below.
    int problems = 0;

    // Holds the key/value pairs uploaded to CRCO at the end.
    final Map<String,Object> record = new HashMap<String,Object>();
    record.put( "VERSION", "1.0" );

    final HeliumMonitoringUnit heUnit = (HeliumMonitoringUnit)MonitorManager.getInstance().findUnit( HeliumMonitoringUnit.class );
    final NitrogenMonitoringUnit n2Unit = (NitrogenMonitoringUnit)MonitorManager.getInstance().findUnit( NitrogenMonitoringUnit.class );

    try
    {
      // Defaults are put first so every key is present even when no measurement exists. A later
      // put replaces them.
      record.put( "HE-STATUS", "" );
      record.put( "HE-LEVEL", -1.0 );
      record.put( "HE-DATE", 0 );

      final Measurement lastHeliumMeasurement = heUnit.getLastMeasurement();
      if( lastHeliumMeasurement == null )
      {
        problems++;
        record.put( "HE-STATUS", "missing" );
      }
      else
      {
        final double heLevel = lastHeliumMeasurement.value();

        record.put( "HE-LEVEL", heLevel );
        // Timestamps are sent in seconds.
        record.put( "HE-DATE", lastHeliumMeasurement.timestamp() / 1000L );

        // make sure level is above critical minimum level
        if( heLevel < MicsApp.getInstance().getBisData().grphelium.minLevelOp.val() )
        {
          problems++;
          record.put( "HE-STATUS", "low" );
        }
        else
        {
          record.put( "HE-STATUS", "ok" );
        }

        // make sure measurement is not older 25 hours

        if( System.currentTimeMillis() - lastHeliumMeasurement.timestamp() >= ( 25 * 60 * 60 * 1000 ) )
        {
          // 25 * 60 * 60 * 1000 = 90,000,000 ms, which still fits in an int.
          problems++;
        }

        // A NaN estimate or one at or below zero days each counts as a problem.
        final double refillDays = heUnit.getRefillEstimate().days;

        // make sure refill estimate is a valid number
        if( Double.isNaN( refillDays ) )
        {
          problems++;
        }
        else
        {
          if( refillDays <= 0 )
          {
            problems++;
            final int refillCriticalDays = (int)Math.round( Math.abs( refillDays ) );
          }
        }
      }

      // ---------------------------------------------------------------------------------------------

      final NitrogenEntry lastN2Measurement = n2Unit.getLatestLevel();
      // True only when an entry exists and its persisted flag is false.
      final boolean isLastN2MeasurementComputed = lastN2Measurement != null && !lastN2Measurement.persisted;

      // make sure cap measurement exists
      if( lastN2Measurement == null )
      {
        problems++;
      }
      else
      {
        // make sure last cap measurement is manual
        if( !isLastN2MeasurementComputed )
        {
          problems++;
        }
      }

      record.put( "N2-STATUS-CAP", "" );
      record.put( "N2-LEVEL-CAP", -1.0 );
      record.put( "N2-DATE-CAP", 0 );

      if( lastN2Measurement != null )
      {
        // The comparison below is inclusive, so a level of exactly 0.4 is "low".
        final double n2MinimumAfterRefill = 0.4;

        final double n2LevelCap = lastN2Measurement.value();

        record.put( "N2-LEVEL-CAP", n2LevelCap );
        record.put( "N2-DATE-CAP", lastN2Measurement.timestamp() / 1000L );

        // Example: 0.3 gives "low". 0.6 from a persisted entry gives "missing". 0.6 from a
        // non-persisted entry gives "ok".
        if( n2LevelCap <= n2MinimumAfterRefill )
        {
          problems++;
          record.put( "N2-STATUS-CAP", "low" );
        }
        else
        {
          if( !isLastN2MeasurementComputed )
          {
            record.put( "N2-STATUS-CAP", "missing" );
          }
          else
          {
            record.put( "N2-STATUS-CAP", "ok" );
          }
        }

        // make sure measurement is not older 25 hours
        if( System.currentTimeMillis() - lastN2Measurement.timestamp() >= ( 25 * 60 * 60 * 1000 ) )
        {
          problems++;
        }

        // Same rule as for helium: NaN or at most zero days counts as a problem.
        final double n2DaysRemaining_dynamic = n2Unit.getEstimatedDaysRemaining();

        // make sure refill estimate is a valid number
        if( Double.isNaN( n2DaysRemaining_dynamic ) )
        {
          problems++;
        }
        else
        {
          if( n2DaysRemaining_dynamic <= 0 )
          {
            problems++;
          }
        }
      }
      else
      {
        record.put( "N2-STATUS-CAP", "missing" );
      }
    }
    catch( final Exception ex )
    {
      throw ex;
    }

    final Object[] lastCheckStatus = getLastMicsCheckStatus_();

    // 0 == check_status
    // 1 == check_comment
    // 2 == check_text
    // 3 == lastCheckDate

    record.put( "LAST-MICS-CONSISTENCY-CHECK-STATUS", lastCheckStatus[0] );
    // The comment at index 1 is not sent; only status, detail text and date are.
    record.put( "LAST-MICS-CONSISTENCY-CHECK-MESSAGE", lastCheckStatus[2] );
    // Integer division gives -1L / 1000 = 0, so a missing or failed status reports date 0.
    record.put( "LAST-MICS-CONSISTENCY-CHECK-DATE", (Long)lastCheckStatus[3] / 1000L );

    try
    {
      // Upload failures propagate to the caller.
      CrcoTransfer.uploadStatus( record );
    }
    catch( final Exception ex )
    {
      throw ex;
    }
  }

  /**
   * Reads the checks stored in the given file. Checks with an invalid checksum
   * are added to erroneousChecks (if given), problems are appended to warnings.
   *
   * @return the checks with a valid checksum
   * @throws IOException
   */
  public static List readChecks( final File file,
                                 final StringBuilder warnings,
                                 final List erroneousChecks ) throws IOException
  {
    // Any Throwable, including a ClassCastException from a wrongly typed entry, is wrapped in an
    // IOException.
    try
    {
      final List checks = new ArrayList();

      // A missing or zero-length file yields an empty list and adds no warnings.
      if( !file.exists() || file.length() == 0 )
        return checks;

      // Entries that name the class as bch.mics.control.check.MicsCheck are rewritten so they
      // decode as this class.
      final String data = StringUtil.replaceAll( FileUtils.readFileTail( file.getAbsolutePath(),
                                                                         -1 ),
                                                 "bch.mics.control.check.MicsCheck",
                                                 "bch.mics.monitoringunits.bsnl.check.MicsCheck" );

      final byte[] bytes = data.getBytes( "UTF-8" );
      // Runs before decoding. A disallowed element throws IOException here, and the outer catch
      // wraps it again.
      checkChecksData( bytes );

      final ByteArrayInputStream ok = new ByteArrayInputStream( bytes );
      final XMLDecoder xmlDecoder = new XMLDecoder( ok );

      // If the header cannot be read, checks_count stays 0 so no checks are decoded, and versionNo
      // stays 1 so no trailing signature is read.
      int versionNo = 1;
      String checksSignature;
      String correctChecksSignature = "";

      int checks_count = 0;

      try
      {
        // This read order must match writeChecks: version, count, count signature.
        versionNo = (Integer)xmlDecoder.readObject();
        checks_count = (Integer)xmlDecoder.readObject();
        checksSignature = (String)xmlDecoder.readObject();

        // Example: a count of 3 is signed as digest("3").
        correctChecksSignature = CheckHasher.digest( "" + checks_count );

        // A mismatch only adds a warning. The checks are still read.
        if( !checksSignature.equals( correctChecksSignature ) )
        {
          warnings.append( "NOT OK: the given checks count " + checks_count + " doesn't match the signature!" );
          MicsSupport.debugLog( file + " NOT OK: the given checks count " + checks_count + " doesn't match the signature!" );
        }
      }
      catch( final Exception ex )
      {
        MicsSupport.debugLog( "CORRUPTED CHECK FILE: " + file + ": " + ex.getMessage() );
        warnings.append( "CORRUPTED CHECK FILE: " + file + ": " + ex.getMessage() );
      }

      final StringBuilder checksSignatures = new StringBuilder();

      // Reads exactly checks_count objects. A missing object fails inside the try and is reported
      // per check.
      for( int i = 0; i < checks_count; i++ )
      {
        try
        {
          final MicsCheck check = (MicsCheck)xmlDecoder.readObject();

          // The checksum is appended before verification, so the global signature covers invalid
          // checks too, just as writeChecks appends every check's checksum.
          checksSignatures.append( check.getChecksum() );

          if( !check.verifyCheckSumIfComputed() )
          {
            warnings.append( "\nErroneous checksum for check " + ( i + 1 ) + ": " + MicsSupport.minuteDateTimeFormat.get().format( check.getCheckDate() ) );
            MicsSupport.debugLog( "Erroneous checksum for check " + ( i + 1 ) + ": " + MicsSupport.minuteDateTimeFormat.get().format( check.getCheckDate() ) );

            if( erroneousChecks != null )
              erroneousChecks.add( check );

            continue;
          }

          checks.add( check );
        }
        catch( final Exception ex )
        {
          // A failed decode or cast is recorded and the loop continues with the next index.
          warnings.append( "\nErroneous check " + ( i + 1 ) + ": " + ex.getMessage() );
          MicsSupport.debugLog( "Erroneous check " + ( i + 1 ) + ": " + ex.getMessage() );
        }
      }

      try
      {
        // Files of version 1 carry no trailing signature over all checksums.
        if( versionNo > 1 )
        {
          final String checksSignature_read = (String)xmlDecoder.readObject();
          correctChecksSignature = CheckHasher.digest( "" + checksSignatures );

          if( !checksSignature_read.equals( correctChecksSignature ) )
          {
            warnings.append( "NOT OK: the global checks signature is not valid!" );
            MicsSupport.debugLog( file + ": NOT OK: the global checks signature is not valid!" );
          }
        }
      }
      catch( final Exception ex )
      {
        warnings.append( "CORRUPTED CHECK FILE: " + file + ": " + ex.getMessage() );
        MicsSupport.debugLog( "CORRUPTED CHECK FILE: " + file + ": " + ex.getMessage() );
      }

      xmlDecoder.close();

      return checks;
    }
    catch( final Throwable th )
    {
      throw new IOException( th );
    }
  }

  /**
   * Makes sure the given data only holds the elements written by writeChecks:
   * integers and strings, and MicsCheck objects with their properties.
   * Malformed data is left to the XMLDecoder, which reports it as before.
   */
  private static void checkChecksData( final byte[] data ) throws IOException
  {
    // A one-element array lets the anonymous handler pass its reason out to the catch below.
    final String[] rejected = new String[1];

    final DefaultHandler2 handler = new DefaultHandler2()
    {
      // Stack of open element names. Its top is the parent of the element being started.
      private final java.util.Deque<String> open = new java.util.ArrayDeque<String>();

      @Override
      public void startElement( final String uri, final String localName, final String qName, final Attributes attributes ) throws SAXException
      {
        final String parent = open.peek();
        boolean allowed;

        // Rules: java is only allowed as the root. object is only allowed directly in java and
        // only with class MicsCheck. void is only allowed in object and needs a property
        // attribute. char is only allowed in string. string, int, long, double, boolean and null
        // are allowed only in java or void.
        if( "java".equals( qName ) )
          allowed = parent == null;
        else if( "object".equals( qName ) )
          allowed = "java".equals( parent ) && MicsCheck.class.getName().equals( attributes.getValue( "class" ) );
        else if( "void".equals( qName ) )
          allowed = "object".equals( parent ) && attributes.getValue( "property" ) != null;
        else if( "char".equals( qName ) )
          allowed = "string".equals( parent );
        else if( Arrays.asList( "string", "int", "long", "double", "boolean", "null" ).contains( qName ) )
          allowed = "java".equals( parent ) || "void".equals( parent );
        else
          allowed = false;

        // Each element may carry only its listed attributes. Any other attribute name rejects the
        // element.
        for( int i = 0; allowed && i < attributes.getLength(); i++ )
        {
          final String name = attributes.getQName( i );
          allowed = ( "java".equals( qName ) && ( "version".equals( name ) || "class".equals( name ) ) )
              || ( "object".equals( qName ) && "class".equals( name ) )
              || ( "void".equals( qName ) && "property".equals( name ) )
              || ( "char".equals( qName ) && "code".equals( name ) );
        }

        if( !allowed )
        {
          rejected[0] = "Unexpected element in check file: " + qName;
          throw new SAXException( rejected[0] );
        }

        open.push( qName );
      }

      @Override
      public void endElement( final String uri, final String localName, final String qName )
      {
        // Pops the element that is closing.
        open.poll();
      }

      // Every external entity reference rejects the file.
      @Override
      public InputSource resolveEntity( final String name, final String publicId, final String baseURI, final String systemId ) throws SAXException
      {
        rejected[0] = "Unexpected external entity in check file: " + systemId;
        throw new SAXException( rejected[0] );
      }
    };

    try
    {
      SAXParserFactory.newInstance().newSAXParser().parse( new ByteArrayInputStream( data ), handler );
    }
    catch( final SAXException ex )
    {
      // A SAXException without a stored reason means malformed XML. It is ignored here so the
      // XMLDecoder reports it during decoding.
      if( rejected[0] != null )
        throw new IOException( rejected[0] );
    }
    catch( final ParserConfigurationException ex )
    {
      throw new IOException( ex );
    }
  }

  /**
   * Writes the given checks to a new file.
   */
  public static void writeChecks( final List checks,
                                  final File file ) throws IOException
  {
    // Creates or overwrites the file.
    final FileOutputStream fos = new FileOutputStream( file );
    final XMLEncoder xmlEncoder = new XMLEncoder( fos );

    final int count = checks.size();

    // Version 2 makes readChecks read the trailing global signature.
    final int VERSION_NO = 2;
    xmlEncoder.writeObject( VERSION_NO );
    xmlEncoder.writeObject( count );

    final String signature = CheckHasher.digest( "" + count );
    xmlEncoder.writeObject( signature );

    final StringBuilder checksSignatures = new StringBuilder();

    for( int i = 0; i < checks.size(); i++ )
    {
      final MicsCheck check = (MicsCheck)checks.get( i );
      // A null checksum is appended as the text "null". readChecks does the same, so both sides
      // build the same string.
      checksSignatures.append( check.getChecksum() );
      xmlEncoder.writeObject( check );
    }

    final String checksSignature = CheckHasher.digest( "" + checksSignatures );
    xmlEncoder.writeObject( checksSignature );

    // Closing the encoder ends the XML document. The stream is closed afterwards.
    xmlEncoder.close();
    fos.close();
  }

  /**
   * Only builds the path and ensures the directory exists; the file itself is not created.
   */
  public static File getPastChecksFile()
  {
    try
    {
      final File micsHome = MicsSupport.getMicsHome();
      final File checksDir = new File( micsHome, "checks" );
      // mkdirs can return false when the directory was created in between. The isDirectory test
      // accepts that case.
      if( !checksDir.exists() && !checksDir.mkdirs() && !checksDir.isDirectory() )
        throw new Exception( "Cannot create directory " + checksDir );
      final File pastChecksFile = new File( checksDir, "past_checks.xml" );
      return pastChecksFile;
    }
    catch( final Throwable th )
    {
      // Rethrows checked exceptions without declaring them.
      throw sneakyThrow( th );
    }
  }

  /**
   * Writes the given check to the 'latest_check.xml' file and also appends it
   * to the 'past_checks.xml' file.
   * <br>
   * Also uploads the latest check file as a backup if IsN2LiquefierFTPDeactivated is not true.
   *
   */
  public static void storeNewCheck( final MicsCheck check )
  {
    try
    {
      // Computed first so the stored entries carry this check's hash.
      check.computeCheckSum();

      final File micsHome = MicsSupport.getMicsHome();
      final File checksDir = new File( micsHome, "checks" );
      if( !checksDir.exists() && !checksDir.mkdirs() && !checksDir.isDirectory() )
        throw new Exception( "Cannot create directory " + checksDir );

      final File pastChecksFile = getPastChecksFile();

      // read past checks
      final StringBuilder warnings = new StringBuilder();
      // Only checks with valid checksums come back. Erroneous ones go into the throwaway list and
      // are not written again.
      final List pastChecks = readChecks( pastChecksFile, warnings, new ArrayList() );

      // if there was a CORRUPTED file!
      if( warnings.length() > 0 )
      {
        // back up the corrupted file; only the valid past checks are written again below
        FileUtils.copyFile( pastChecksFile, new File( checksDir, "past_checks_CORRUPT_" + System.currentTimeMillis() + ".xml" ) );

        pastChecksFile.delete();
      }

      // write latest check
      final File checkFile = new File( checksDir, "latest_check.xml" );
      // latest_check.xml uses the same format as the past-checks file, but holds only this check.
      writeChecks( Arrays.asList( new MicsCheck[] { check } ), checkFile );

      // write past checks including the latest entry
      pastChecks.add( check );
      writeChecks( pastChecks, pastChecksFile );

      // When the property is absent it defaults to "false", so the upload happens. Only "true", in
      // any case, disables it.
      if( !MicsApp.getInstance().getConfig().getProperty( "IsN2LiquefierFTPDeactivated", "false" ).equalsIgnoreCase( "true" ) )
      {
        // create date string for file name
        final java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "dd_MMM_yyyy" );
        // The month abbreviation from "dd_MMM_yyyy" follows the default locale.
        final String dateString = sdf.format( check.getCheckDate() );
        final String checkFileName = "manual_check_" + dateString + ".back.xml";
        CrcoTransfer.uploadBackup( checkFile, checkFileName );
      }
    }
    catch( final Throwable th )
    {
      throw sneakyThrow( th );
    }
  }

  /**
   * Manual runner: prints the current date, hashes a blank check, then reads a checks location and
   * prints each check followed by warnings or a success line.
   */
  public static void main( final String[] args ) throws IOException
  {
    final java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "dd_MMM_yyyy" );
    System.out.println( "" + sdf.format( System.currentTimeMillis() ) );

    new MicsCheck().computeCheckSum();

    final File transferDir = new File( "\\\\fileserver.example\\c\\temp\\mics_crco\\transfer\\mics_to_crco" );

    final StringBuilder warnings = new StringBuilder();

    final List checks = readChecks( transferDir, warnings, new ArrayList() );
    for( final Iterator it = checks.iterator(); it.hasNext(); )
    {
      final Object o = it.next();
      System.out.println( "" + o );
    }

    // Any warning, from a corrupt header, bad checksum or global signature, replaces the success
    // message.
    if( warnings.length() > 0 )
      System.out.println( "" + warnings );
    else
      System.out.println( "All checks successfully read, signatures OK." );
  }

  /**
   * Rethrows the given throwable unchanged without declaring checked exceptions.
   */
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( final Throwable th ) throws T
  {
    // The cast is unchecked and erased, so the original throwable is thrown unchanged. The
    // RuntimeException return type lets callers write "throw sneakyThrow(th)".
    throw (T)th;
  }
}
