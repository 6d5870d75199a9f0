package com.fenbeza.loan;

import net.minecraft.network.chat.Component;

/**
 * A refused contract action. Carries a translated component as its message.
 */
public class LoanException extends Exception {
    private final Component message;

    public LoanException(String key, Object... args) {
        this(Msg.tr(key, args));
    }

    public LoanException(Component message) {
        // The flattened text serves getMessage and logs. component() keeps the styled component
        // for chat.
        super(message.getString());
        this.message = message;
    }

    public Component component() {
        return this.message;
    }
}
