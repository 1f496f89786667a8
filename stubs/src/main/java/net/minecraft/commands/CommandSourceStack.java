// Stand-in for Minecraft's CommandSourceStack: who ran a command; feedback goes to the player's chat.
package net.minecraft.commands;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final PrintStream chat;

    public CommandSourceStack(PrintStream chat) { this.chat = chat; }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        chat.println(message.get().getString());
    }
}
