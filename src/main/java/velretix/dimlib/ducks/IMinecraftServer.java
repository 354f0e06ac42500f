package velretix.dimlib.ducks;

public interface IMinecraftServer {
    /**
     * Runs the queued tasks on the server thread, each once, in the order they were queued.
     */
    void dimlib_processTasks();

    void dimlib_addTask(Runnable task);
}
