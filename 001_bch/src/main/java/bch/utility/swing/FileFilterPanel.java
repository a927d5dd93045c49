/*
 * Adds a text filter to a JFileChooser. Each key release in the field calls refreshFilter through
 * FilterKeyListener, which rescans the directory through a NameFilter. With include set, an
 * Options button opens a menu that shows the current directory in the system file browser via
 * openInExplorer.
 */
package bch.utility.swing;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import bch.utility.common.ProcessUtil;

public class FileFilterPanel extends JPanel {

public FileFilterPanel(JFileChooser chooser,boolean include) {
	super();
	setBorder(new EmptyBorder(2, 2, 2, 2));
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	// The chooser's filter at construction is kept so NameFilter can test it first and reuse its
	// description.
	baseFilter = chooser.getFileFilter();
	this.chooser=chooser;
	JPanel p= new JPanel(new FlowLayout(FlowLayout.RIGHT,4,0));
	add(p);
	p.add(new JLabel("Filter: "));
	p.add(filterField);
	if (include==true){
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.RIGHT,4,0));
		p2.setAlignmentX(RIGHT_ALIGNMENT);
		add(p2);
		JButton b=new JButton("Options");
		b.setAlignmentX(RIGHT_ALIGNMENT);
		b.setMargin(new Insets(0,2,0,2));
		b.setFocusPainted(false);
		p2.add(b);
		b.addActionListener(new OptionsMenuListener(this,chooser,b));
	}
	FilterKeyListener l= new FilterKeyListener(this);
	filterField.addKeyListener(l);
	}
JTextField filterField=new JTextField(4);
 final JFileChooser chooser;
 final FileFilter baseFilter;
	
	/** 
	 * Refresh the local list to reflect the filter value
	 */
final void 	refreshFilter(){
	// The NameFilter is installed once; later key releases only rescan.
	if (filter==null){
		filter = new NameFilter(this);
		chooser.setFileFilter(filter);
	}
	chooser.rescanCurrentDirectory();
	}
private FileFilter filter;
public static void openInExplorer(String f) {
	if (System.getProperty("os.name", "Windows").toLowerCase().indexOf(
			"windows") >= 0) {
		try {
			// On Windows the path gets backslashes; after trimming, a path with a space is passed
			// quoted, any other with the /e, prefix.
			f=f.replaceAll("/", "\\\\").trim();
			if (f.indexOf(' ')>0){// path has space
				ProcessUtil.startProcessNamed(Arrays.asList(new String[] {
						"explorer.exe","\""+f+"\"" }), "open explorer");
			}else {
				ProcessUtil.startProcessNamed(Arrays.asList(new String[] {
						"explorer.exe","/e,"+f }), "open explorer");
			}				
		} catch (Exception v) {
			v.printStackTrace();
		}
	} else if (System.getProperty("os.name", "linux").toLowerCase().indexOf(
			"linux") >= 0) {
		try {
			// On Linux the browser command comes from the os.filebrowser property, defaulting to
			// konqueror; other systems do nothing.
			ProcessUtil.startProcessNamed(Arrays.asList(new String[] {
					System.getProperty("os.filebrowser","konqueror")
					, f }), "open explorer");
		} catch (Exception v) {
			v.printStackTrace();
		}
	}
}
}
