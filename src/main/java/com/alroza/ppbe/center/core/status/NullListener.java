package com.alroza.ppbe.center.core.status;

/**
 * The (classic Null) null listener.
 */
public abstract class NullListener {

    /** The instance having no operations. */
    public static final NullListener NO_OP = new NullListener() {

        @Override
        public void onEvent(int tag) {
        }

        @Override
        public void onChange(int tag, int oldState) {
        }
    };

    public abstract void onEvent(int tag);

    public abstract void onChange(int tag, int oldState);

}
