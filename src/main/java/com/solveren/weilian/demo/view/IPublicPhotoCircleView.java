/*
 * Adds a callback for a photo upload result to publishing.
 */
package com.solveren.weilian.demo.view;

public interface IPublicPhotoCircleView extends IPublicCircleView {
    void uploadPhotoUpdate(boolean isSuccess, String msg, Object value);
}
