/*
 * Holds the program's shared settings and status as public static fields that other classes read
 * and write directly. Most flags are boxed Booleans or Doubles that start as null, so null stays
 * distinct from false or zero. Unboxing one of them before it has been assigned throws a
 * NullPointerException.
 */
package bch.mics.install;

import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.types.RsConverterType;
import bch.mics.monitoringunits.units.MonitoringUnit;
import bch.mics.bsms.ServerType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class GlobalState
{
	/**
	 * The three property sets all start null, so each must be assigned before any key is read from
	 * it.
	 */
	public static Properties		mainProperties		= null;

	public static Properties		defaultProperties		= null;

	public static Properties		overrideProperties	= null;

	/**
	 * Both folders start null until some caller assigns them.
	 */
	public static File				micsFolder				= null;

	public static File				bisFolder				= null;

	public static Boolean			installed				= null;

	public static Boolean			downloaded				= null;

	public static Boolean			updateAvailable		= null;

	public static File				bisFile					= null;

	/**
	 * A raw, untyped list shared by reference. It starts empty rather than null, so callers can
	 * add to it without a null check, and each element needs a cast when it is read back.
	 */
	public static List				loadedBisFiles			= new ArrayList();

	public static Boolean			connected				= null;

	public static Date				lastUpdate				= null;

	/**
	 * Unlike its neighbours, this starts as false, so unboxing it is safe before any assignment.
	 */
	public static Boolean			debugMode				= false;

	public static File				logFile					= null;

	public static BisData			bisData					= null;

	public static Boolean			licensed					= null;

	public static Boolean			crcoEnabled				= null;

	public static Boolean			routerEnabled			= null;

	public static Double			pressure					= null;

	public static Boolean			useProxy					= null;

	public static Boolean			proxyAuthentication	= null;
	public static Boolean			rememberPassword		= null;
	/**
	 * These start as empty strings rather than null, so string methods can be called on them
	 * before any value is stored.
	 */
	public static String			username					= "";
	public static String			password					= "";

	public static Boolean			serverEnabled			= null;
	public static Boolean			serverReachable		= null;
	public static String			serverUrl				= null;
	public static Boolean			serverVerified			= null;
	/**
	 * Remains null until a server type is chosen; code that switches on it must handle null first.
	 */
	public static ServerType		systemType				= null;
	public static String			selectedSerial			= null;
	public static String			selectedModel			= null;
	public static String			selectedNumber			= null;

	public static Double			gainValue				= null;

	public static Boolean			monitoringEnabled		= null;

	public static Boolean			monitoringConfigured	= null;

	public static Boolean			monitoringConnected	= null;

	public static Boolean			monitoringTested		= null;

	public static Boolean			alarmEnabled			= null;

	public static Boolean			emailEnabled			= null;

	public static Boolean			loggingEnabled			= null;

	public static Boolean			remoteAccessEnabled	= null;
	public static Boolean			autoStartEnabled		= null;

	/**
	 * The unit fields start null and are set independently of one another, so any combination of
	 * them may be filled at a given moment.
	 */
	public static RsConverterType	unitModel				= null;
	public static Double			converterValue			= null;
	public static String			unitName					= null;
	public static MonitoringUnit	unitType					= null;

	public static String			unitAddress				= null;
	public static String			unitPort					= null;
	public static String			unitLabel				= null;
	public static String			unitDescription		= null;

	public static Boolean			secondaryEnabled		= null;
	public static Boolean			secondaryConnected	= null;
	public static String			secondaryAddress		= null;
	public static String			secondaryPort			= null;
	public static String			secondaryLabel			= null;

	// system options: from mics.conf, the BIS file and the system options step
	public static Boolean			rzSystem					= null;
	/**
	 * Like the field above, these options are boxed and start null. A null must therefore be
	 * treated as not yet known rather than as false.
	 */
	public static Boolean			rsSystem					= null;
	public static Double			rsAlarmTemperature	= null;
	public static Boolean			subcooled2kPresent	= null;
	public static Boolean			bisBde2K					= null;
	public static Boolean			bisBchS2K				= null;
	public static Boolean			bisBchSz2K				= null;
	public static Boolean			n2SensorInstalled		= null;
	public static Boolean			nitrogenVessel			= null;
	public static Boolean			noSpecialTag			= null;
	public static Boolean			n2LiquefierPresent	= null;
	public static Boolean			bnlInstalled			= null;
	public static Boolean			gyrotronInstalled		= null;
	public static Boolean			dnpSweepCoilInstalled	= null;

	// data source
	public static Boolean			bsmsActivated			= null;
	public static Boolean			bsmsRequired			= null;
	public static Boolean			bsmsRecommended		= null;

	// e-mail settings
	public static String			smtpHost					= null;
	public static String			smtpPort					= null;
	public static String			smtpUsername			= null;
	public static String			smtpPasswordEnc		= null;
	public static Boolean			smtpUseSsl				= null;
	public static Boolean			smtpUseTls				= null;
	public static String			smtpSslProtocols		= null;
	public static String			senderMail				= null;
	public static String			supportMail				= null;

}
