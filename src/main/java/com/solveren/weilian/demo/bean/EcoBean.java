/*
 * One category's index and name, plus its sub-items, initially empty.
 */
package com.solveren.weilian.demo.bean;

import java.util.ArrayList;
import java.util.List;

public class EcoBean {
    public int index;
    public String name;
    public List<EcoSubBean> subBeans= new ArrayList<EcoSubBean>();

}
