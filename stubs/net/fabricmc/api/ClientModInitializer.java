// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint the loader calls at start.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
