/*
 * Plain data holder for a sub-item: a name and two integers.
 */
package com.solveren.weilian.demo.bean;

public class EcoSubBean {
    public String name;
    public int index;
    public int category;


}
