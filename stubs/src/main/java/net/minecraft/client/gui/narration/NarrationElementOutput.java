// Stand-in for Minecraft's NarrationElementOutput: where a widget describes itself to the narrator.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
