/*
 * Abstract Serializable root for video response models with a fixed serialVersionUID.
 */
package com.solveren.weilian.plugins.video.response;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    private static final long serialVersionUID = 2085645529977627985L;

}
