/*
 * Empty class that declares no fields or methods.
 */
package com.solveren.weilian.demo.media.params;

public class MediaParams {
}
