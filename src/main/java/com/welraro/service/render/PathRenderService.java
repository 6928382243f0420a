/*
 * Holds open path registrations and draws them. On each post tick it checks every registration's
 * close condition, closes those where it holds, and removes closed ones. On each end-of-main world
 * render it draws the remaining paths as straight segments between consecutive points, reading
 * width and colour fresh for every frame.
 */
package com.welraro.service.render;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;
import com.welraro.util.render.Render3D;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.class_243;

/**
 * Draws the paths of every open registration in the world, segment by segment, and closes a
 * registration on the first tick its close condition holds.
 */
public class PathRenderService extends Service {

    /**
     * The list is copy-on-write, so removals during a tick do not disturb iteration during
     * rendering or additions made by open().
     */
    private final List<PathRegistration> registrations = new CopyOnWriteArrayList<>();

    public PathRegistration open(BooleanSupplier closeWhen) {
        PathRegistration registration = new PathRegistration(closeWhen);
        registrations.add(registration);
        return registration;
    }

    @EventHandler(phase = Phase.POST)
    public void onTick(TickEvent event) {
        for (PathRegistration registration : registrations) {
            // Registrations already closed through close() skip the check and are removed below.
            if (!registration.isClosed() && registration.shouldClose()) registration.close();
        }
        registrations.removeIf(PathRegistration::isClosed);
    }

    @EventHandler(phase = Phase.POST)
    public void onWorldRender(WorldRenderEvents.EndMain event) {
        for (PathRegistration registration : registrations) {
            // A registration closed since the last tick stays in the list until that tick runs, so
            // it is skipped here.
            if (registration.isClosed()) continue;
            for (PathRegistration.Path path : registration.getPaths()) {
                List<class_243> points = path.points();
                float width = path.style().get().getLineWidth();
                int color = path.color().getAsInt();
                // A path of n points draws n - 1 segments, so a path with one point or none draws
                // nothing.
                for (int i = 1; i < points.size(); i++) {
                    Render3D.drawLine(event.getContext(), points.get(i - 1), points.get(i), width, color);
                }
            }
        }
    }
}
