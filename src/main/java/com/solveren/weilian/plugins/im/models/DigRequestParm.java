/*
 * Groups the inputs of one like request with its list position and the listener that receives the
 * outcome.
 */
package com.solveren.weilian.plugins.im.models;

import com.solveren.weilian.plugins.im.inter.IdigRequestResultListener;

public class DigRequestParm {
        public String socialId;
        public String cType;
        public String cFavorid;
        public int position;
        public String cuserid;
        public IdigRequestResultListener digRequestResultListener;
}
