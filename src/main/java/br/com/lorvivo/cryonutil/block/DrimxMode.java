/*
 * Two placement modes with integer ids; fromNetworkId maps 0 to FLOOR and every other id to WALL.
 */
package br.com.lorvivo.cryonutil.block;

public enum DrimxMode {
	FLOOR(0),
	WALL(1);

	private final int networkId;

	DrimxMode(int networkId) {
		this.networkId = networkId;
	}

	public int networkId() {
		return networkId;
	}

	public static DrimxMode fromNetworkId(int id) {
		return id == FLOOR.networkId ? FLOOR : WALL;
	}
}
