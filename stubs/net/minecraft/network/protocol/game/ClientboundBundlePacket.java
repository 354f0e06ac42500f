// Stand-in for Minecraft's ClientboundBundlePacket: packets that arrive together.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public record ClientboundBundlePacket(List<Packet<?>> packets) implements Packet<ClientGamePacketListener> {}
