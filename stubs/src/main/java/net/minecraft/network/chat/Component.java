// Stand-in for Minecraft's Component: a piece of chat text.
package net.minecraft.network.chat;

public class Component {
    private final String text;

    Component(String text) { this.text = text; }

    public static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    public String getString() { return text; }

    /** The colour its style sets, or null. */
    public Integer getColor() { return null; }
}
