/*
 * Groups camera sizes by aspect ratio, keeping each group in a TreeSet sorted by area, and looks
 * up the group for a requested ratio or its nearest neighbour.
 */
package cn.valririo.www.camera.model;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * 按照长宽比整理的分辨率集合
 */

public class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<Size2>> ratioMap = new ArrayMap<>();

    /**
     * Adds the size to the first group whose ratio matches it, or starts a new group keyed by the
     * size's own ratio, and returns false only for a duplicate. TreeSet's contains uses compareTo,
     * so a size whose area equals one already in the group counts as a duplicate.
     */
    public boolean add(Size2 sa) {
        for (AspectRatio ratio : ratioMap.keySet()) {
            if (ratio.matches(sa)) {
                SortedSet<Size2> sizes = ratioMap.get(ratio);
                if (sizes.contains(sa)) {
                    return false;
                } else {
                    sizes.add(sa);
                    return true;
                }
            }
        }

        SortedSet<Size2> newSet = new TreeSet<>();
        newSet.add(sa);
        ratioMap.put(AspectRatio.of(sa.getWidth(), sa.getHeight()), newSet);
        return true;
    }

    public Set<AspectRatio> getAspectRatios() {
        return ratioMap.keySet();
    }

    /**
     * An exact key is returned directly; otherwise the nearest ratio whose float value differs by
     * less than 1 is used. For example, asking for 16:9 (about 1.78) with groups 4:3 (1.33) and
     * 16:10 (1.6) picks 16:10. If no ratio is that close, nearestRatio stays the request and null
     * is returned.
     */
    public SortedSet<Size2> getSizesForRatio(AspectRatio ratio) {

        if (ratioMap.get(ratio) != null) {
            return ratioMap.get(ratio);
        }

        // 没有完全相同的比例时，取差值小于1的最接近比例
        AspectRatio nearestRatio = ratio;
        float minDis = 1f;

        Iterator<AspectRatio> iterator = getAspectRatios().iterator();
        while (iterator.hasNext()) {
            AspectRatio nextRatio = iterator.next();
            if (Math.abs(ratio.toFloat() - nextRatio.toFloat()) < minDis) {
                minDis = Math.abs(ratio.toFloat() - nextRatio.toFloat());
                nearestRatio = nextRatio;
            }
        }

        return ratioMap.get(nearestRatio);
    }

    public void clear() {
        ratioMap.clear();
    }
}
