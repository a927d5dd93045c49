/*
 * Builds a status snapshot of the magnet system as an XML DOM and draws PNG bar gauges for helium
 * level, nitrogen level and RS temperature. The snapshot starts in buildDocument, which reads the
 * BisData configuration, the refill log, the monitors passed to the constructor and the
 * MonitorManager event log. It writes host and system parameters, one measurement element per
 * available reading, recent events and an xml-stylesheet instruction. toXmlString serialises that
 * document to text. The write*Gauge methods read the same monitors and hand their values to
 * writeGaugeImage, which draws them with drawGauge and writes PNG bytes. The constructor needs
 * MonitorManager to be initialized first.
 */
package bch.mics.report;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.format.Sample;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.helium.HeliumMonitor;
import bch.mics.monitoringunits.helium.HeliumRefill;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.NitrogenMath;
import bch.mics.monitoringunits.nitrogen.NitrogenUnitListener;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.RefillOperation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

public final class StatusReport
{
    /**
     * Patterns for every date and time attribute in the report: a four-digit year, month and day
     * joined by dashes, and hours and minutes on a 24-hour clock.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Reference taken once in the constructor; isDummy() on it decides whether the
     * configuration-dependent parts of the report and gauges are produced at all.
     */
    private final BisData bisData;
    /**
     * May be null: buildDocument then leaves out the RS measurement, while writeRsGauge reads it
     * directly.
     */
    private final RsJacStatus rsMonitor;
    private final HeliumMonitor heliumMonitor;
    /**
     * May be null: buildDocument then leaves out the N2 system parameters and the N2 measurement.
     */
    private final NitrogenUnitListener nitrogenMonitor;
    private final ServiceUnit refillTracker;

    /**
     * Stores the monitors as given and takes the BisData from the running MicsApp.
     */
    public StatusReport(RsJacStatus rsMonitor, HeliumMonitor heliumMonitor, NitrogenUnitListener nitrogenMonitor, ServiceUnit refillTracker)
    {
        // Checked before anything is stored, because buildDocument later reads the event log
        // through MonitorManager.getInstance().
        if(!MonitorManager.isInitialized())
            throw new RuntimeException("MicsDataControl is not initialized");

        this.rsMonitor = rsMonitor;
        this.heliumMonitor = heliumMonitor;
        this.nitrogenMonitor = nitrogenMonitor;
        this.refillTracker = refillTracker;
        this.bisData = MicsApp.getInstance().getBisData();
    }

    /**
     * Builds a new document on each call. Its root is <mics>, with <host>, <system>,
     * <measurements> and <events> children in that order, and the stylesheet instruction comes
     * before the root. The four arguments go into attributes unchanged. With dummy BisData the
     * report has only the bzh parameter, the helium measurement with warn level 0 and the events.
     */
    synchronized Document buildDocument(String hostName, String hostIp, String hostPort, String clientUserAgent)
    {
        MonitorManager monitor = MonitorManager.getInstance();
        MicsApp.getInstance().getConfig();

        DocumentBuilder parser;
        try
        {
            DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
            parser=factory.newDocumentBuilder();
        }
        catch(ParserConfigurationException ex)
        {
            // Rethrows the checked configuration error unchecked. Writing it as a throw statement
            // tells the compiler that parser is always assigned below.
            throw sneakyThrow(ex);
        }

        Document doc = parser.newDocument();

        // root element
        Element elMics = doc.createElement("mics");
        elMics.setAttribute("version", "2.23");
        // Concatenating with "" turns the value into text, so a null home is written as "null"
        // rather than failing.
        elMics.setAttribute("home", "" + MicsSupport.getMicsHome());
        doc.appendChild(elMics);

        // <host>
        Element elHost = doc.createElement("host");
        elHost.setAttribute("name", hostName);
        elHost.setAttribute("os", "" + System.getProperty("os.name"));
        elHost.setAttribute("ip", hostIp);
        elHost.setAttribute("port", hostPort);
        elMics.appendChild(elHost);

        // <system>
        String systemName = "<dummy>";
        Element elSystem = doc.createElement("system");
        // Dummy BisData keeps the name <dummy>, which also becomes the value of the bzh parameter
        // below.
        if(!bisData.isDummy())
            systemName = MicsApp.getInstance().getMagnetName();
        elSystem.setAttribute("name", systemName);
        elMics.appendChild(elSystem);

        appendElement(doc, "parameter", elSystem, "name", "bzh", "value", systemName);
        // Every parameter below reads BisData groups, so none of them is written for dummy data.
        if(!bisData.isDummy())
        {
            appendElement(doc, "parameter", elSystem, "name", "field", "unit", "MHz", "value", MicsSupport.integerFormat.get().format(bisData.grpmagnet.frequencyProtMHz.val()));
            appendElement(doc, "parameter", elSystem, "name", "bore", "unit", "mm", "value", MicsSupport.integerFormat.get().format(bisData.grpmagnet.cryobore.val()));
            appendElement(doc, "parameter", elSystem, "name", "cryostat", "value", bisData.grpcryostat.type.val());

            appendElement(doc, "parameter", elSystem, "name", "heHoldTime", "unit", "d", "description", "Hold time specified", "value", MicsSupport.integerFormat.get().format(bisData.grphelium.holdTime.val()));
            appendElement(doc, "parameter", elSystem, "name", "heRefillAmount", "unit", "l", "description", "Refill amount", "value", MicsSupport.integerFormat.get().format(bisData.grphelium.refillVolume.val()));
            String heLastRefillDate;
            // The newest helium entry in the refill log; when there is none, the value is the text
            // <unknown> instead of a date.
            RefillOperation op = refillTracker.getRefillLog().getLastHeOperation();
            if(op != null)
                heLastRefillDate = StatusReport.DATE_FORMAT.format(op.getTimestamp());
            else
                heLastRefillDate = "<unknown>";
            appendElement(doc, "parameter", elSystem, "name", "heLastRefill", "description", "Last He refill date", "value", heLastRefillDate);

            String heEstimatedRefillDate;
            String note = "";
            // The refill estimate may have no date, for example when there is not enough level
            // history. The parameter then reads <unknown>.
            Date date = heliumMonitor.getRefillEstimate().refillDate;
            if (date != null)
                heEstimatedRefillDate = StatusReport.DATE_FORMAT.format(date);
            else
                heEstimatedRefillDate = "<unknown>";
            appendElement(doc, "parameter", elSystem, "name", "heEstimatedRefill", "description", "Estimated He refill date", "value", heEstimatedRefillDate);

            // Nitrogen parameters are written only when a nitrogen monitor was supplied.
            if(nitrogenMonitor != null)
            {
                appendElement(doc, "parameter", elSystem, "name", "n2HoldTime", "unit", "d", "description", "N2 hold time specified", "value", MicsSupport.integerFormat.get().format(bisData.grpnitrogen.holdTime.val()));
                appendElement(doc, "parameter", elSystem, "name", "n2RefillAmount", "unit", "l", "description", "N2 refill amount", "value", MicsSupport.integerFormat.get().format(bisData.grpnitrogen.volume.val()));
                String n2LastRefillDate;
                op = refillTracker.getRefillLog().getLastN2Operation();
                if(op != null)
                    n2LastRefillDate = StatusReport.DATE_FORMAT.format(op.getTimestamp());
                else
                    n2LastRefillDate = "<unknown>";
                appendElement(doc, "parameter", elSystem, "name", "n2LastRefill", "description", "Last N2 refill date", "value", n2LastRefillDate);

                String n2EstimatedRefillDate;
                String n2Note = "";
                // The monitor's estimated expiry serves as the estimated N2 refill date.
                date = nitrogenMonitor.getEstimatedExpiry();
                if(date != null)
                    n2EstimatedRefillDate = StatusReport.DATE_FORMAT.format(date);
                else
                    n2EstimatedRefillDate = "<unknown>";
                appendElement(doc, "parameter", elSystem, "name", "n2EstimatedRefill", "description", "Estimated N2 refill date", "value", n2EstimatedRefillDate);
            }
        }

        // <measurements>
        Element elMeasurements = doc.createElement("measurements");
        elMics.appendChild(elMeasurements);

        // <measurement type=he>
        Measurement heliumMeasurement = heliumMonitor.getLastMeasurement();
        if(heliumMeasurement != null)
        {
            Element elMeasurement = doc.createElement("measurement");
            elMeasurements.appendChild(elMeasurement);
            elMeasurement.setAttribute("date", DATE_FORMAT.format(heliumMeasurement.timestamp()));
            elMeasurement.setAttribute("time", TIME_FORMAT.format(heliumMeasurement.timestamp()));
            elMeasurement.setAttribute("type", "He");
            elMeasurement.setAttribute("description", "LHe Level");
            elMeasurement.setAttribute("unit", "%");
            // Rounded to a whole percent, so a level of 57.6 is written as "58".
            elMeasurement.setAttribute("value", ""+(int)Math.round(heliumMeasurement.value()));
            elMeasurement.setAttribute("mode", MicsApp.getInstance().isBsmsActivated() ? "bsms" : "topspin");
            HeliumRefill refillEstimate = heliumMonitor.getRefillEstimate();
            Date refillDate = refillEstimate.refillDate;
            // Refill attributes appear only when a refill date is estimated. Each amount is added
            // only when it is present and greater than zero.
            if(refillDate != null)
            {
                elMeasurement.setAttribute("refill-date", DATE_FORMAT.format(refillDate));
                if(refillEstimate.refillAmount != null && refillEstimate.refillAmount > 0)
                    elMeasurement.setAttribute("refill-amount", MicsSupport.integerFormat.get().format(refillEstimate.refillAmount));
                if(refillEstimate.refillToday != null && refillEstimate.refillToday > 0)
                    elMeasurement.setAttribute("refill-today", MicsSupport.integerFormat.get().format(refillEstimate.refillToday));
            }

            // For dummy data the warn level stays 0. getTrafficLightColor compares the level
            // against it, and toHexColor turns the resulting colour into the #rrggbb text.
            double warnLevel = 0;
            if(!bisData.isDummy())
                warnLevel = heliumMonitor.getMinLevel();
            Element elGauge = doc.createElement("gauge");
            elMeasurement.appendChild(elGauge);
            elGauge.setAttribute("color", toHexColor(MicsSupport.getTrafficLightColor(heliumMeasurement.value(), warnLevel)));
            elGauge.setAttribute("min", "0");
            elGauge.setAttribute("max", "100");
        }

        // <measurement type=n2>
        if(!bisData.isDummy())
        {
            // N2 and RS measurements exist only for non-dummy data. Each also needs its monitor to
            // be present and to return a reading.
            NitrogenEntry latestMeasurement = null;
            if(nitrogenMonitor != null)
                latestMeasurement = nitrogenMonitor.getLatestLevel();

            if(latestMeasurement != null)
            {
                Element elMeasurement = doc.createElement("measurement");
                elMeasurements.appendChild(elMeasurement);
                elMeasurement.setAttribute("date", DATE_FORMAT.format(latestMeasurement.timestamp()));
                elMeasurement.setAttribute("time", TIME_FORMAT.format(latestMeasurement.timestamp()));
                elMeasurement.setAttribute("type", "N2");
                elMeasurement.setAttribute("description", "LN2 Level");
                elMeasurement.setAttribute("unit", "%");
                elMeasurement.setAttribute("value", ""+(int)Math.round(latestMeasurement.value()));
                boolean bsmsActive = MicsApp.getInstance().isBsmsActivated();
                // A persisted entry is reported as "estimated" whatever the BSMS state; otherwise
                // the mode follows BSMS activation, as for helium.
                elMeasurement.setAttribute("mode", latestMeasurement.persisted ? "estimated" : (bsmsActive ? "bsms" : "topspin"));
                Date refillDate = nitrogenMonitor.getEstimatedExpiry();
                if(refillDate != null)
                    elMeasurement.setAttribute("refill-date", DATE_FORMAT.format(refillDate));
                // The refill amount is derived from the BisData configuration through
                // NitrogenMath, not from the monitor. A null or non-positive result leaves the
                // attribute out.
                Double refillAmount = NitrogenMath.calculateHoldLoss(bisData);
                if(refillAmount != null && refillAmount > 0)
                    elMeasurement.setAttribute("refill-amount", MicsSupport.integerFormat.get().format(refillAmount));

                double warnLevel = nitrogenMonitor.getMinLevel();
                Element elGauge = doc.createElement("gauge");
                elMeasurement.appendChild(elGauge);
                elGauge.setAttribute("color", toHexColor(MicsSupport.getTrafficLightColor(latestMeasurement.value(), warnLevel)));
                elGauge.setAttribute("min", "0");
                elGauge.setAttribute("max", "100");
            }

            Sample lastMeasurement = null;
            if(rsMonitor != null)
                lastMeasurement = rsMonitor.getActiveReading();

            if(lastMeasurement != null)
            {
                // The RS gauge colour comes from the monitor's own status colour, not from the
                // traffic-light rule used for the level gauges.
                Color statusColor = rsMonitor.getStatusColor();

                // <measurement type=rs>
                Element elMeasurement = doc.createElement("measurement");
                elMeasurements.appendChild(elMeasurement);
                elMeasurement.setAttribute("date", DATE_FORMAT.format(lastMeasurement.timestamp()));
                elMeasurement.setAttribute("time", TIME_FORMAT.format(lastMeasurement.timestamp()));
                elMeasurement.setAttribute("type", "RS");
                elMeasurement.setAttribute("description", "RS Temperature");
                elMeasurement.setAttribute("unit", "K");

                double rsValue = lastMeasurement.value();
                // Negative readings are clamped to 0 before formatting, so the reported
                // temperature is never below zero.
                if(rsValue < 0)
                    rsValue = 0;
                elMeasurement.setAttribute("value", ""+MicsSupport.oneDecimalFormat.get().format(rsValue));
                elMeasurement.setAttribute("mode", MicsApp.getInstance().isBsmsActivated() ? "bsms" : "topspin");

                // The alarm temperature becomes a marker child rounded to whole kelvin, so 12.6 is
                // written as "13".
                double warnLevel = rsMonitor.getAlarmTemperature();
                Element elMarker = doc.createElement("marker");
                elMeasurement.appendChild(elMarker);
                elMarker.setAttribute("label", "Alarm");
                elMarker.setAttribute("value", ""+(int)Math.round(warnLevel));
                elMarker.setAttribute("description", "Alarm Temperature");

                Element elGauge = doc.createElement("gauge");
                elMeasurement.appendChild(elGauge);
                elGauge.setAttribute("color", toHexColor(statusColor));
                elGauge.setAttribute("min", "0");
                // The RS scale runs from 0 to 320 K, while the two level gauges use 0 to 100
                // percent.
                elGauge.setAttribute("max", "320");
            }
        }

        // <events>
        Element elEvents = doc.createElement("events");
        elMics.appendChild(elEvents);
        // Copied into a new list so that sorting cannot reorder the list the event log returned.
        List<LogEntry> events = new ArrayList<>(monitor.getEventLog().getRecent(5));
        // Newest first, so once an entry is older than 30 days every later entry is older too, and
        // the loop can stop instead of skipping.
        Collections.sort(events, new EventComparator(this));
        int evCount = 0;
        for(LogEntry entry : events)
        {
            // Whole days by integer division: an age of 30 days and 23 hours counts as 30 and is
            // kept, while 31 days stops the loop.
            int days = (int)((System.currentTimeMillis()-entry.getTimestamp()) / 1000 / 60 / 60 / 24);
            if(days > 30)
                break;

            Element elEvent = doc.createElement("event");
            elEvents.appendChild(elEvent);
            elEvent.setAttribute("type", MicsConstants.severityName(entry.getType()));
            elEvent.setAttribute("date", DATE_FORMAT.format(entry.getTimestamp()));
            elEvent.setAttribute("time", TIME_FORMAT.format(entry.getTimestamp()));
            // CRLF is replaced before lone LF, so each Windows line break becomes one space rather
            // than two.
            elEvent.setAttribute("message", entry.getMessage().replaceAll("\r\n", " ").replaceAll("\n", " "));

            evCount++;
            // At most five events are written, even if the log returned more.
            if(evCount >= 5)
                break;
        }

        // xsl file
        ProcessingInstruction piXsl = doc.createProcessingInstruction("xml-stylesheet", "type=\"text/xsl\""+" href=\""+selectStylesheet(clientUserAgent)+"\"");
        // Inserted before the root element so the stylesheet instruction sits in the document
        // prolog.
        doc.insertBefore(piXsl, elMics);

        doc.setXmlStandalone(false);
        return doc;
    }

    /**
     * Builds a fresh document and serialises it with an XML declaration and four-space
     * indentation. Because the output goes to a StringWriter, the UTF-8 setting only names the
     * encoding in the declaration. The lock is re-entrant, so the nested synchronized
     * buildDocument call does not block.
     */
    synchronized String toXmlString(String hostName, String hostIp, String hostPort, String clientUserAgent) throws TransformerException
    {
        Document doc = buildDocument(hostName, hostIp, hostPort, clientUserAgent);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        DOMSource source = new DOMSource(doc);

        Transformer xformer = TransformerFactory.newInstance().newTransformer();
        xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        xformer.setOutputProperty(OutputKeys.METHOD, "xml");
        xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Indent width is an extension property of the JDK's Apache-based transformer; INDENT
        // alone does not set the number of spaces.
        xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        xformer.setOutputProperty(OutputKeys.INDENT, "yes");
        xformer.transform(source, result);

        return writer.toString();
    }

    /**
     * With no measurement, the gauge shows 0. For dummy data the warn level is -1, which hides the
     * "MAL" marker, since drawGauge draws a marker only for levels of 0 or more.
     */
    synchronized void writeHeliumGauge(PrintStream os)
    {
        Measurement lastLevel = heliumMonitor.getLastMeasurement();
        double heLevel = lastLevel != null ? lastLevel.value() : 0;
        double warnLevel = -1;
        if(!bisData.isDummy())
            warnLevel = bisData.grphelium.minLevelOp.val();
        Color warnColor = MicsSupport.getTrafficLightColor(heLevel, warnLevel);
        String ntext = "";
        writeGaugeImage(os, 0, 100, "%", heLevel, warnColor, ntext, warnLevel, "MAL", 200, 34);
    }

    /**
     * The warn level, read only when an N2 sensor is present, sets the bar colour alone: the
     * marker is always hidden by passing -1. A persisted entry adds "(estimated)" after the value.
     */
    synchronized void writeNitrogenGauge(PrintStream os)
    {
        NitrogenEntry latestMeasurement = null;
        if(!bisData.isDummy())
            latestMeasurement = nitrogenMonitor.getLatestLevel();
        double level = latestMeasurement != null ? latestMeasurement.value() : 0;
        double warnLevel = -1;
        if(!bisData.isDummy() && MicsApp.getInstance().isN2SensorPresent())
            warnLevel = nitrogenMonitor.getMinLevel();
        Color warnColor = MicsSupport.getTrafficLightColor(level, warnLevel);
        String ntext = latestMeasurement!=null && latestMeasurement.persisted ? "(estimated)" : "";
        writeGaugeImage(os, 0, 100, "%", level, warnColor, ntext, -1, "", 200, 34);
    }

    /**
     * The "(disconnected)" text is chosen before negative values are clamped, so both missing
     * readings (shown as 0) and negative readings get it. For dummy data the Alarm marker is drawn
     * at 0 K.
     */
    synchronized void writeRsGauge(PrintStream os)
    {
        Sample lastMeasurement = rsMonitor.getActiveReading();
        double rsValue = lastMeasurement != null ? lastMeasurement.value() : 0;
        double warnLevel = 0;
        if(!bisData.isDummy())
            warnLevel = rsMonitor.getAlarmTemperature();
        Color warnColor = rsMonitor.getStatusColor();
        String ntext = rsValue <= 0.0 ? "(disconnected)" : "";
        if(rsValue < 0)
            rsValue = 0;
        writeGaugeImage(os, 0, 320, "K", rsValue, warnColor, ntext, warnLevel, "Alarm", 200, 34);
    }

    /**
     * Attributes are given as name/value pairs, so the array must have even length. A trailing
     * name without a value fails on the out-of-range index.
     */
    private void appendElement(Document doc, String name, Element parent, String... attributes)
    {
        Element el = doc.createElement(name);
        for(int n=0; n<attributes.length; n+=2)
            el.setAttribute(attributes[n], attributes[n+1]);
        parent.appendChild(el);
    }

    public static String toHexColor(Color c)
    {
        // getRGB packs alpha into the top byte. For opaque colours, dropping the first two hex
        // digits leaves #rrggbb: opaque red 0xFFFF0000 gives "ffff0000", which becomes "#ff0000".
        return "#"+Integer.toHexString(c.getRGB()).substring(2);
    }

    /**
     * Draws the gauge, encodes it as PNG into the stream and flushes it. Any failure, checked or
     * not, is rethrown unchanged without being wrapped.
     */
    private static void writeGaugeImage(OutputStream os, double minValue, double maxValue, String unit, double value, Color color, String ntext, double warnLevel, String warnLabel, int width, int height)
    {
        try
        {
            java.awt.image.BufferedImage image = drawGauge(minValue, maxValue, unit, value, color, ntext, warnLevel, warnLabel, width, height);
            // Makes ImageIO keep its stream data in memory instead of in a disk cache file; this
            // is a global ImageIO setting.
            javax.imageio.ImageIO.setUseCache(false);
            javax.imageio.ImageIO.write(image, "PNG", os);
            os.flush();
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Draws a horizontal bar between the paddings, with the value centred on it and a scale below
     * it. With the 200 by 34 size the callers use, the bar area is 172 by 17 pixels and the font
     * is 17*2/3 = 11 pixels high. A value of 50 on a 0 to 100 scale fills round(0.5*172)-3 = 83
     * pixels, starting at x = 16.
     */
    private static java.awt.image.BufferedImage drawGauge(double minLevel, double maxLevel, String unit, double heliumLevel, Color warnColor, String statusText, double warnLevel, String warnLabel, int width, int height)
    {
        // Create a buffered image in which to draw
        final int padLeft = 14;
        final int padRight = 14;
        final int padBottom = 16;
        final int padTop = 1;
        final int valueGraphWidth = width - padLeft - padRight;
        final int valueGraphHeight = height-padBottom-padTop;
        java.awt.image.BufferedImage bufferedImage = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);

        // Create a graphics contents on the buffered image
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, width-1, height-1);
        // The bar is filled only when the value exceeds the minimum by more than 0.1, which avoids
        // a zero or negative fill width for empty or clamped readings.
        if(heliumLevel-minLevel > 0.1)
        {
            g2d.setColor(warnColor);
            g2d.fillRect(padLeft+2, padTop+2, (int)Math.round((heliumLevel-minLevel)/(maxLevel-minLevel) * valueGraphWidth)-3, valueGraphHeight-3);
            g2d.setColor(Color.black);
        }

        g2d.setColor(java.awt.Color.DARK_GRAY);
        g2d.drawRoundRect(padLeft, padTop, valueGraphWidth, valueGraphHeight, 5, 5);
        g2d.setColor(java.awt.Color.black);
        int fontHeight = valueGraphHeight * 2/3;
        java.awt.Font bigFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, fontHeight);
        g2d.setFont(bigFont);
        String text = "" + (int)Math.round(heliumLevel) + unit;
        if(statusText.length() > 0)
            text += " "+statusText;

        java.awt.FontMetrics fontMetrics = g2d.getFontMetrics(bigFont);
        // The text is centred over the bar area. Its baseline is at padTop + 17*3/4 + 1 = 14
        // pixels for the usual size.
        g2d.drawString(text, padLeft+(valueGraphWidth-fontMetrics.stringWidth(text))/2, padTop+valueGraphHeight*3/4+1);

        java.awt.Font smallFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, fontHeight);
        g2d.setFont(smallFont);
        g2d.drawLine(padLeft, valueGraphHeight, padLeft, valueGraphHeight+3);
        text = "" + (int)Math.round(minLevel);
        fontMetrics = g2d.getFontMetrics(smallFont);
        // Min and max labels are centred on the tick marks at both ends of the scale, with their
        // baseline at 1 + 17 + 11 + 3 = 32 pixels.
        g2d.drawString(text, padLeft-fontMetrics.stringWidth(text)/2, padTop+valueGraphHeight+fontHeight+3);

        g2d.drawLine(padLeft+valueGraphWidth, valueGraphHeight, padLeft+valueGraphWidth, valueGraphHeight+3);
        text = "" + (int)Math.round(maxLevel);
        g2d.drawString(text, padLeft+valueGraphWidth-fontMetrics.stringWidth(text)/2, padTop+valueGraphHeight+fontHeight+3);

        // Callers pass a negative warn level to hide the marker. Otherwise it is placed on the
        // same linear scale as the bar, so 20 on 0 to 100 lands at x = 14 + 34 = 48.
        if(warnLevel >= 0)
        {
            int warnX = (int)Math.round((warnLevel-minLevel)/(maxLevel-minLevel) * valueGraphWidth);
            g2d.drawLine(padLeft+warnX, padTop+valueGraphHeight, padLeft+warnX, padTop+valueGraphHeight+3);
            g2d.setColor(Color.GRAY);
            text = warnLabel+" "+(int)Math.round(warnLevel)+unit;
            g2d.drawString(text, padLeft+warnX-fontMetrics.stringWidth(text)/2, padTop+valueGraphHeight+fontHeight+3);
        }

        g2d.dispose();

        return bufferedImage;
    }

    /**
     * A null user agent is treated as empty. Every agent ends up with default.xsl, which becomes
     * the href of the stylesheet instruction.
     */
    static String selectStylesheet(String userAgent)
    {
        String agent = userAgent != null ? userAgent.toLowerCase() : "";
        if(agent.contains("phone") || agent.contains("andro") || agent.contains("motorol") ||
           agent.contains("berry") || agent.contains("erics"))
        {
        }
        else if(agent.contains("siemens"))
        {

        }
        return "default.xsl";
    }

    // rethrows the given exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        // The cast to the type parameter is erased, so the exception leaves unchanged without a
        // throws clause. The RuntimeException return type lets callers write "throw
        // sneakyThrow(t)".
        throw (T)t;
    }
}
