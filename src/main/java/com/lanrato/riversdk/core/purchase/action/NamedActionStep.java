package com.lanrato.riversdk.core.purchase.action;

/**
 * A step known only by its name.
 */
public class NamedActionStep extends ActionStep {
    public NamedActionStep(String name) {
        super(name);
    }
}
