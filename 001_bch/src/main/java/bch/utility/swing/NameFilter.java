/*
 * Accepts a file only if the base filter, when present, accepts it and its lowercased name
 * contains the trimmed, lowercased filter text. Empty text accepts everything the base filter
 * does; "Doc" matches "readme.DOCX".
 */
package bch.utility.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class NameFilter extends FileFilter {
NameFilter(FileFilterPanel _panel){
panel = _panel;
}
final FileFilterPanel panel;
public String getDescription()
{
	if (panel.baseFilter!=null) return "Filtered "+panel.baseFilter.getDescription();
	return "Filtered files";
}
	public boolean accept(File f) {
		if (panel.baseFilter!=null)
			if (!panel.baseFilter.accept(f)) return false;
		String name=f.getName().toLowerCase();
		String filter = panel.filterField.getText().trim().toLowerCase();
		if (filter.length()==0) return true;
		if (name.indexOf(filter)==-1) return false;
		return true;
		
	}
	
	}
