/* Stand-in for the JSR 120 (WMA) interface of the same name: a text SMS, with only what this game calls. */
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {
	void setPayloadText(String data);
}
