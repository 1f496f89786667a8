// Stand-in for Minecraft's GuiEventListener: pointer input a screen passes to its widgets.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {

    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    default boolean m_5953_(double mouseX, double mouseY) { return false; }
}
