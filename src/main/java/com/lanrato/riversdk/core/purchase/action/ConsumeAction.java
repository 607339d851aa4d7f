package com.lanrato.riversdk.core.purchase.action;

/**
 * The step that consumes a store purchase.
 */
public class ConsumeAction extends ActionStep {
    public ConsumeAction() {
        super("ConsumeAction");
    }
}
