package bch.mics.format;

import mics.debug.CurrentPlotPanel;
import bch.mics.ui.BackgroundPanel;
import bch.utility.common.TimeUtil;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.dialog.calendar.CalendarPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Chart that plots one or more data series against a date/time axis, with a selectable time range,
 * a panel of series check boxes, event markers and colored value bands.
 */
public class SlopeChart extends BackgroundPanel {

	public static final DateFormat dayYearFormat=new SimpleDateFormat("MMM dd, yyyy",Locale.ENGLISH);
	public static final DateFormat monthYearFormat=new SimpleDateFormat("MMM yyyy",Locale.ENGLISH);
	public static final DateFormat monthDayFormat=new SimpleDateFormat("MMM dd",Locale.ENGLISH);
	public static final DateFormat hourMinFormat=new SimpleDateFormat("HH:mm",Locale.ENGLISH);
	public static final DateFormat hourMinSecFormat=new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
	public static final DateFormat monthDayHourFormat=new SimpleDateFormat("MMM dd, HH:mm",Locale.ENGLISH);
	public static final DecimalFormat decimalFormat=new DecimalFormat("0.0##");
	public static final DecimalFormat sciFormat=new DecimalFormat("0.0E0");
	
	final ChartPanel chartArea=new ChartPanel(this);
	private final JLabel titleLabel;
	/**
	 * The l suffix keeps this in long arithmetic. 365 days is 31,536,000,000 ms, well past the int
	 * range. fromMillis and toMillis are only used by the "Custom range" choice.
	 */
	long fromMillis=System.currentTimeMillis()-365*86400000l;
	long toMillis=System.currentTimeMillis();
	final JTextField fromField=new JTextField();
	final JTextField toField=new JTextField();
	final JComboBox rangeCombo;
	private final JPanel checkPanel=new JPanel();
	/**
	 * Maps chart units (0..100 on both axes) to screen pixels. recalcLayout rebuilds it whenever
	 * the size changes.
	 */
	AffineTransform transform=new AffineTransform(1,0,0,1,0,0);   //transform time to screen points
	private final FontRenderContext renderContext=new FontRenderContext(new AffineTransform(1,0,0,1,0,0), true, true);
	/**
	 * A negative value means unset, which makes updateTimeRange scan the visible series.
	 */
	long minTime=-1;
	long maxTime=-1;
	/**
	 * Starts at 1 so timeToX never divides by zero before the first range is computed.
	 */
	double timeSpan=1;
	final List series=new ArrayList();
	
	String caption = "";

	/**
	 * Holds at most two samples. A third selection pushes out the older one.
	 */
	final Sample[] selectedSeries=new Sample[2];		//points that are currently selected
	
	double minValue;    //the minimum data value to display
	double maxValue;    //the maximum data value to display
	
	private boolean autoScale=true;	
	
	double majorStep;
	double minorStep;
	Color highlightColor=new Color(0,255,0,20);
	Color markerColor=new Color(140,0,0);
	
	final List markers=new ArrayList();
	
	/**
	 * Both sizes are clamped in recalcLayout to at least 101 by 151.
	 */
	double plotWidth=100;   //current width of the chart area in pixels
	private double plotHeight=100; //current height of the chart area in pixels
	
	final List events=new ArrayList();
	
	
	boolean gridHidden=true;
	

	public SlopeChart(String title,  double minV, double maxV, double major, double minor) {
		super(new BorderLayout());
		minValue=minV;
		maxValue=maxV;
		majorStep=major;
		minorStep=minor;
		
		add(chartArea,  BorderLayout.CENTER);	
		chartArea.setOpaque(false);
		
		final JPanel northPanel=new JPanel(new BorderLayout());
		northPanel.setOpaque(false);
		final JPanel titlePanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.setOpaque(false);
		titleLabel=new JLabel(title, SwingConstants.CENTER);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(5,0,10,0));
		titlePanel.add(titleLabel);
		
		northPanel.add(titlePanel, BorderLayout.NORTH);
		final JPanel rangePanel=new JPanel();
		rangePanel.setOpaque(false);
		northPanel.add(rangePanel,BorderLayout.CENTER);
		
		add(northPanel,BorderLayout.NORTH);	
		
		rangePanel.add(ComponentFactory.createSmallLabel("Range: "));
		// The order of these entries matters. updateTimeRange branches on indexes 1 to 5, and
		// RangeActionListener shows the date fields only for index 5.
		rangeCombo=new RangeComboBox(this,new String[]{"All","Past year","Past month","Past week","Today","Custom range"});
		rangePanel.add(rangeCombo);
		// This is set before the RangeActionListener is added below, so construction fires no
		// range update.
		rangeCombo.setSelectedIndex(3);  //default to last week
		
	
		checkPanel.setOpaque(false);
		checkPanel.setBorder(BorderFactory
				.createEmptyBorder(0, 5, 5, 5));
		add(checkPanel, BorderLayout.SOUTH);
		
		final JPanel datePanel=new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		datePanel.setOpaque(false);
		rangePanel.add(datePanel);
		
		datePanel.add(ComponentFactory.createSmallLabel("    from:    "));
		datePanel.add(fromField);
		fromField.setEditable(false);
		fromField.setText(dayYearFormat.format(new Date(fromMillis))+"   ");
		JButton fromButton=ComponentFactory.createButton("",ResourceLoader.getInstance().getIcon("/bch/mics/pics/cal.gif"));
		fromButton.setFocusPainted(false);
		datePanel.add(fromButton);
		fromButton.addActionListener(new FromDateButtonListener(this,fromButton));
		
		
		datePanel.add(ComponentFactory.createSmallLabel("      to:   "));
		datePanel.add(toField);
		toField.setEditable(false);
		toField.setText(dayYearFormat.format(new Date(toMillis))+"   ");
		JButton toButton=ComponentFactory.createButton("",ResourceLoader.getInstance().getIcon("/bch/mics/pics/cal.gif"));
		toButton.setFocusPainted(false);
		datePanel.add(toButton);
		toButton.addActionListener(new ToDateButtonListener(this,toButton));
		
		rangeCombo.addActionListener(new RangeActionListener(this,datePanel));
		// The from/to fields appear only for "Custom range".
		datePanel.setVisible(rangeCombo.getSelectedIndex()==5);
		
		
		chartArea.addComponentListener(new ResizeListener(this));
		addMouseWheelListener(new ZoomWheelListener(this));
		// At this point the chart area has no size yet, so the clamps in recalcLayout set a
		// minimal transform.
		refresh();
	}
			
	public void setHighlightColor(Color c){
		highlightColor=c;
	}
	
	public void setGridHidden(boolean hide){
		gridHidden=!hide;
	}
	
	/**
	 * Refreshes the chart after an update or zoom operation.
	 */
	final void refresh(){
		recalcLayout();
		repaint();		
	}
		
	public void selectRange(int selectedIndex){
		rangeCombo.setSelectedIndex(selectedIndex);
	}
		
	/**
	 * Rebuilds the check panel after a series update.
	 */
	private void rebuildCheckPanel(){
		checkPanel.removeAll();
		FormLayout formLayout;
		checkPanel.setLayout(
					formLayout = new FormLayout(3,checkPanel));
		
		formLayout.setColumnWeights(new double[] { 0, 100, 0 });
		formLayout.setAnchor(0, 17);
			formLayout.setAnchor(1, 17);
			
			// Check boxes and color buttons are built only when there are two or more series. The
			// filler is always added.
			final List list=new ArrayList(series);
			if(list.size()>1){
			for(int i=0;i<list.size();i++){
				final Series details=(Series)list.get(i);
				String name=details.getName();
				if(details.getUnit().trim().length()>0){
					name+=" ["+details.getUnit()+"]";
				}
						
				JCheckBox checkBox = new SmallCheckBox(this,name, details.visible);
				checkBox.setOpaque(false);
				checkBox.addActionListener(new SeriesVisibilityListener(this,details,checkBox));
				
				formLayout.addComponentWithFill(checkBox, true);

				JButton colorButton = new JButton();
				colorButton.setBackground(details.color);
				colorButton.setFocusPainted(false);
				ComponentFactory.setFixedSize(colorButton, 36, 14);
				colorButton.addActionListener(new SeriesColorListener(this,colorButton,details));

				formLayout.breakRow();
				formLayout.addComponent(colorButton);
			}
			}
			formLayout.addFiller();
		
		checkPanel.updateUI();
	}

	public JPanel getCheckPanel() {
		return checkPanel;
	}
	
	public void removeCheckPanel(){
		remove(checkPanel);
	}
	
	/**
	 * Displays a calendar popup with a date picker
	 * @param origin the initial date to set on the calendar
	 * @param component the component to attach the calendar to
	 * @param callBack a callback that will be called when a user selects a date
	 */
	void showDatePicker(long origin,  JComponent component, final DateCallback callBack){	
		// The calendar opens at the start of the day containing origin.
		final CalendarPanel p=new CalendarPanel(TimeUtil.startOfDay(origin));
		final JPopupMenu menu=new JPopupMenu();
		p.setTargetComponent(menu);
		menu.add(p);
		// The listener calls back on every close of the popup.
		menu.addPopupMenuListener(new PopupCloseListener(this,callBack,p));
		menu.show(component, 0, 0);
	}

	/**
	 * Sets a new title for the chart
	 * @param title the title
	 */
	public void setTitle(String title){
		titleLabel.setText(title);	
	}

	/**
	 * Clears all selected sample points.
	 */
	public void clearSelection(){
		selectedSeries[0]=null;
		selectedSeries[1]=null;
		caption="";
	}
	
	public void setCaption(String caption){
		this.caption=caption;
	}
	
	/**
	 *  Marks a point as selected
	 * @param sample the data sample to mark
	 */
	public void addSelectedSeries(Sample sample){
		// Keeps the two most recent samples. The third call moves slot 1 into slot 0.
		if(selectedSeries[0]==null){
			selectedSeries[0]=sample;
		}
		else if(selectedSeries[1]==null){
			selectedSeries[1]=sample;
		}
		else{
			selectedSeries[0]=selectedSeries[1];
			selectedSeries[1]=sample;
		}
	}
	
	public void addEvent(long event){
		addEvent(event,Color.GRAY,null);
	}
	
	public void addEvent(long event, Color color, String name){
		events.add(new Marker(event,color,name));
	}
	
	public void clearEvents(){
		events.clear();
	}
		
	/**
	 * Removes all series from display
	 */
	public void clearSeries(){
		series.clear();
	}
	
	/**
	 * Creates and adds a new series to be displayed on the chart
	 * @param name series name
	 * @param unit series measurement unit abbreviation
	 * @param color series color on the chart
	 * @param samples a list of data samples belonging to the series
	 */
	public Series addSeries(String name, String unit, Color color,  List samples, boolean autoScale){
		return addSeries(false,name,unit,color,samples,autoScale, true);
	}
	
	public Series addSeries(String name, String unit, Color color,  List samples, boolean autoScale, boolean visible){
		return addSeries(false,name,unit,color,samples,autoScale, visible);
	}

	
	/**
	 * With update true, the samples are merged into the first series of the same name. Otherwise a
	 * new series is appended even if the name already exists. Samples are normalized against the
	 * current value limits.
	 */
	public Series addSeries(boolean update, String name, String unit, Color color,  List samples,boolean autoScale,  boolean visible){
		Series series=null;
		
		if(update) series=findSeries(name);
		
		if(series==null){
			series=new Series(name, unit, color,samples, minValue, maxValue);
			this.series.add(series);
		}
		else{
			series.addSamples(samples, minValue, maxValue);
		}
		series.visible=visible;
		// The time range is updated first, so the check panel and the refit see the new series.
		updateTimeRange(autoScale);
		rebuildCheckPanel();
	
		// fitAxisToData also checks the chart's own autoScale field, which setAxisRange clears.
		if(autoScale) fitAxisToData();
		else {
			repaint();
		}
		return series;
	}
	
	/*
	 * Finds a series by name in the current series collection
	 */
	public Series findSeries(String name){
		// Returns the first match by name, or null.
		for(final Iterator it=series.iterator();it.hasNext();){
			final Series series=(Series)it.next();
			if(series.name.equals(name)){
				return series;
			}
		}
		return null;
	}
	
	/**
	 * Scales the value range of the chart to fit data contained in the current series. 
	 * (After adding one or more new values to any of the series)
	 */
	private void fitAxisToData() {
		if(!autoScale) return;  //don't auto-scale if scale is set
		double maxV=-Double.MAX_VALUE;
		double minV=Double.MAX_VALUE;
		double newMax,newMin;
		
		//find min and max values contained in the series 
		final List list=new ArrayList(series);
		for(final Iterator it=list.iterator();it.hasNext();){
			final Series series=(Series)it.next();
			// Hidden series do not affect the value scale.
			if(!series.visible) continue;

			for(final Iterator it2=series.samples.iterator();it2.hasNext();){
				final Sample sample=(Sample)it2.next();
				if(sample.value()>maxV) maxV=sample.value();
				if(sample.value()<minV) minV=sample.value();
			}
		}
		
		// With no visible series, the current limits stay.
		if(maxV<minV){
			refresh();
			return;
		}
		
		// Above 1, the limits snap outward to multiples of 20. Example: 23..57 gives 20..60. Flat
		// 40..40 gives 40..40, and that span under 20 widens it to 30..50.
		if(maxV>1){
			newMax = Math.ceil(maxV / 20) * 20;
	        newMin = Math.floor(minV / 20) * 20;
	        
	        if (newMax-newMin<20){
	            newMax+=10;
	            newMin-=10;            
	        }
		}
		else{
	        // At or below 1, the span is widened by the data span on each side. Example: 0.2..0.6
	        // gives newMax 1.0 and newMin -0.6.
	        newMax = maxV+(maxV-minV);
	        newMin =minV-(newMax-minV);
	        // Flat data gives no span, so the limits are widened by 1 on each side.
	        if(newMax==newMin){
	        	newMax+=1;
	        	newMin-=1;
	        }
		}
        
	    maxValue=newMax;
	    minValue=newMin;
	    // This gives 10 major and 20 minor divisions. Example: 20..60 gives steps of 4 and 2.
	    majorStep=(maxValue-minValue)/10;
	    minorStep=(maxValue-minValue)/20;
	    
	    //re-normalize all series
	    for(final Iterator it=list.iterator();it.hasNext();){
			final Series series=(Series)it.next();
			series.normalize(minValue,maxValue);
	    }
		
	    refresh();
	}

	/**
	 * Manually set y-axis range
	 * @param min chart min
	 * @param max chart max
	 */
	public void setAxisRange(double min, double max) {
		// Nothing in this class sets autoScale back to true, so later data never refits the axis.
		autoScale=false;
		maxValue=max;
		minValue=min;
		
		//re-normalize all series
	    final List list=new ArrayList(series);
	    for(final Iterator it=list.iterator();it.hasNext();){
			final Series series=(Series)it.next();
			series.normalize(minValue,maxValue);
	    }
	    refresh();
	}
		
	public ChartPanel getChartArea(){
		return chartArea;
	}
	
	public void showAllTime() {
		// Starting from these extremes lets the scan take the full data range. Only "All" (index
		// 0) keeps that range; other choices override maxTime and timeSpan.
		minTime=Long.MAX_VALUE;
		maxTime=-1;
		updateTimeRange(true);
		fitAxisToData();
	}

	
	/**
	 * Sets the start and end of the plotting time range, based on the current data series and the range viewing mode.
	 */
	void updateTimeRange(boolean autoScale){
		final List list=new ArrayList(series);
		// With no series at all, nothing changes.
		if(list.size()>0){
			// The scan only widens minTime and maxTime. It never shrinks them.
			if(autoScale || minTime<0 || maxTime<0){   	//auto-fit to entire data range if requested
				for(final Iterator it=list.iterator();it.hasNext();){
					final Series series=(Series)it.next();
					if(!series.visible) continue;
					
					long curMin=series.getMinTime();
					if(curMin<minTime)minTime=curMin;
					long curMax=series.getMaxTime();
					if(curMax>maxTime)maxTime=curMax;
				}
			}
			
			timeSpan=maxTime-minTime;
			// A span of 1 ms or less falls back to 31 days.
			if(timeSpan<=1){
				timeSpan=31*86400*1000.0;
			}
			
			// Each preset ends a little after now: 7 days for a year, 1 day for a month, 4 hours
			// for a week, 1 hour for today. The trailing .0 makes the product a double; in int,
			// 86400*1000*365 would overflow.
			if(rangeCombo.getSelectedIndex()==1){
				maxTime=System.currentTimeMillis()+86400*1000*7;
				timeSpan=86400*1000*365.0;
			}
			else if(rangeCombo.getSelectedIndex()==2){
				maxTime=System.currentTimeMillis()+86400*1000;
				timeSpan=86400*1000*31.0;
			}
			else if(rangeCombo.getSelectedIndex()==3){
				maxTime=System.currentTimeMillis()+3600*1000*4;
				timeSpan=86400*1000*7.0;
			}
			else if(rangeCombo.getSelectedIndex()==4){
				maxTime=System.currentTimeMillis()+3600*1000;
				timeSpan=86400*1000*1.0;
			}
			else if(rangeCombo.getSelectedIndex()==5){
				minTime=fromMillis;
				maxTime=toMillis;
				timeSpan=maxTime-minTime;				
			}
			// minTime is always derived from maxTime. For Custom range this gives back fromMillis.
			minTime=maxTime-(long)timeSpan;
			
			recalcLayout();
		}
	}
	
	/**
	 * Sets up the chart drawing peripheral data
	 */
	final void recalcLayout(){
		
		//recalculate the x-axis (time) coordinates of all samples
		final List list=new ArrayList(series);
		for(final Iterator it=list.iterator();it.hasNext();){
			final Series series=(Series)it.next();
			// Holds x in chart units, one per time. The samples and positions arrays line up with
			// it by index.
			series.values=new double[series.times.length];
			for(int i=0;i<series.times.length;i++){
				series.values[i]=timeToX(series.times[i]);
			}
		}
			
    	plotWidth=chartArea.getWidth();
    	plotHeight=chartArea.getHeight();
    	
    	// The clamps keep both scale factors positive, so the transform stays invertible.
    	if(plotWidth<101)plotWidth=101;
    	if(plotHeight<151)plotHeight=151;
    	
		// Example for 600 by 400: x 0..100 maps to pixels 80..580 and y 0..100 maps to pixels
		// 300..50. This leaves margins of 80 left, 20 right, 50 top and 100 bottom.
		transform=new AffineTransform((plotWidth-100)/100,0,0,-(plotHeight-150)/100,80,plotHeight-100);		
	}
	
	/*
	 * Converts a time value to chart drawing units
	 */
	double timeToX(long time) {
		// Gives 0 at minTime and 100 at minTime+timeSpan. Times outside the range fall outside
		// 0..100.
		return 100.0 * (time - minTime) / (timeSpan);
	}
	
	/*
	 * Converts a drawing time coordinate to time value
	 */
	long xToTime(double x) {
	    return (long)(x / 100.0 * timeSpan + minTime);
	}
	
	/**
	 * Translates screen coordinates to chart units
	 * @param x the x screen point
	 * @param y the y screen point
	 * @return a java2D point in chart units equivalent to the supplied screen location
	 */
	final Point2D toDataPoint(double x, double y) {
		try {
			Point2D pt2=new Point2D.Double(x,y);
			// Returns null when the transform cannot be inverted, so callers must check for it.
			return transform.inverseTransform(pt2,new Point2D.Double());
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Translates chart units to screen coordinates
	 * @param x the x chart position 
	 * @param y the y chart position 
	 * @return a java2D point equivalent to the supplied chart location
	 */
	final Point2D toScreenPoint(double x, double y) {
		try {
			Point2D pt2=new Point2D.Double(x,y);
			return transform.transform(pt2,new Point2D.Double());
		} catch (Exception ex) {
			return null;
		}
	}
	
	/*
	 * Finds the sample point from any visible series closest to a screen point
	 */
	SampleRecord findNearestPoint(Point2D pt) {
		// pt must be in chart units. The 2-unit radius therefore covers more pixels on a larger
		// chart. On equal distances, the earlier point wins.
		double minDist=2.0;  //ignore any point at a distance more 2 units away from the screen point
		SampleRecord nearestPoint=null;
		
		final List list=new ArrayList(series);
		for(final Iterator it=list.iterator();it.hasNext();){
			final Series series=(Series)it.next();
			if(!series.visible) continue;
			
			for(int i=0;i<series.positions.length;i++){
				final double distance=pt.distance(series.values[i], series.positions[i]);
				if(distance<minDist){
					minDist=distance;
					nearestPoint=new SampleRecord();
					nearestPoint.details=series;
					nearestPoint.sample=(Sample)series.samples.get(i);
					nearestPoint.position=new Point2D.Double(series.values[i], series.positions[i]);
				}
			}
		}
		return nearestPoint;
	}
	
	/*
	 * Generates a list of hourly time markers within the specified time time range
	 */
	void buildHourTicks(Vector timeLabels, long start, long end){
		//align to the hour nearest to chart start
		Date dDate=new Date(start);
        // Uses the default time zone. The tick truncates down to the hour, so it may fall before
        // start; drawers skip ticks outside 0..100.
        Calendar c1=GregorianCalendar.getInstance();c1.setTime(dDate);
        c1.set(Calendar.SECOND, 0); c1.set(Calendar.MINUTE, 0);
        
        // At most 101 ticks, so very long ranges are cut short.
        for(int i=0;i<=100;i++){			
        	String time;
        	// Midnight ticks carry the full date.
        	if(c1.get(Calendar.HOUR_OF_DAY)==0) time=dayYearFormat.format(c1.getTime());
        	else time=hourMinFormat.format(c1.getTime());
       
        	timeLabels.add(new TimeLabel(c1.getTime().getTime(),time));

        	//go to next hour. 
        	c1.add(Calendar.HOUR_OF_DAY, 1);
        	if(c1.getTime().getTime()>end) break;;
		}		
	}
	
	/*
	 * Generates a list of daily time markers within the specified time time range
	 */
	final void buildDayTicks(Vector timeLabels, long start, long end){
		//align to the day nearest to chart start
		Date dDate=new Date(start);
        Calendar c1=GregorianCalendar.getInstance();c1.setTime(dDate);
        // Truncates to midnight of the start day.
        c1.set(Calendar.SECOND, 0); c1.set(Calendar.MINUTE, 0);c1.set(Calendar.HOUR_OF_DAY, 0);
        
        for(int i=0;i<=100 ;i++){      
        	String time="";
        	// The first of each month gets the year in its label.
        	if(c1.get(Calendar.DAY_OF_MONTH)==1) time=dayYearFormat.format(c1.getTime());
        	else  time=monthDayFormat.format(c1.getTime());
          
        	timeLabels.add(new TimeLabel(c1.getTime().getTime(),time));

        	//go to next day. 
        	c1.add(Calendar.DAY_OF_MONTH, 1);
        	if(c1.getTime().getTime()>end) break;;
		}		
	}
	
	/*
	 * Generates a list of monthly time markers within the specified time time range
	 */
	final void buildMonthTicks(Vector timeLabels, long start, long end){
		//align to the first day of the month of chart start
		Date dDate=new Date(start);
        Calendar c1=GregorianCalendar.getInstance();c1.setTime(dDate);
        c1.set(Calendar.DAY_OF_MONTH,1);
        
        // At most 51 ticks. The time of day of start is kept.
        for(int i=0;i<=50 ;i++){			
        	String time="";
        	if(c1.get(Calendar.DAY_OF_MONTH)==1) time=dayYearFormat.format(c1.getTime());
        	else time=monthYearFormat.format(c1.getTime());
        	
        	timeLabels.add(new TimeLabel(c1.getTime().getTime(),time));
        	
        	//go to next month. 
        	c1.add(Calendar.MONTH, 1);
        	if(c1.getTime().getTime()>end) break;;
		}		
	}
	
	/*
	 * Generates a list of yearly time markers within the specified time time range
	 */
	final void buildYearTicks(Vector timeLabels, long start, long end){
		//align to a fixed day of the year of chart start
		Date dDate=new Date(start);
        // Ticks fall on February 1 of each year, starting in start's year, which may be before
        // start.
        Calendar c1=GregorianCalendar.getInstance();c1.setTime(dDate);c1.set(Calendar.DAY_OF_MONTH,1);c1.set(Calendar.MONTH, Calendar.FEBRUARY);
              
        for(int i=0;i<=50 ;i++){			
        	String time="";
        	time=dayYearFormat.format(c1.getTime());
        	timeLabels.add(new TimeLabel(c1.getTime().getTime(),time));

        	//go to next year. 
        	c1.add(Calendar.YEAR, 1);
        	if(c1.getTime().getTime()>end) break;;
		}		
	}
	
	/*
	 * Draws vertical rotated labels for the markers along the x axis
	 */
	void drawTickLabels(Vector timeLabels, Graphics2D g, AffineTransform translation){
		AffineTransform old=g.getTransform();
		Shape mask=g.getClip();
		g.setTransform(translation);
		// The clip leaves out the top quarter of the panel.
		g.setClip(new Rectangle2D.Double(0,getHeight()*0.25,getWidth(),getHeight()*0.75));
		
		double prevLocation=-1;
		for(int i=0;i<timeLabels.size();i++){
			final TextLayout layout = new TextLayout(((TimeLabel)timeLabels.elementAt(i)).text, g.getFont(), renderContext);
			double width=layout.getBounds().getWidth();
			double point=timeToX(((TimeLabel)timeLabels.elementAt(i)).time);
			// The 100.01 limit still admits a tick at the right edge despite rounding.
			if(point<0 || point >100.01) continue;
			g.draw(new Line2D.Double(point,0,point,-8.0*100/plotHeight));
			Point2D point2D=toScreenPoint(point+1,-5);
			double location=point2D.getX();
			
			//don't display labels if they are too close together
			if(prevLocation>0 && location-prevLocation< 15) continue;
			prevLocation=location;
			
			// The label is shifted down by its width so the rotated text reads bottom to top and
			// ends at the tick.
			g.translate(point2D.getX(), point2D.getY()+width);
			g.rotate(-Math.PI / 2);
			layout.draw(g, 0, 0);
			g.rotate(Math.PI / 2);
			
			// Undoes the translate so the next label starts from the same transform.
			g.translate(-point2D.getX(), -point2D.getY()-width);
		}
		g.setTransform(old);
		g.setClip(mask);
	}
	
	/*
	 * Draws a vertical rotated label for an event marker
	 */
	void drawEventLabel(Graphics2D g, AffineTransform translation, Marker marker){
		AffineTransform old=g.getTransform();
		g.setTransform(translation);
		String label;
		// An unnamed event is labelled with its own date and time.
		if(marker.label==null) label=""+monthDayHourFormat.format(new Date(marker.value));
		else label=marker.label;
		
		final TextLayout layout = new TextLayout(label, g.getFont(), renderContext);
		Point2D point2D=toScreenPoint(timeToX(marker.value),2);		
		// Shifted right by the text height so the rotated label sits beside the event line.
		g.translate(point2D.getX()+layout.getBounds().getHeight(), point2D.getY());
		g.rotate(-Math.PI / 2);
		g.setPaint(Color.black);
		layout.draw(g, 0, 0);
		
		g.setTransform(old);
	}
		
	/*
	 * Draws vertical lines marking the time ticks
	 */
	void drawTickLines(List timeLabels, Graphics2D g){
		for(int i=0;i<timeLabels.size();i++){
			double point=timeToX(((TimeLabel)timeLabels.get(i)).time);
			if(point<0 || point >100.01) continue;
			g.draw(new Line2D.Double(point,0,point,-8.0*100/plotHeight));
		}
	}
	
	/*
	 * Fires up a separate chart window to view the selected series
	 */
	void openSeriesDebug(Series details) {	
		CurrentPlotPanel plot=new CurrentPlotPanel(details.name,details.unit);
		plot.setLimits(details.getFit());
		plot.updatePlot(details.samples);
		
		final JFrame window=new JFrame("Slope "+details.name);
		// Closing this window disposes only the window itself.
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.getContentPane().setLayout(new BorderLayout());
		window.getContentPane().add(plot,BorderLayout.CENTER);
		window.setSize(800, 600);
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}

	/**
	  * Copies a text string to the system clipboard. The text can  later be pasted in 
	  * any application that supports system clipboard copy/paste.
	  * @param text the text to copy
	  */
	public static void copyToClipboard(String text){
		// A null text leaves the clipboard unchanged.
		if(text==null) return;
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		final Clipboard clipboard = toolkit.getSystemClipboard();
        clipboard.setContents(new StringSelection(text),null);
    }
	
	public void clearMarkers() {
		markers.clear();
	}
	
	public void addMarker(Color color, double x1, double x2) {
		markers.add(new ColorBand(color,x1,x2));
	}

	void setSeriesVisible(Series details, boolean visible) {
		details.setVisible(visible);
		// Series added hidden leave the time range of "All" unset: the first one shown sets it.
		if(maxTime<0) showAllTime();
		// The refit lets hidden series stop affecting the scale. It has no effect once
		// setAxisRange has run.
		fitAxisToData();
	}
}
