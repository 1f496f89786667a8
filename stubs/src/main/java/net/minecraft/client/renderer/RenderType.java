// Stand-in for Minecraft's RenderType: here only the texture a quad is drawn with.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture) {

    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType(texture); }
}
