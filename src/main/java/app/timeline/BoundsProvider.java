package app.timeline;

import android.graphics.RectF;

/**
 * 边界提供者接口
 */
public interface BoundsProvider {
    /**
     * 获取边界信息
     * @return 包含边界信息的RectF对象
     */
    RectF getBounds();
}
