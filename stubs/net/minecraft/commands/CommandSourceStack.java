// Stand-in for Minecraft's CommandSourceStack: a command's source on a server.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final CommandSource source;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, MinecraftServer server) {
        this.source = source;
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Ignores broadcastToOps; Minecraft also tells operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        source.sendSystemMessage(message.get());
    }
}
