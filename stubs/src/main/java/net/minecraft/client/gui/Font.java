// Stand-in for Minecraft's Font: GuiGraphics measures and draws text with a java.awt font instead.
package net.minecraft.client.gui;

public class Font {
}
