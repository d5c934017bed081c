/*
 * Carries one boolean, EuropeUnion, which reads false until it is set to true.
 */
package com.taltator.norravia.core.model;

public class EuropeanUnionEntity {
    private boolean EuropeUnion;

    public boolean isEuropeUnion() {
        return EuropeUnion;
    }

    public void setEuropeUnion(boolean europeUnion) {
        EuropeUnion = europeUnion;
    }
}
