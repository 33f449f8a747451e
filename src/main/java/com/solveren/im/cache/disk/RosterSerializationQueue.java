/*
 * Declares a class with no fields or methods, so it carries no state or behavior.
 */
package com.solveren.im.cache.disk;

public class RosterSerializationQueue {

}
