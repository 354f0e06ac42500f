// Stand-in for NeoForge's RegisterConfigurationTasksEvent: a connecting client's tasks.
package net.neoforged.neoforge.network.event;

import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;

public class RegisterConfigurationTasksEvent extends Event {
    private final ServerConfigurationPacketListenerImpl listener;

    public RegisterConfigurationTasksEvent(ServerConfigurationPacketListenerImpl listener) {
        this.listener = listener;
    }

    public ICommonPacketListener getListener() {
        return listener;
    }

    public void register(ConfigurationTask task) {
        listener.addTask(task);
    }
}
