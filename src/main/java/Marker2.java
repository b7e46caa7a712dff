/**
 * Empty interface that declares no methods, so implementing it adds no obligations.
 */
public abstract interface Marker2
{
}
