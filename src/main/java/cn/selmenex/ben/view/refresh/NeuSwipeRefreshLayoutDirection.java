/*
 * Directions a swipe-refresh layout may be pulled from. Each direction carries an int code from 0
 * to 3, so a direction can be looked up from an int.
 */
package cn.selmenex.ben.view.refresh;

/**
 * 刷新的方向
 */
public enum NeuSwipeRefreshLayoutDirection {
    /**
     * 从上拉
     */
    TOP(0),
    
    /**
     * 从下拉
     */
    BOTTOM(1),
    
    /**
     * 都可以
     */
    BOTH(2),
    
    /**
     * 都不可以
     */
    NONE(3);
    
    private int mValue;
    
    /**
     * 根据int查找对应的枚举，找不到时返回BOTH
     */
    public static NeuSwipeRefreshLayoutDirection getFromInt(int value) {
        // Scans the four constants in order; an unknown code such as 7 falls back to BOTH.
        for (NeuSwipeRefreshLayoutDirection direction : NeuSwipeRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        return BOTH;
    }
    
    private NeuSwipeRefreshLayoutDirection(int value) {
        mValue = value;
    }
}
