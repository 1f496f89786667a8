// Stand-in for Minecraft's MutableComponent: text whose style may set a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
    private Integer color;

    MutableComponent(String text) { super(text); }

    public MutableComponent m_130940_(ChatFormatting format) {
        color = format.color;
        return this;
    }

    @Override
    public Integer getColor() { return color; }
}
