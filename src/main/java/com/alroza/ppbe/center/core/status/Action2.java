package com.alroza.ppbe.center.core.status;

/**
 * The abstraction for an action.
 */
public abstract class Action2 {

    /** The instance indicates no operation to do. */
    public static final Action2 NO_OP = new Action2(){
        @Override
        public void perform() {
        }
    };

    /**
     * Perform.
     */
    public abstract void perform();

}
