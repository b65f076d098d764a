/*
 * The only drag edge value; Right is ZSwipeItem's default.
 */
package com.renrivik.view.swipe;

/**
 * ZSwipeItem的拖动边
 */
public enum DragEdge {
    Right
}
