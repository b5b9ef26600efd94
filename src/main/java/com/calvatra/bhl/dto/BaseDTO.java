/*
 * Common base of the app's data objects. It declares no fields of its own; it makes every
 * subclass Serializable, so a DTO can travel in an Intent extra (getSerializableExtra) as a whole.
 */
package com.calvatra.bhl.dto;

import java.io.Serializable;

public class BaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

}
