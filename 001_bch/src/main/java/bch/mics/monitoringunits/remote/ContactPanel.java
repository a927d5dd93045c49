/*
 * Builds one numbered contact form as a grid of labelled fields, starting disabled, with a remove
 * button on the right. Text fields cap their input length, and the editable combo boxes cap their
 * editor length through the owning panel. The owner calls updateChoices to fill the reports-to and
 * deputy choices with the other contacts' names. It uses isBlank and isComplete to judge what was
 * entered. Tab order follows a separate list rather than the grid.
 */
package bch.mics.monitoringunits.remote;

import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ContactPanel extends JPanel 
{
	/**
	 * The blank first entry lets the salutation stay unset; the combo is made editable below so
	 * other values can be typed.
	 */
	final JComboBox salutation =  ComponentFactory.createSmallComboBox(new String[] {"", "Mr", "Ms"});
	final JTextField firstName;
	final JTextField lastName;
	final JTextField jobTitle;
	final JTextField department;
	final JComboBox reportsTo;
	final JComboBox deputy;
	final JCheckBox productMarketing;
	final JTextField officePhone;
	final JTextField mobilePhone;
	final JTextField homePhone;
	final JTextField otherPhone;
	final JTextField email;
	final JTextField email2;
	final JTextField description;
	
	final JButton removeButton;
	final RemoteMonitoringPanel owner;
	
	public ContactPanel(RemoteMonitoringPanel owner, int num)
	{
		super(new BorderLayout());
		this.owner=owner;
		// Each field takes a character limit and a visible column count, for example 64 characters
		// shown in 15 columns for names.
		this.firstName=new FilteredTextField(owner,64,15);
		this.lastName=new FilteredTextField(owner,64,15);
		this.jobTitle=new FilteredTextField(owner,64,15);
		this.department=new FilteredTextField(owner,64,15);
		this.reportsTo = ComponentFactory.createSmallComboBox(new String[] {""});
		this.deputy = ComponentFactory.createSmallComboBox(new String[] {""});
		this.productMarketing = ComponentFactory.createSmallCheckBox("(Product Marketing)");
		this.officePhone=new FilteredTextField(owner,64,12);
		this.mobilePhone=new FilteredTextField(owner,64,12);
		this.homePhone=new FilteredTextField(owner,64,12);
		this.otherPhone=new FilteredTextField(owner,64,12);
		this.email=new FilteredTextField(owner,128,20);
		this.email2=new FilteredTextField(owner,128,20);
		this.description=new FilteredTextField(owner,256,20);
		this.removeButton = ComponentFactory.createButton("",ResourceLoader.getInstance().getIcon("bch/mics/pics/close.gif"));
				
		// num only labels the border, shown as "#1", "#2" and so on.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4),BorderFactory.createTitledBorder("#"+num)));
		
		//remove panel
		JPanel right = new JPanel();
		right.setLayout(new BoxLayout(right,BoxLayout.Y_AXIS));
		
		
		//editable combo boxes with limited input length
		salutation.setEditable(true);
		reportsTo.setEditable(true);
		deputy.setEditable(true);
		RemoteMonitoringPanel.limitEditorLength(salutation,50);
		RemoteMonitoringPanel.limitEditorLength(reportsTo,128);
		RemoteMonitoringPanel.limitEditorLength(deputy,128);
		
		// The combos take the first-name field's preferred size so they line up with the text
		// fields.
		reportsTo.setPreferredSize(firstName.getPreferredSize());
		deputy.setPreferredSize(firstName.getPreferredSize());
		
		//fields panel
		JPanel center = new JPanel();
		final List components;
		// Combo boxes are listed by their editor components, which are what actually take focus.
		// The order runs down the left-hand fields, then phones, emails and description, so Tab
		// from Department goes to Reports to. In the grid, by contrast, each left field shares its
		// group with a phone or email field.
		components = Arrays.asList(new JComponent[] {
				(JComponent)salutation.getEditor().getEditorComponent(),
				firstName,lastName,jobTitle,department,
				(JComponent)reportsTo.getEditor().getEditorComponent(),
				(JComponent)deputy.getEditor().getEditorComponent(),
				productMarketing,
				officePhone,mobilePhone,homePhone,otherPhone,
				email,email2,
				description});
				
		// Making the fields panel a focus cycle root keeps Tab inside this contact and hands the
		// order to ContactFocusPolicy.
		center.setFocusCycleRoot(true);
		center.setFocusTraversalPolicy(new ContactFocusPolicy(this,owner,components));
		
		FormLayout form = new FormLayout(4,center);
		// Components are added in groups of label, field, label, field, with the left-hand entry
		// first and the phone or email entry second.
		form.addComponent(ComponentFactory.createSmallLabel("Salutation"));
		form.addComponent(salutation);
		form.addComponent(ComponentFactory.createSmallLabel("Office phone"));
		form.addComponent(officePhone);

		form.addComponent(ComponentFactory.createSmallLabel("Firstname"));
		form.addComponent(firstName);
		form.addComponent(ComponentFactory.createSmallLabel("Mobile phone"));
		form.addComponent(mobilePhone);

		form.addComponent(ComponentFactory.createSmallLabel("Lastname"));
		form.addComponent(lastName);
		form.addComponent(ComponentFactory.createSmallLabel("Home phone"));
		form.addComponent(homePhone);

		form.addComponent(ComponentFactory.createSmallLabel("Job title"));
		form.addComponent(jobTitle);
		form.addComponent(ComponentFactory.createSmallLabel("Other phone"));
		form.addComponent(otherPhone);
		
		form.addComponent(ComponentFactory.createSmallLabel("Department"));
		form.addComponent(department);
		form.addComponent(ComponentFactory.createSmallLabel("EMail"));
		form.addComponent(email);
		
		form.addComponent(ComponentFactory.createSmallLabel("Reports to"));
		form.addComponent(reportsTo);
		form.addComponent(ComponentFactory.createSmallLabel("EMail2"));
		form.addComponent(email2);

		form.addComponent(ComponentFactory.createSmallLabel("Deputy"));
		form.addComponent(deputy);
		form.addComponent(ComponentFactory.createSmallLabel("Description"));
		form.addComponent(description);
		
		form.addComponent(ComponentFactory.createSmallLabel("Email opt-out"));
		form.breakRow();
		form.addComponent(productMarketing);
		
		form.addPaddedSpacer(5);
		
		form.addFiller();
		
		// Calls the override below, which disables every field and the remove button; the form
		// stays read-only until the owner enables it.
		setEnabled(false);//disables all fields after initialization
		
		add(center,BorderLayout.CENTER);
		
		removeButton.setToolTipText("remove this contact");
		removeButton.addActionListener(new ContactRemoveListener(this,owner));
		right.add(removeButton);
		
		add(right,BorderLayout.EAST);		
	}
	
	/**
	 * Rebuilds both reference combos from the owner's contact list: a blank entry first, then each
	 * other contact's display name. This panel is skipped so a contact cannot pick itself. Each
	 * combo gets its own model, because a model also holds the selected item.
	 */
	void updateChoices(List contacts)
	{
		List l = new ArrayList();
		l.add("");
		for(Iterator i = contacts.iterator();i.hasNext();)
		{
			ContactPanel p = (ContactPanel)i.next();
			if(p==this) continue;
			l.add(p.getDisplayName());
		}
		// A new DefaultComboBoxModel selects its first element, so after this call both combos
		// show the blank entry and any earlier pick is replaced.
		deputy.setModel(new DefaultComboBoxModel(l.toArray(new String[l.size()])));
		reportsTo.setModel(new DefaultComboBoxModel(l.toArray(new String[l.size()])));
	}
	
	
	/**
	 * Joins salutation, first and last name with single spaces: "Ms", "Ann" and "Lee" give "Ms Ann
	 * Lee", and a blank salutation leaves a leading space.
	 */
	private String getDisplayName()
	{
		String s = (String)salutation.getSelectedItem();
		String f = firstName.getText();
		String l = lastName.getText();
		return s+" "+f+" "+l;
	}
	
	
	/**
	 * Forwards the flag to each child field and the remove button; super.setEnabled is not called,
	 * so the panel's own enabled state does not change.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		removeButton.setEnabled(enabled);
		salutation.setEnabled(enabled);
		firstName.setEnabled(enabled);
		lastName.setEnabled(enabled);
		jobTitle.setEnabled(enabled);
		department.setEnabled(enabled);
		reportsTo.setEnabled(enabled);
		deputy.setEnabled(enabled);
		productMarketing.setEnabled(enabled);
		officePhone.setEnabled(enabled);
		mobilePhone.setEnabled(enabled);
		homePhone.setEnabled(enabled);
		otherPhone.setEnabled(enabled);
		email.setEnabled(enabled);
		email2.setEnabled(enabled);
		description.setEnabled(enabled);
	}
	
	/**
	 * True when names, phones and emails are all empty after trimming. Salutation, job title,
	 * department, both combos, the checkbox and the description are not checked, so a panel with
	 * only a job title counts as blank.
	 */
	final boolean isBlank()
	{
		if(firstName.getText().trim().length()>0) return false;
		if(lastName.getText().trim().length()>0) return false;
		if(officePhone.getText().trim().length()>0) return false;
		if(mobilePhone.getText().trim().length()>0) return false;
		if(homePhone.getText().trim().length()>0) return false;
		if(otherPhone.getText().trim().length()>0) return false;
		if(email.getText().trim().length()>0) return false;
		if(email2.getText().trim().length()>0) return false;
		return true;
	}
	
	/**
	 * Requires salutation, first name, last name and job title, plus at least one phone number and
	 * at least one email address. n only acts as a found flag for each group: an office phone
	 * alone satisfies the phones, but no email still fails.
	 */
	final boolean isComplete()
	{
		if(salutation.getSelectedItem().toString().trim().length()==0) return false;
		if(firstName.getText().trim().length()==0) return false;
		if(lastName.getText().trim().length()==0) return false;
		if(jobTitle.getText().trim().length()==0) return false;
		int n = 0;
		if(officePhone.getText().trim().length()>0) n=1;
		if(mobilePhone.getText().trim().length()>0) n=1;
		if(homePhone.getText().trim().length()>0) n=1;
		if(otherPhone.getText().trim().length()>0) n=1;
		if(n==0) return false;
		n = 0;
		if(email.getText().trim().length()>0) n=1;
		if(email2.getText().trim().length()>0) n=1;
		if(n==0) return false;
		return true;
	}
}
