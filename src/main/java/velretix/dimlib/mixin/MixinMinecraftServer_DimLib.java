/*
 * Adds a task queue to MinecraftServer. dimlib_addTask only enqueues, and dimlib_processTasks
 * removes and runs tasks until the queue is empty.
 */
package velretix.dimlib.mixin;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import velretix.dimlib.ducks.IMinecraftServer;

@Mixin(MinecraftServer.class)
public class MixinMinecraftServer_DimLib implements IMinecraftServer {
    /**
     * A ConcurrentLinkedQueue lets other threads add tasks while the queue is being drained.
     */
    @Unique
    private final Queue<Runnable> dimlib_tasks = new ConcurrentLinkedQueue<>();

    @Override
    public void dimlib_processTasks() {
        Runnable task;
        // poll removes each task before it runs, so a task never runs twice. A task added during
        // the drain runs in this same call.
        while ((task = dimlib_tasks.poll()) != null) {
            task.run();
        }
    }

    @Override
    public void dimlib_addTask(Runnable task) {
        dimlib_tasks.add(task);
    }
}
