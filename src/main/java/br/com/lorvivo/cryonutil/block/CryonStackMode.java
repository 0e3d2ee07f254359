/*
 * Two-state mode with fixed integer ids; next toggles it, and fromId maps every id except 1 to
 * COMPACT.
 */
package br.com.lorvivo.cryonutil.block;

public enum CryonStackMode {
	COMPACT(0), DECOMPACT(1);

	private final int id;

	CryonStackMode(int id) {
		this.id = id;
	}

	public int id() {
		return id;
	}

	public CryonStackMode next() {
		return this == COMPACT ? DECOMPACT : COMPACT;
	}

	public static CryonStackMode fromId(int id) {
		return id == DECOMPACT.id ? DECOMPACT : COMPACT;
	}
}
