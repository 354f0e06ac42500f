// Stand-in for Minecraft's server configuration connection: one client's
// configuration in memory. Its tasks run in order, each until finished; packets to the client go to the
// payload handlers that NeoForge registered, and the client's replies come back the same way.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerConfigurationPacketListenerImpl implements ICommonPacketListener {
    private final GameProfile owner;
    private final Set<Identifier> clientChannels;
    private final Queue<ConfigurationTask> tasks = new ArrayDeque<>();
    private ConfigurationTask currentTask;
    private Component disconnectReason;

    public ServerConfigurationPacketListenerImpl(GameProfile owner, Set<Identifier> clientChannels) {
        this.owner = owner;
        this.clientChannels = clientChannels;
    }

    public GameProfile getOwner() {
        return owner;
    }

    @Override
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return clientChannels.contains(type.id());
    }

    @Override
    public void disconnect(Component reason) {
        // Only records the reason and drops the tasks; Minecraft's listener also closes the
        // connection.
        disconnectReason = reason;
        tasks.clear();
        currentTask = null;
    }

    public Component getDisconnectReason() {
        return disconnectReason;
    }

    public void addTask(ConfigurationTask task) {
        tasks.add(task);
    }

    public int pendingTasks() {
        return tasks.size();
    }

    /**
     * Runs only the tasks already added; Minecraft's listener queues its own configuration tasks
     * here first.
     */
    public void startConfiguration() {
        startNextTask();
    }

    /**
     * True once every task has finished and the client was not disconnected.
     */
    public boolean isConfigured() {
        return currentTask == null && tasks.isEmpty() && disconnectReason == null;
    }

    public void finishCurrentTask(ConfigurationTask.Type type) {
        if (currentTask == null || !currentTask.type().equals(type)) {
            throw new IllegalStateException("Unexpected finish of task " + type + " while running " + currentTask);
        }
        startNextTask();
    }

    private void startNextTask() {
        currentTask = tasks.poll();
        if (currentTask != null) {
            currentTask.start(this::send);
        }
    }

    private void send(Packet<?> packet) {
        // Delivers the payload in memory, replies included, where Minecraft sends packets over the
        // network.
        NetworkRegistry.handle(((ClientboundCustomPayloadPacket) packet).payload(), new NetworkRegistry.Context(
            null, null, reply -> NetworkRegistry.handle(reply, new NetworkRegistry.Context(this, null, null))));
    }
}
