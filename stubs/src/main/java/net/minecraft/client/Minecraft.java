// Stand-in for Minecraft's client object: its player, level, renderer, font, buffers and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Font f_91062_ = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    public Screen screen;

    public static Minecraft m_91087_() { return INSTANCE; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    /** The window's GUI size is 427 by 240. */
    public void m_91152_(Screen next) {
        // Null just clears the screen here; Minecraft opens the title screen instead when no level
        // is loaded.
        if (screen != null) screen.m_7861_();
        screen = next;
        if (next != null) next.m_6575_(this, 427, 240);
    }
}
