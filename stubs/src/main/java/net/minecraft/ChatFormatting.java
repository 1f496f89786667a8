// Stand-in for Minecraft's ChatFormatting: the sixteen text colours, in the order of their § codes 0 to f.
package net.minecraft;

public enum ChatFormatting {
    BLACK(0x000000), DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA),
    DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF);

    public final int color;

    ChatFormatting(int color) { this.color = color; }

    /** The colour of a § code, or null for a code that is not a colour. */
    public static ChatFormatting byCode(char code) {
        int i = "0123456789abcdef".indexOf(Character.toLowerCase(code));
        return i < 0 ? null : values()[i];
    }
}
