// Stand-in for the host (Minecraft 26.2): the byte buffer that play payloads are written to,
// a netty buffer with the game's VarInt encoding.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.buffer.WrappedByteBuf;

public class RegistryFriendlyByteBuf extends WrappedByteBuf {
	/**
	 * Carries no registry access, unlike the game's buffer.
	 */
	public RegistryFriendlyByteBuf(ByteBuf source) {
		super(source);
	}

	public static RegistryFriendlyByteBuf create() {
		return new RegistryFriendlyByteBuf(Unpooled.buffer());
	}

	/**
	 * Seven bits a byte, low bits first; the high bit marks that another byte follows.
	 */
	public RegistryFriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) {
				throw new IllegalStateException("VarInt too big");
			}
			byte next = readByte();
			value |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) {
				return value;
			}
		}
	}
}
