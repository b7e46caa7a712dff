/**
 * Marker interface with no members, so implementing it adds nothing.
 */
public interface Marker3 {
}
