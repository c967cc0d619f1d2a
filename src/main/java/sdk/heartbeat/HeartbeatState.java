/*
 * Heartbeat phases; the ordinals follow the order of declaration, so reordering the constants
 * changes any use of ordinals.
 */
package sdk.heartbeat;

public enum HeartbeatState
{
	DETECT, STABLE, PENDING
}
