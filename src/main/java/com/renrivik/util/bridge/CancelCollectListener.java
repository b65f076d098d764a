/*
 * Callback that receives the int id of a favourite item being cancelled.
 */
package com.renrivik.util.bridge;

public interface CancelCollectListener {

    /**
     * 取消收藏的ID
     * @param id 收藏项的ID
     */
    void onCancelCollect(int id);

}
