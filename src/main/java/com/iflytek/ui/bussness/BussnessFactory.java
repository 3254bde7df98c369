/*
 * Lazily creates one shared factory on the first getInstance call. Each getter then builds a new
 * business object per call, so callers never receive the same business instance twice.
 */
package com.iflytek.ui.bussness;

public class BussnessFactory {

    private static BussnessFactory mInstance = null;

    /**
     * Created on the first call, and later calls return that same object.
     */
    public static BussnessFactory getInstance() {
        if (mInstance == null) {
            mInstance = new BussnessFactory();
        }
        return mInstance;
    }

    public RingtoneBussness getRingtoneBussness() {
        return new RingtoneBussness();
    }

    public DiyRingtoneBussness getDiyRingtoneBussness() {
        return new DiyRingtoneBussness();
    }

    public RingringBussness getRingringBussness() {
        return new RingringBussness();
    }

    public SubmitTaskBusiness getSubmitTaskBusiness() {
        return new SubmitTaskBusiness();
    }

}
