/*
 * Registers /dims with no arguments. It sends each level key of the server to the source as its
 * own success line, marked not to broadcast to admins. It returns the number of levels.
 */
package velretix.dimlib;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * /dims: lists the server's dimension ids to the command's source.
 */
public class DimsCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("dims").executes(context -> {
            CommandSourceStack source = context.getSource();
            MinecraftServer server = source.getServer();
            for (ResourceKey<Level> dimension : server.levelKeys()) {
                source.sendSuccess(() -> Component.literal(dimension.identifier().toString()), false);
            }
            // A server with an overworld, nether and end sends three lines and returns 3, which
            // Brigadier passes back from execute.
            return server.levelKeys().size();
        }));
    }
}
