/*
 * Event with no fields; its type alone is what a receiver can tell apart.
 */
package com.solveren.weilian.demo.media.Event;

public class GetRelateSeriesEvent {

}
