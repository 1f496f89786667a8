// Stand-in for Minecraft's GuiGraphics: draws fills and text on a java.awt image (at twice the GUI size) and lists the text drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final BufferedImage image;
    /** Each text drawn inside the scissor, as "text X Y STRING" with the § codes taken out. */
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D g;
    private Rectangle scissor;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_RGB);
        g = image.createGraphics();
        g.scale(2, 2);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        // Each call replaces the clip; Minecraft stacks scissors, intersecting a nested one with
        // the outer.
        scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        g.setClip(scissor);
    }

    public void m_280618_() {
        scissor = null;
        g.setClip(null);
    }

    /**
     * No drop shadow is drawn, though Minecraft's drawString with these arguments draws one.
     */
    public int m_280488_(Font font, String text, int x, int y, int color) { return draw(text, x, y, color); }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        draw(text, x - g.getFontMetrics().stringWidth(plain(text)) / 2, y, color);
    }

    /** A colour that the component's style sets wins over the one passed. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, text.getColor() != null ? text.getColor() : color);
    }

    private static String plain(String text) { return text.replaceAll("§.", ""); }

    private int draw(String text, int x, int y, int color) {
        if (scissor == null || (y >= scissor.y && y < scissor.y + scissor.height)) {
            texts.add("text " + x + " " + y + " " + plain(text));
        }
        // Alpha is dropped; Minecraft keeps it and only treats an almost-zero alpha as opaque.
        Color current = new Color(color & 0xFFFFFF);
        String[] parts = text.split("§", -1);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i > 0 && !part.isEmpty()) {
                ChatFormatting f = ChatFormatting.byCode(part.charAt(0));
                if (f != null) current = new Color(f.color);
                part = part.substring(1);
            }
            g.setColor(current);
            g.drawString(part, x, y + g.getFontMetrics().getAscent());
            x += g.getFontMetrics().stringWidth(part);
        }
        return x;
    }
}
