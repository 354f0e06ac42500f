// Stand-in for NeoForge's ICommonPacketListener.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface ICommonPacketListener {
    boolean hasChannel(CustomPacketPayload.Type<?> type);

    void disconnect(Component reason);
}
