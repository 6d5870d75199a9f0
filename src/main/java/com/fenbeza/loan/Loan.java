package com.fenbeza.loan;

import java.util.UUID;

/** A single loan contract. */
public class Loan {

    /**
     * Only ACTIVE and OVERDUE count as open (see isOpen); every other status is closed.
     */
    public enum Status {
        ACTIVE,
        OVERDUE,
        REPAID,
        PARADOX,
        SEIZED,
        FORGIVEN,
        CANCELLED
    }

    public int id;

    /** Debtor's UUID as a string. */
    public String debtor;

    public String debtorName;

    /** Guarantor's UUID as a string, or null when the contract has none. */
    public String guarantor;

    public String guarantorName;

    /** Registry id of the item, e.g. {@code minecraft:iron_pickaxe}. */
    public String item;

    public int count;

    public long borrowedAt;

    public long dueAt;

    /** {@link Long#MAX_VALUE} until a grace end is set. */
    public long graceEndsAt = Long.MAX_VALUE;

    /**
     * New contracts start as ACTIVE.
     */
    public Status status = Status.ACTIVE;

    public boolean extended;

    public boolean warnedDay;

    public boolean warnedSoon;

    /** Active or overdue. */
    public boolean isOpen() {
        return this.status == Status.ACTIVE || this.status == Status.OVERDUE;
    }

    public boolean isDebtor(UUID uuid) {
        // Compares string forms, so debtor must hold the UUID.toString() format. A null debtor
        // never matches.
        return uuid.toString().equals(this.debtor);
    }

    public boolean isGuarantor(UUID uuid) {
        // A loan with no guarantor matches no UUID here.
        return this.guarantor != null && uuid.toString().equals(this.guarantor);
    }

    public boolean involves(UUID uuid) {
        return isDebtor(uuid) || isGuarantor(uuid);
    }
}
