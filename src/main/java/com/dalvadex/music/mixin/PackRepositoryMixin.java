package com.dalvadex.music.mixin;

import com.dalvadex.music.DalvadexPackSources;

import net.minecraft.class_3283;
import net.minecraft.class_3285;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Hands the sources of every new pack repository to DalvadexPackSources, which adds the mod's pack. */
@Mixin(class_3283.class)
public abstract class PackRepositoryMixin {

    /**
     * Replaces the constructor's sources argument at HEAD, before the body reads it. This applies
     * to every repository built, including those in the host and the tests.
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true)
    private static class_3285[] swinuramusic$addSources(class_3285[] sources) {
        return DalvadexPackSources.inject(sources);
    }
}
