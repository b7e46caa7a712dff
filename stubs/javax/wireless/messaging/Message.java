/* Stand-in for the JSR 120 (WMA) interface of the same name: the phone's SMS message, with only what this game calls. */
package javax.wireless.messaging;

/** A message sent through a MessageConnection. */
public interface Message {
}
