/*
 * Listens on the client-only game event bus and, once each client tick finishes, calls
 * ClientTracks.tick so track state advances once per tick.
 */
package com.dalvadex.music.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "swinuramusic", value = Dist.CLIENT)
public final class ClientGameEvents {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientTracks.tick();
    }
}
