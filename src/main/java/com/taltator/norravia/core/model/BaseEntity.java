package com.taltator.norravia.core.model;

import java.io.Serializable;

/**
 * Base of the server payloads that are passed between screens.
 */
public class BaseEntity implements Serializable {
}
