/*
 * Event.isDue rules: due until the first recorded raise, once per calendar day, or on every call.
 */
package bch.mics.event;

public enum RepeatMode
{
  Once, Daily, Always;
}
