/*
 * Defines an empty class with no fields or methods.
 */
package com.solveren.weilian.demo.bean.event;

public class CancelEvent {
}
