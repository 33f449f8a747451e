/*
 * Abstract serializable base for model objects, with a fixed serialization version.
 */
package com.solveren.weilian.basic.models.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

	private static final long serialVersionUID = 4880987404282852738L;

}
