/*
 * Gives a contact form a focus order taken from a fixed list of components, wrapping from last to
 * first and back. The list must hold at least one component.
 */
package bch.mics.monitoringunits.remote;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

class ContactFocusPolicy extends FocusTraversalPolicy
{
	final RemoteMonitoringPanel owner;
	final List components;
	final ContactPanel panel;
	
	ContactFocusPolicy(ContactPanel p, RemoteMonitoringPanel owner, List comps)
	{
		super();
		this.panel=p;
		this.owner=owner;
		this.components=comps;
	}
	
	public Component getLastComponent(Container aContainer)
	{
		return (Component)components.get(components.size()-1);
	}
	
	public Component getFirstComponent(Container aContainer)
	{
		return (Component)components.get(0);
	}
	
	public Component getDefaultComponent(Container aContainer)
	{
		return (Component)components.get(0);
	}
	
	public Component getComponentBefore(Container aContainer, Component aComponent)
	{
		int i = components.indexOf(aComponent);
		// A component that is not in the list gets null, so this policy offers no neighbour for
		// it.
		if(i<0) return null;
		if(i==0) return getLastComponent(aContainer);
		return (Component)components.get(i-1);
	}
	
	public Component getComponentAfter(Container aContainer, Component aComponent)
	{
		int i = components.indexOf(aComponent);
		if(i<0) return null;
		// Tab on the last entry wraps to the first, just as i==0 above wraps back to the last.
		if(i>=components.size()-1) return getFirstComponent(aContainer);
		return (Component)components.get(i+1);
	}
}
