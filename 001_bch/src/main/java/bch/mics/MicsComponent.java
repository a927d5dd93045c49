/*
 * Declares no members of its own; it only extends UiComponent.
 */
package bch.mics;

import bch.utility.ui.UiComponent;

public interface MicsComponent extends UiComponent { }
